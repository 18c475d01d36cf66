/*
 * Implements IAppealArrangeApplicationService by querying caqm_appealarrange for the arrangement
 * linked to an appeal through its cerappeal field.
 */
package kd.tdc.caqm.bussiness.application.service.appeal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRArrayUtils;

/**
 * 申诉安排应用服务
 */
public class AppealArrangeApplicationServiceImpl implements IAppealArrangeApplicationService {
    //申诉单的申诉安排, 没有时为null
    @Override
    public DynamicObject queryByAppealId(String selectProperties, Object appealId) {
        // A new helper is built on each call, so the class keeps no state between calls.
        DynamicObject[] arranges = new HRBaseServiceHelper("caqm_appealarrange").query(selectProperties,
                new QFilter[]{new QFilter("cerappeal", "=", appealId)});
        // When several arrangements share the same appeal, the first one is taken.
        return HRArrayUtils.isEmpty(arranges) ? null : arranges[0];
    }
}
