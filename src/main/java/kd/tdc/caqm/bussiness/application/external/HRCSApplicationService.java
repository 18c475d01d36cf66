/*
 * Loads one hrcs_activityins record by id, with only the requested properties.
 */
package kd.tdc.caqm.bussiness.application.external;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 业务活动实例服务
 */
public class HRCSApplicationService {
    /**
     * selectProperties is a comma-separated field list, as the other services in this package pass
     * it.
     */
    public DynamicObject queryOne(String selectProperties, long activityInsId) {
        return new HRBaseServiceHelper("hrcs_activityins").queryOne(selectProperties, activityInsId);
    }
}
