/*
 * Holds the waiting code that a new publicity result's publicitystatus is set to.
 */
package kd.tdc.caqm.common.enums.certificate;

/**
 * 公示结果状态
 */
public enum PublicResultStatusEnum {
    WAIT("0"); // 待公示

    private final String number;

    PublicResultStatusEnum(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
