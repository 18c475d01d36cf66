/*
 * Lists every caqm_appealexam result recorded against one appeal, matched on cerappeal, with only
 * the requested properties loaded.
 */
package kd.tdc.caqm.bussiness.application.service.appeal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 申诉考试结果应用服务
 */
public class AppealExamApplicationService {
    /**
     * Returns all matches, possibly none, rather than only the first.
     */
    public DynamicObject[] queryByAppealId(String selectProperties, long appealId) {
        return new HRBaseServiceHelper("caqm_appealexam").query(selectProperties,
                new QFilter[]{new QFilter("cerappeal", "=", appealId)});
    }
}
