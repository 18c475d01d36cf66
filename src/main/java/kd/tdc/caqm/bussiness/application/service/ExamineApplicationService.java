/*
 * Lists the caqm_examine exam results recorded for one certificate application, matched on
 * cerapply.
 */
package kd.tdc.caqm.bussiness.application.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 考试结果应用服务
 */
public class ExamineApplicationService {
    private final HRBaseServiceHelper helper = new HRBaseServiceHelper("caqm_examine");

    /**
     * Takes a single application id and returns every matching result, which may be an empty
     * array.
     */
    public DynamicObject[] queryByApplyIds(String selectProperties, Long applyId) {
        return helper.query(selectProperties, new QFilter[]{new QFilter("cerapply", "=", applyId)});
    }
}
