/*
 * Holds the pass code a publicity result's cerresoluteresult takes when no resolution shares its
 * bill number.
 */
package kd.tdc.caqm.common.enums.certificate;

/**
 * 证书决议结果
 */
public enum CerResultEnum {
    CER_PASS("1"); // 认证通过

    private final String number;

    CerResultEnum(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
