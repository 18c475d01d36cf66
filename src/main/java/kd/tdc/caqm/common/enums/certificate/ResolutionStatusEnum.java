/*
 * Holds the unresolved code that a new certificate resolution bill's resostatus starts with.
 */
package kd.tdc.caqm.common.enums.certificate;

/**
 * 证书决议状态
 */
public enum ResolutionStatusEnum {
    RESOLUTION_NO("0"); // 未决议

    private final String number;

    ResolutionStatusEnum(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
