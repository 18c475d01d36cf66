/*
 * Handles the registration review step of a certification application. invokeBefore stamps the
 * review record with the application id taken from bizbillid, the initial QUALEXAM_NO status, the
 * current user and the creation time. invokeAfter reloads the application, appends
 * caqm_qualexamine to its activity chain, sets the QUAL_EXAM status and that node's sla, clears
 * isoverdue and saves it. Both return the passed businessObject, or null when the map holds none.
 */
package kd.tdc.caqm.mservice;

import java.util.Date;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.tdc.caqm.bussiness.application.external.ActvGenerateExtService;
import kd.tdc.caqm.bussiness.application.external.WorkFlowService;
import kd.tdc.caqm.bussiness.domain.certificate.service.ApplyDomainService;
import kd.tdc.caqm.bussiness.infrastructure.utils.ActvUtils;
import kd.tdc.caqm.common.enums.certificate.ActvStatusEnum;
import kd.tdc.caqm.common.enums.certificate.QualExamStatusEnum;
import kd.tdc.caqm.mservice.api.IQualActivityService;

/**
 * 报名审查
 */
public class QualActivityServiceImpl implements IQualActivityService {
    @Override
    public DynamicObject invokeBefore(Map<String, Object> param) {
        DynamicObject dy = (DynamicObject) param.get("businessObject");
        if (null == dy) {
            return dy;
        }

        Long applyId = dy.getLong("bizbillid");
        // cerapply holds the same application id that the record carries in bizbillid.
        dy.set("cerapply", applyId);
        dy.set("qualstatus", QualExamStatusEnum.QUALEXAM_NO.getNumber());//报名审查
        dy.set("creator", RequestContext.get().getCurrUserId());
        dy.set("createtime", new Date());
        return dy;
    }

    @Override
    public DynamicObject invokeAfter(Map<String, Object> param) {
        DynamicObject dyNew = (DynamicObject) param.get("businessObject");
        if (null == dyNew) {
            return dyNew;
        }

        Long applyId = dyNew.getLong("bizbillid");
        ApplyDomainService applyDomainService = new ApplyDomainService();
        DynamicObject dy = applyDomainService.queryById("id,billno,employee,cerplan,org,actvchain,actvstatus,cerstand," +
                        "cerlevel,applytype,sla,isoverdue,modifytime,modifier",
                applyId);

        //更新申请单的情况
        String actvChain = dy.getString("actvchain");
        // The chain returned by ActvUtils.addNode replaces the stored one; the status set next
        // marks the same activity.
        actvChain = ActvUtils.addNode(actvChain, "caqm_qualexamine");

        dy.set("actvchain", actvChain);
        dy.set("actvstatus", ActvStatusEnum.QUAL_EXAM.getNumber());

        //设置当前活动的时限信息
        ActvGenerateExtService actvGenerateService = new ActvGenerateExtService();
        WorkFlowService workFlowService = new WorkFlowService();
        // The workflow number and version are found by application id under caqm_cerapplybill, and
        // the sla is read for the caqm_qualexamine node of that version.
        Map<String, String> numVersion = workFlowService.getWorkFlowNumberAndVersion(String.valueOf(applyId), "caqm_cerapplybill");
        Integer sla = actvGenerateService.getSlaByNumberAndVersion(numVersion, "caqm_qualexamine");
        dy.set("sla", sla);
        dy.set("isoverdue", "0");//判断是否超时
        dy.set("modifytime", new Date());
        dy.set("modifier", RequestContext.get().getCurrUserId());

        // All changes reach the application in this single updateOne call; the review record
        // itself is returned unchanged.
        applyDomainService.updateOne(dy);
        return dyNew;
    }
}
