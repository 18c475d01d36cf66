/*
 * Holds the code for a passed exam, stored in an exam result's examineresult field.
 */
package kd.tdc.caqm.common.enums.certificate;

/**
 * 考试结果
 */
public enum ExamineResultEnum {
    PASS("1"); // 通过

    private final String number;

    ExamineResultEnum(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
