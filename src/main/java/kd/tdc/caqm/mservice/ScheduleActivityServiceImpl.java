/*
 * Handles the exam scheduling step of a certification application. Unlike the other steps, the sla
 * is read in invokeBefore and stored on the schedule record itself, next to its initial examine
 * status, billstatus "A", resocontent and audit fields. invokeAfter reloads the application,
 * appends caqm_examschedule to its activity chain, sets the EXAMINE_ARRANGE status, clears
 * isoverdue and saves it, without setting the application's sla field. Both return the passed
 * businessObject, or null when the map holds none.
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
import kd.tdc.caqm.common.enums.certificate.ExamineArrangeEnum;
import kd.tdc.caqm.mservice.api.IScheduleActivityService;

/**
 * 考试安排
 */
public class ScheduleActivityServiceImpl implements IScheduleActivityService {
    @Override
    public DynamicObject invokeBefore(Map<String, Object> param) {
        DynamicObject examSchedule = (DynamicObject) param.get("businessObject");
        if (null == examSchedule) {
            return examSchedule;
        }

        WorkFlowService workFlowService = new WorkFlowService();
        ActvGenerateExtService actvGenerateService = new ActvGenerateExtService();

        Long applyId = examSchedule.getLong("bizbillid");
        //初始化考试安排单据
        examSchedule.set("cerapply", applyId);
        examSchedule.set("resocontent", "10");//成绩发布内容
        examSchedule.set("billstatus", "A");
        examSchedule.set("examinestatus", ExamineArrangeEnum.ARRANGE_START.getNumber());
        examSchedule.set("creator", RequestContext.get().getCurrUserId());
        // One Date is used for both createtime and modifytime, so a new record starts with
        // identical values.
        Date currentTime = new Date();
        examSchedule.set("createtime", currentTime);
        examSchedule.set("modifytime", currentTime);

        // The workflow number and version are looked up by application id under caqm_cerapplybill,
        // then the sla of the caqm_examschedule node of that version is read.
        Map<String, String> numVersion = workFlowService.getWorkFlowNumberAndVersion(String.valueOf(applyId), "caqm_cerapplybill");
        Integer sla = actvGenerateService.getSlaByNumberAndVersion(numVersion, "caqm_examschedule");
        examSchedule.set("sla", sla);

        return examSchedule;
    }

    @Override
    public DynamicObject invokeAfter(Map<String, Object> param) {
        DynamicObject examSchedule = (DynamicObject) param.get("businessObject");
        if (null == examSchedule) {
            return examSchedule;
        }

        ApplyDomainService applyDomainService = new ApplyDomainService();
        // The application is found through the schedule's bizbillid, the same id written to
        // cerapply in invokeBefore.
        DynamicObject dy = applyDomainService.queryById("id,billno,employee,cerplan,org,actvchain,actvstatus,cerstand,cerlevel," +
                        "applytype,sla,isoverdue,modifytime,modifier",
                examSchedule.getLong("bizbillid"));

        //更新申请单的情况
        String actvChain = dy.getString("actvchain");
        // The chain returned by ActvUtils.addNode replaces the stored one, and the status set next
        // names the same activity.
        actvChain = ActvUtils.addNode(actvChain, "caqm_examschedule");

        dy.set("actvchain", actvChain);
        dy.set("actvstatus", ActvStatusEnum.EXAMINE_ARRANGE.getNumber());
        dy.set("isoverdue", "0");//判断是否超时
        dy.set("modifytime", new Date());
        dy.set("modifier", RequestContext.get().getCurrUserId());

        // The application is written once here; the schedule object, not the application, is
        // returned.
        applyDomainService.updateOne(dy);
        return examSchedule;
    }
}
