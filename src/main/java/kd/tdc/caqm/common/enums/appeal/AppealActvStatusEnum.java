/*
 * Step codes of an appeal, stored as their number string in actvstatus; the codes rise by ten in
 * step order.
 */
package kd.tdc.caqm.common.enums.appeal;

/**
 * 申诉单活动状态
 */
public enum AppealActvStatusEnum {
    APPEAL_DEAL("10"), // 申诉受理
    APPEAL_ARRANGE("20"), // 申诉安排
    APPEAL_RESO("30"); // 申诉决议

    private final String number;

    AppealActvStatusEnum(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
