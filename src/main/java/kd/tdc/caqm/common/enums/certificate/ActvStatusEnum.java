/*
 * Step codes of a certificate application, stored in its actvstatus. Each code is ten above the
 * one before, from QUAL_EXAM "10" to CER_PUBLICYTY "50".
 */
package kd.tdc.caqm.common.enums.certificate;

/**
 * 证书申请单活动状态
 */
public enum ActvStatusEnum {
    QUAL_EXAM("10"), // 报名审查
    SELF_ASSESS("20"), // 员工自评
    EXAMINE_ARRANGE("30"), // 考试安排
    EXAMINE_RESOLUTION("40"), // 证书决议
    CER_PUBLICYTY("50"); // 证书公示

    private final String number;

    ActvStatusEnum(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
