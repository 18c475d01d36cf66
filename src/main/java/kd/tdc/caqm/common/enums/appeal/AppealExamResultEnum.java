/*
 * Holds the code for a passed appeal exam, stored in appealexamresult.
 */
package kd.tdc.caqm.common.enums.appeal;

/**
 * 申诉考试结果
 */
public enum AppealExamResultEnum {
    PASS("1"); // 通过

    private final String number;

    AppealExamResultEnum(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
