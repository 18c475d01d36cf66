/*
 * Prepares a new appeal arrangement bill before it is saved, and afterwards moves the appeal's
 * activity status forward. invokeBefore takes the bill from the "businessObject" entry of params
 * and sets its starting status fields. It links the bill to the appeal through bizbillid, then
 * reads the appeal's certificate application. It passes that application id to
 * copyExamArrangeData, which fills the bill from the exam arrangement of that application.
 * invokeAfter only records the APPEAL_ARRANGE activity on the appeal. Both methods return the same
 * object they received, and return null at once when there is none.
 */
package kd.tdc.caqm.mservice;

import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.tdc.caqm.bussiness.application.service.ArrangeApplicationService;
import kd.tdc.caqm.bussiness.application.service.ResoApplicationService;
import kd.tdc.caqm.bussiness.application.service.empappeal.IEmpAppealApplicationService;
import kd.tdc.caqm.common.enums.appeal.AppealActvStatusEnum;
import kd.tdc.caqm.common.enums.appeal.AppealArrangeStatusEnum;
import kd.tdc.caqm.mservice.api.IAppealArrangeActivityService;

/**
 * @desc: 申诉安排活动消息服务 <br/>
 */
public class AppealArrangeActivityServiceImpl implements IAppealArrangeActivityService {
    @Override
    public DynamicObject invokeBefore(Map<String, Object> params) {
        DynamicObject appealArrange = (DynamicObject) params.get("businessObject");
        if (Objects.isNull(appealArrange)) {
            return appealArrange;
        }
        // Every new arrangement starts with bill status "A" and the START_NO arrangement status,
        // whatever the incoming object already held.
        appealArrange.set("billstatus", "A");
        appealArrange.set("arrangestatus", AppealArrangeStatusEnum.START_NO.getNumber());
        Object appealId = appealArrange.get("bizbillid");
        // The appeal id arrives as bizbillid and is copied into cerappeal, so the bill refers to
        // its appeal through its own field.
        appealArrange.set("cerappeal", appealId);
        IEmpAppealApplicationService appealService = IEmpAppealApplicationService.getInstance();
        // Only the cerapply field of the appeal is loaded; if the appeal is not found, the bill
        // keeps just the status and appeal link set above.
        DynamicObject appealBill = appealService.queryOne("cerapply", appealId);
        if (Objects.nonNull(appealBill)) {
            appealArrange.set("cerapply", appealBill.get("cerapply"));
            // A zero application id stops copyExamArrangeData before any query, so an appeal
            // without an application gets no arrangement data.
            long applyId = appealBill.getLong("cerapply.id");
            copyExamArrangeData(appealArrange, applyId);
        }
        return appealArrange;
    }

    /**
     * Fills the appeal arrangement from the exam arrangement found by applyId. It returns without
     * changes when applyId is 0 or when no arrangement exists.
     */
    private void copyExamArrangeData(DynamicObject appealArrange, long applyId) {
        // 复制考试安排数据（评审安排）
        if (applyId == 0L) {
            return;
        }
        ArrangeApplicationService arrAppService = new ArrangeApplicationService();
        // The select list must name every field read below, including each examerentity sub-field,
        // or those reads would not get loaded data.
        String selectProperties = String.join(",", "cergroup",
                "judgeseval", "resocontent",
                "cttresoer", "empresoer",
                "bos_resoer", "resoertxt",
                "resoer", "examerentity",
                "examerentity.examername", "examerentity.examernum",
                "examerentity.examemployee", "examerentity.ctteeper",
                "examerentity.cergroupviewid", "examerentity.isemp",
                "examerentity.entityexamerbosuser");
        DynamicObject examArrange = arrAppService.queryByApplyId(selectProperties, applyId);
        if (Objects.isNull(examArrange)) {
            return;
        }
        // 评审安排数据赋值给申诉评审数据
        appealArrange.set("judgeseval", examArrange.getBoolean("judgeseval"));
        appealArrange.set("resocontent", examArrange.getString("resocontent"));
        appealArrange.set("cttresoer", examArrange.get("cttresoer"));
        appealArrange.set("empresoer", examArrange.get("empresoer"));
        // The exam arrangement's cergroup goes into the appeal's appealgroup field, whose name
        // differs, not into a field of the same name.
        appealArrange.set("appealgroup", examArrange.get("cergroup"));
        // 获取决议人
        appealArrange.set("resolutemem", examArrange.get("resoer"));
        appealArrange.set("resoluteuser", examArrange.get("bos_resoer"));
        // When the arrangement has no bos_resoer user, ResoApplicationService derives one from the
        // arrangement; a result of 0 means none was found, and resoluteuser keeps the value set
        // just above.
        if (Objects.isNull(examArrange.get("bos_resoer"))) {
            ResoApplicationService resoService = new ResoApplicationService();
            long resoUserId = resoService.getUserId(examArrange, "bos_resoer");
            if (resoUserId != 0) {
                appealArrange.set("resoluteuser", resoUserId);
            }
        }
        appealArrange.set("resortxt", examArrange.getString("resoertxt"));
        // 评审方式===共同评审
        if (examArrange.getBoolean("judgeseval")) {
            DynamicObjectCollection examExamers = examArrange.getDynamicObjectCollection("examerentity");
            DynamicObjectCollection appealExamers = appealArrange.getDynamicObjectCollection("examerentity");
            StringBuilder examerTxtBuilder = new StringBuilder();
            for (DynamicObject examExamer : examExamers) {
                // Rows are appended, so rows already in the appeal's examerentity stay in place
                // ahead of the copies.
                DynamicObject newExamer = appealExamers.addNew();
                newExamer.set("examername", examExamer.get("examername"));
                newExamer.set("examernum", examExamer.get("examernum"));
                newExamer.set("examemployee", examExamer.get("examemployee"));
                newExamer.set("ctteeper", examExamer.get("ctteeper"));
                newExamer.set("cergroupviewid", examExamer.get("cergroupviewid"));
                newExamer.set("isemp", examExamer.get("isemp"));
                newExamer.set("entityexamerbosuser", examExamer.get("entityexamerbosuser"));
                String examerName = examExamer.getString("examername");
                // Names that are null or empty are skipped, and ";" goes only between names: the
                // names "A", "" and "B" give "A;B".
                if (Objects.nonNull(examerName) && !examerName.isEmpty()) {
                    if (examerTxtBuilder.length() > 0) {
                        examerTxtBuilder.append(";");
                    }
                    examerTxtBuilder.append(examerName);
                }
            }
            appealArrange.set("examertxt", examerTxtBuilder.toString());
        }
    }

    @Override
    public DynamicObject invokeAfter(Map<String, Object> params) {
        DynamicObject appealArrange = (DynamicObject) params.get("businessObject");
        if (Objects.isNull(appealArrange)) {
            return appealArrange;
        }
        Object cerAppealId = appealArrange.get("bizbillid");
        // Runs after the arrangement is saved and moves the appeal, found by bizbillid, to the
        // APPEAL_ARRANGE activity status.
        IEmpAppealApplicationService.getInstance().updateActvStatusById(cerAppealId, AppealActvStatusEnum.APPEAL_ARRANGE);
        return appealArrange;
    }
}
