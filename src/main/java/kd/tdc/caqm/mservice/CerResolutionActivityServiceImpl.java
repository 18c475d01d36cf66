/*
 * Prepares a certificate resolution bill before it is saved, and afterwards advances its
 * certificate application. invokeBefore links the bill to the application given by bizbillid and
 * sets status, time and user fields. It stores the id of the application's exam arrangement and,
 * when the arrangement resolves by the standard result, adds one row per ability item. For joint
 * reviews it also counts exam results to fill examinenum and passrate. invokeAfter appends the
 * resolution node to the application's activity chain, sets the EXAMINE_RESOLUTION status, and
 * saves the application.
 */
package kd.tdc.caqm.mservice;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.tdc.caqm.bussiness.application.service.ArrangeApplicationService;
import kd.tdc.caqm.bussiness.application.service.ExamineApplicationService;
import kd.tdc.caqm.bussiness.domain.certificate.service.ApplyDomainService;
import kd.tdc.caqm.bussiness.infrastructure.utils.ActvUtils;
import kd.tdc.caqm.common.enums.certificate.ActvStatusEnum;
import kd.tdc.caqm.common.enums.certificate.ArrangeResoContentEnum;
import kd.tdc.caqm.common.enums.certificate.ExamineResultEnum;
import kd.tdc.caqm.common.enums.certificate.ResolutionStatusEnum;
import kd.tdc.caqm.mservice.api.ICerResolutionActivityService;

public class CerResolutionActivityServiceImpl implements ICerResolutionActivityService {
    @Override
    public DynamicObject invokeBefore(Map<String, Object> params) {
        DynamicObject cerResolutionDy = (DynamicObject)params.get("businessObject");
        if (Objects.isNull(cerResolutionDy)) {
            return cerResolutionDy;
        }
        ApplyDomainService applyDomainService = new ApplyDomainService();
        ArrangeApplicationService arrAppService = new ArrangeApplicationService();
        // bizbillid holds the certificate application id, which is used for every query below.
        Long applyId = cerResolutionDy.getLong("bizbillid");
        cerResolutionDy.set("cerapply", applyId);
        cerResolutionDy.set("billstatus", "A");
        cerResolutionDy.set("resostatus", ResolutionStatusEnum.RESOLUTION_NO.getNumber());
        cerResolutionDy.set("createtime",new Date());
        cerResolutionDy.set("modifytime",new Date());
        // The current request's user becomes both creator and modifier, matching the equal create
        // and modify times set above.
        cerResolutionDy.set("creator", RequestContext.get().getCurrUserId());
        cerResolutionDy.set("modifier", RequestContext.get().getCurrUserId());
        // An exam arrangement must exist for the application, since its id and resocontent are
        // read right away with no null check.
        DynamicObject arrangeBill = arrAppService.queryByApplyId("id , resocontent", applyId);
        cerResolutionDy.set("examschedule",arrangeBill.getLong("id"));
        String resoContent = arrangeBill.getString("resocontent");
        // 按照职务资格能力要求结果
        if (ArrangeResoContentEnum.STAND_RESULT.getNumber().equals(resoContent)) {
            // Only for STAND_RESULT content: one itemresoentry row is added per ability item of
            // the application, with its itemid as resoitem.
            DynamicObjectCollection itemResoEntry = cerResolutionDy.getDynamicObjectCollection("itemresoentry");
            List<Map<String, Object>> abilityItems = applyDomainService.getNeedJudgesEvalItems(applyId);
            for (Map<String, Object> qualCap : abilityItems) {
                DynamicObject item = itemResoEntry.addNew();
                item.set("resoitem", qualCap.get("itemid"));
            }
        }
        ExamineApplicationService examineApplicationService = new ExamineApplicationService();
        // Exam bills are loaded before the joint-review check, but are used only when that check
        // passes.
        DynamicObject[] examineBills = examineApplicationService.queryByApplyIds("id , examineresult", applyId);
        // The joint-review flag is read by its own query on the application, not from the
        // arrangement loaded above.
        if (arrAppService.queryJudgesevalByApplyId(applyId)) {// 共同评审
            if (!HRArrayUtils.isEmpty(examineBills)) {
                long pass = Arrays.stream(examineBills)
                        .filter(examineBill -> ExamineResultEnum.PASS.getNumber().equals(examineBill.getString("examineresult")))
                        .count();
                BigDecimal passDecimal = new BigDecimal(pass);
                // setScale(1) needs no rounding mode here because a three-decimal quotient times
                // 100 always ends in two zero decimals: 1 pass of 3 gives 0.333, then 33.300, then
                // 33.3.
                BigDecimal passRate = passDecimal.divide(new BigDecimal(examineBills.length), 3, RoundingMode.HALF_UP)
                        .multiply(new BigDecimal(100L))
                        .setScale(1);
                // The rate is stored as text with a "%" sign, next to the number of exam bills;
                // with no exam bills neither field is set.
                cerResolutionDy.set("passrate",passRate.toString()+"%");
                cerResolutionDy.set("examinenum",examineBills.length);
            }
        }

        return cerResolutionDy;
    }

    @Override
    public DynamicObject invokeAfter(Map<String, Object> params) {
        DynamicObject cerResolutionDy = (DynamicObject)params.get("businessObject");
        if (Objects.isNull(cerResolutionDy)) {
            return cerResolutionDy;
        }
        Long applyId = cerResolutionDy.getLong("bizbillid");
        ApplyDomainService applyDomainService = new ApplyDomainService();
        // The select list includes every field changed below, namely actvchain, actvstatus,
        // isoverdue, modifytime and modifier, so the update writes loaded values.
        DynamicObject applyBill = applyDomainService.queryById("id,billno,employee,cerplan,org,actvchain,actvstatus,cerstand,cerlevel,applytype,sla,isoverdue,modifytime,modifier", applyId);
        // The "caqm_cerresolution" node is appended to the existing chain by ActvUtils.addNode,
        // and the returned chain replaces the stored one.
        String actvChain = ActvUtils.addNode(applyBill.getString("actvchain"), "caqm_cerresolution");
        applyBill.set("actvchain",actvChain);
        applyBill.set("actvstatus", ActvStatusEnum.EXAMINE_RESOLUTION.getNumber());
        applyBill.set("isoverdue","0");
        applyBill.set("modifytime",new Date());
        applyBill.set("modifier", RequestContext.get().getCurrUserId());
        // Only the application is saved here; the resolution bill is returned unchanged.
        applyDomainService.updateOne(applyBill);
        return cerResolutionDy;
    }
}
