/*
 * Holds the unresolved code that a new appeal resolution bill's appealresostatus is given.
 */
package kd.tdc.caqm.common.enums.appeal;

/**
 * 申诉决议状态
 */
public enum AppealResoStatusEnum {
    RESOLUTION_NO("0"); // 未决议

    private final String number;

    AppealResoStatusEnum(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
