/*
 * Holds the not-reviewed code that a new qualification review bill's qualstatus starts with.
 */
package kd.tdc.caqm.common.enums.certificate;

/**
 * 报名审查状态
 */
public enum QualExamStatusEnum {
    QUALEXAM_NO("0"); // 未审查

    private final String number;

    QualExamStatusEnum(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
