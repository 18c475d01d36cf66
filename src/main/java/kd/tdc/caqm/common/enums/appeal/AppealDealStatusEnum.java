/*
 * Holds the not-submitted code written to an appeal's dealstatus by its acceptance step.
 */
package kd.tdc.caqm.common.enums.appeal;

/**
 * 申诉受理状态
 */
public enum AppealDealStatusEnum {
    SUBMIT_NO("0"); // 未提交

    private final String number;

    AppealDealStatusEnum(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
