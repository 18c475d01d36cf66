package kd.tdc.caqm.common.constants.publicity;

/**
 * 公示常量: the publicity service implements it; it holds no constant that the service reads.
 */
public interface PublicityConstants {
}
