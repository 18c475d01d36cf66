/*
 * Holds the started code that a new exam schedule's examinestatus is set to.
 */
package kd.tdc.caqm.common.enums.certificate;

/**
 * 考试安排状态
 */
public enum ExamineArrangeEnum {
    ARRANGE_START("1"); // 开始安排

    private final String number;

    ExamineArrangeEnum(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
