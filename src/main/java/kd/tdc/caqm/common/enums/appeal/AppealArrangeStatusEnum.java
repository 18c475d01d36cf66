/*
 * Holds the not-started code that a new appeal arrangement's arrangestatus is given.
 */
package kd.tdc.caqm.common.enums.appeal;

/**
 * 申诉安排状态
 */
public enum AppealArrangeStatusEnum {
    START_NO("0"); // 未开始

    private final String number;

    AppealArrangeStatusEnum(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
