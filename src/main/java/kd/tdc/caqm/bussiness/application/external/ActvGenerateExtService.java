/*
 * Looks up the time limit (the sla field) that hrcs_actvsla records for one activity node in one
 * workflow process number and version. The map it reads is keyed "number" and "version", the same
 * shape WorkFlowService.getWorkFlowNumberAndVersion returns.
 */
package kd.tdc.caqm.bussiness.application.external;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRArrayUtils;

/**
 * 活动时限服务
 */
public class ActvGenerateExtService {
    //流程版本中该活动节点的时限, 没有时为null
    public Integer getSlaByNumberAndVersion(Map<String, String> numVersion, String actvNumber) {
        DynamicObject[] slas = new HRBaseServiceHelper("hrcs_actvsla").query("sla", new QFilter[]{
                new QFilter("number", "=", numVersion.get("number")), new QFilter("version", "=", numVersion.get("version")),
                new QFilter("actvnumber", "=", actvNumber)});
        // When several records match all three filters, only the first record's sla is used. An
        // empty result gives null rather than 0, so callers can tell "no limit" apart from a zero
        // limit.
        return HRArrayUtils.isEmpty(slas) ? null : (Integer) slas[0].get("sla");
    }
}
