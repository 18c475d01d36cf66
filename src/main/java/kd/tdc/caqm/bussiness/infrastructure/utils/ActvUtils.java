package kd.tdc.caqm.bussiness.infrastructure.utils;

import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 活动链工具
 */
public class ActvUtils {
    /**
     * The chain with node appended after a ","; node alone when the chain is empty.
     */
    public static String addNode(String actvChain, String node) {
        return HRStringUtils.isEmpty(actvChain) ? node : actvChain + "," + node;
    }
}
