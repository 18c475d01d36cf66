/*
 * Reads the caqm_examschedule record that belongs to a certificate application, found through its
 * cerapply field. It also answers whether that schedule asks for joint review.
 */
package kd.tdc.caqm.bussiness.application.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRArrayUtils;

/**
 * 考试安排应用服务
 */
public class ArrangeApplicationService {
    private final HRBaseServiceHelper helper = new HRBaseServiceHelper("caqm_examschedule");

    //申请单的考试安排, 没有时为null
    public DynamicObject queryByApplyId(String selectProperties, long applyId) {
        DynamicObject[] arranges = helper.query(selectProperties, new QFilter[]{new QFilter("cerapply", "=", applyId)});
        // When an application has several schedules, only the first match is returned.
        return HRArrayUtils.isEmpty(arranges) ? null : arranges[0];
    }

    //是否共同评审
    public boolean queryJudgesevalByApplyId(Long applyId) {
        DynamicObject arrange = queryByApplyId("judgeseval", applyId);
        // A missing schedule counts as "no joint review" instead of failing, so callers need no
        // null check.
        return arrange != null && arrange.getBoolean("judgeseval");
    }
}
