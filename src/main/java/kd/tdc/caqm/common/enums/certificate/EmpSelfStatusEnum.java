/*
 * Holds the not-self-assessed code that a new self-assessment bill's selfassstatus starts with.
 */
package kd.tdc.caqm.common.enums.certificate;

/**
 * 员工自评状态
 */
public enum EmpSelfStatusEnum {
    EMPSELF_NO("0"); // 未自评

    private final String number;

    EmpSelfStatusEnum(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
