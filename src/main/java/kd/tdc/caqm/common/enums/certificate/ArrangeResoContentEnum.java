package kd.tdc.caqm.common.enums.certificate;

/**
 * 成绩发布内容; the schedule's default content is "10"
 */
public enum ArrangeResoContentEnum {
    STAND_RESULT("20"); // 按照职务资格能力要求结果

    private final String number;

    ArrangeResoContentEnum(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
