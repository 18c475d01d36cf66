/*
 * Finds the workflow process instance of a bill from its business key and entity number. It
 * returns that instance's process number and version in a map keyed "number" and "version".
 */
package kd.tdc.caqm.bussiness.application.external;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRArrayUtils;

/**
 * 工作流服务
 */
public class WorkFlowService {
    //单据流程实例的流程编码与版本, 没有流程实例时为空
    public Map<String, String> getWorkFlowNumberAndVersion(String businessKey, String entityNumber) {
        DynamicObject[] procInsts = new HRBaseServiceHelper("wf_procinst").query("number,version", new QFilter[]{
                new QFilter("businesskey", "=", businessKey), new QFilter("entitynumber", "=", entityNumber)});
        // The returned map is never null. With no matching instance it stays empty, so callers
        // reading "number" or "version" get null.
        Map<String, String> numVersion = new HashMap<>();
        // When several instances match, only the first one's number and version are copied.
        if (HRArrayUtils.isNotEmpty(procInsts)) {
            numVersion.put("number", procInsts[0].getString("number"));
            numVersion.put("version", procInsts[0].getString("version"));
        }
        return numVersion;
    }
}
