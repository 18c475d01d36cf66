/*
 * Prepares a new appeal resolution bill before it is saved, and afterwards records the resolution
 * activity on the appeal. invokeBefore sets the starting statuses and links the bill to the
 * appeal. It then looks up the appeal's arrangement, stores its id, and lets
 * calcExamNumAndPassRate fill the examinee count and pass rate for joint reviews. When the
 * arrangement resolves by the standard result, it adds one item row per ability item of the
 * certificate application. invokeAfter only records APPEAL_RESO as the appeal's activity status.
 */
package kd.tdc.caqm.mservice;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.tdc.caqm.bussiness.application.service.appeal.AppealExamApplicationService;
import kd.tdc.caqm.bussiness.application.service.appeal.IAppealArrangeApplicationService;
import kd.tdc.caqm.bussiness.application.service.empappeal.IEmpAppealApplicationService;
import kd.tdc.caqm.bussiness.domain.certificate.service.ApplyDomainService;
import kd.tdc.caqm.common.enums.appeal.AppealActvStatusEnum;
import kd.tdc.caqm.common.enums.appeal.AppealExamResultEnum;
import kd.tdc.caqm.common.enums.appeal.AppealResoStatusEnum;
import kd.tdc.caqm.common.enums.certificate.ArrangeResoContentEnum;
import kd.tdc.caqm.mservice.api.IAppealResoActivityService;

/**
 * @desc: 申诉决议活动消息服务 <br/>
 */
public class AppealResoActivityServiceImpl implements IAppealResoActivityService {
    @Override
    public DynamicObject invokeBefore(Map<String, Object> params) {
        DynamicObject appealReso = (DynamicObject) params.get("businessObject");
        if (Objects.isNull(appealReso)) {
            return appealReso;
        }
        appealReso.set("billstatus", "A");
        appealReso.set("appealresostatus", AppealResoStatusEnum.RESOLUTION_NO.getNumber());
        appealReso.set("cerappeal", appealReso.get("bizbillid"));

        // 获取该申诉单的评审安排
        Object bizBillId = appealReso.get("bizbillid");
        IAppealArrangeApplicationService arrangeService = IAppealArrangeApplicationService.getInstance();
        // The fields loaded here are exactly those read below: id, resocontent, the application id
        // and the joint-review flag.
        DynamicObject arrangeBill = arrangeService.queryByAppealId(String.join(",",
            "id",
            "resocontent",
            "cerapply.id",
            "judgeseval"), bizBillId);
        if (Objects.nonNull(arrangeBill)) {
            // Without an arrangement the bill keeps only its statuses and appeal link: no
            // arrangement id, pass rate or item rows.
            appealReso.set("cerappealarr", arrangeBill.getLong("id"));
            // 计算考试人数与通过率
            calcExamNumAndPassRate(appealReso, arrangeBill, bizBillId);
            // 按照职务资格能力要求结果
            String resoContent = arrangeBill.getString("resocontent");
            // Item rows are built only when the arrangement's resolution content is STAND_RESULT;
            // any other content leaves itemresoentry as it is.
            if (ArrangeResoContentEnum.STAND_RESULT.getNumber().equals(resoContent)) {
                long applyId = arrangeBill.getLong("cerapply.id");
                ApplyDomainService applyDomainService = new ApplyDomainService();
                List<Map<String, Object>> abilityItems = applyDomainService.getNeedJudgesEvalItems(applyId);
                DynamicObjectCollection itemResoEntry = appealReso.getDynamicObjectCollection("itemresoentry");
                // One new itemresoentry row is added per ability item, with its "itemid" as
                // resoitem; an empty item list adds no rows.
                for (Map<String, Object> qualCap : abilityItems) {
                    DynamicObject item = itemResoEntry.addNew();
                    item.set("resoitem", qualCap.get("itemid"));
                }
            }
        }
        return appealReso;
    }

    /**
     * Writes examinenum and passrate only for a joint review that has appeal exam bills; in every
     * other case both fields stay unset.
     */
    private void calcExamNumAndPassRate(DynamicObject appealReso, DynamicObject arrangeBill, Object appealId) {
        // 是否共同评审
        boolean judgesEval = arrangeBill.getBoolean("judgeseval");
        if (!judgesEval) {
            return;
        }

        AppealExamApplicationService examService = new AppealExamApplicationService();
        DynamicObject[] examBills = examService.queryByAppealId(String.join(",",
            "id",
            "appealexamresult"), ((Number) appealId).longValue());
        if (HRArrayUtils.isEmpty(examBills)) {
            return;
        }
        // 计算考试人数与通过率
        long passCount = Arrays.stream(examBills).filter(exam -> AppealExamResultEnum.PASS.getNumber().equals(exam.getString("appealexamresult"))).count();
        BigDecimal passDecimal = new BigDecimal(passCount);
        // The ratio is rounded to three decimals, turned into a percentage and rounded to one
        // decimal: 2 passes of 3 gives 0.667, then 66.700, then 66.7, stored as "66.7%".
        BigDecimal passRate = passDecimal.divide(new BigDecimal(examBills.length), 3, RoundingMode.HALF_UP)
                .multiply(new BigDecimal(100L))
                .setScale(1, RoundingMode.HALF_UP);
        appealReso.set("passrate", passRate.toString() + "%");
        appealReso.set("examinenum", examBills.length);
    }

    @Override
    public DynamicObject invokeAfter(Map<String, Object> params) {
        DynamicObject appealReso = (DynamicObject) params.get("businessObject");
        if (Objects.isNull(appealReso)) {
            return appealReso;
        }
        // 更新申诉决议状态
        Object cerAppealId = appealReso.get("bizbillid");
        // Runs after the resolution bill is saved and sets the appeal found by bizbillid to the
        // APPEAL_RESO activity status.
        IEmpAppealApplicationService.getInstance().updateActvStatusById(cerAppealId, AppealActvStatusEnum.APPEAL_RESO);
        return appealReso;
    }
}
