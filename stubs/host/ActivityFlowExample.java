/*
 * Stand-in for the host platform's workflow: the example that plays the host's part. It seeds one
 * certificate application, runs each step's activity service as the host does (before call, save,
 * after call) and prints each saved bill, then the application or the appeal as stored.
 */
package host;

import java.util.HashMap;
import java.util.function.Function;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tdc.caqm.common.enums.appeal.AppealExamResultEnum;
import kd.tdc.caqm.common.enums.certificate.ArrangeResoContentEnum;
import kd.tdc.caqm.common.enums.certificate.CerResultEnum;
import kd.tdc.caqm.common.enums.certificate.ExamineResultEnum;
import kd.tdc.caqm.mservice.AppealArrangeActivityServiceImpl;
import kd.tdc.caqm.mservice.AppealDealActivityServiceImpl;
import kd.tdc.caqm.mservice.AppealResoActivityServiceImpl;
import kd.tdc.caqm.mservice.CAQMPublicityService;
import kd.tdc.caqm.mservice.CerResolutionActivityServiceImpl;
import kd.tdc.caqm.mservice.EmpSelfActivityServiceImpl;
import kd.tdc.caqm.mservice.QualActivityServiceImpl;
import kd.tdc.caqm.mservice.ScheduleActivityServiceImpl;

public class ActivityFlowExample {
    private static final String APPLY_STATE = "billno,actvchain,actvstatus,sla,isoverdue,modifier";

    public static void main(String[] args) {
        RequestContext.get().setCurrUserId(100L);
        seedTimeLimits();
        long applyId = seedApplication("CER-0001");

        QualActivityServiceImpl qual = new QualActivityServiceImpl();
        step("caqm_qualexamine", bill("bizbillid", applyId), qual::invokeBefore, qual::invokeAfter);
        showApply(applyId);
        EmpSelfActivityServiceImpl empSelf = new EmpSelfActivityServiceImpl();
        step("caqm_empselfassess", bill("bizbillid", applyId), empSelf::invokeBefore, empSelf::invokeAfter);
        showApply(applyId);
        ScheduleActivityServiceImpl schedule = new ScheduleActivityServiceImpl();
        DynamicObject examSchedule = step("caqm_examschedule", bill("bizbillid", applyId),
                schedule::invokeBefore, schedule::invokeAfter);
        showApply(applyId);

        // What a user fills in on the schedule's form: a joint review by the standard, its
        // resolution member and two examers.
        DynamicObject resoer = ref(61L);
        resoer.set("user", ref(71L));
        examSchedule.set("judgeseval", true);
        examSchedule.set("resocontent", ArrangeResoContentEnum.STAND_RESULT.getNumber());
        examSchedule.set("empresoer", resoer);
        examSchedule.set("resoertxt", "Li Si");
        for (String examerName : new String[]{"Wang Wu", "Zhao Liu"}) {
            examSchedule.getDynamicObjectCollection("examerentity").addNew().set("examername", examerName);
        }
        new HRBaseServiceHelper("caqm_examschedule").updateOne(examSchedule);
        for (String result : new String[]{ExamineResultEnum.PASS.getNumber(), ExamineResultEnum.PASS.getNumber(), "0"}) {
            save("caqm_examine", "cerapply", applyId, "examineresult", result);
        }

        CerResolutionActivityServiceImpl resolution = new CerResolutionActivityServiceImpl();
        DynamicObject cerResolution = step("caqm_cerresolution", bill("bizbillid", applyId, "billno", "CER-0001"),
                resolution::invokeBefore, resolution::invokeAfter);
        showApply(applyId);
        // The committee's decision.
        cerResolution.set("resoresult", CerResultEnum.CER_PASS.getNumber());
        new HRBaseServiceHelper("caqm_cerresolution").updateOne(cerResolution);

        CAQMPublicityService publicity = new CAQMPublicityService();
        DynamicObject result = step("caqm_publicityresult", publicityResult("CER-0001", applyId),
                publicity::beforeInvoke, publicity::afterInvoke);
        show("caqm_publicityresult", result.getLong("id"), "name,resulthandlers");
        showApply(applyId);

        long appealId = save("caqm_cerappeal", "cerapply", ref(applyId));
        AppealDealActivityServiceImpl deal = new AppealDealActivityServiceImpl();
        step("caqm_appealdeal", bill("bizbillid", appealId), deal::invokeBefore, deal::invokeAfter);
        show("caqm_cerappeal", appealId, "actvstatus,dealstatus");
        AppealArrangeActivityServiceImpl arrange = new AppealArrangeActivityServiceImpl();
        step("caqm_appealarrange", bill("bizbillid", appealId), arrange::invokeBefore, arrange::invokeAfter);
        show("caqm_cerappeal", appealId, "actvstatus,dealstatus");
        save("caqm_appealexam", "cerappeal", appealId, "appealexamresult", AppealExamResultEnum.PASS.getNumber());
        save("caqm_appealexam", "cerappeal", appealId, "appealexamresult", "0");
        AppealResoActivityServiceImpl reso = new AppealResoActivityServiceImpl();
        step("caqm_appealreso", bill("bizbillid", appealId), reso::invokeBefore, reso::invokeAfter);
        show("caqm_cerappeal", appealId, "actvstatus,dealstatus");
    }

    /**
     * One application at cerlevel 5 whose standard has the rank rows 401 (self-assessed, judged),
     * 402 (judged), 404 (self-assessed) at that level and 403 at level 6, and its workflow.
     */
    public static long seedApplication(String billno) {
        DynamicObject cerstand = ref(31L);
        rankRow(cerstand, 5L, 401L, true, true);
        rankRow(cerstand, 5L, 402L, false, true);
        rankRow(cerstand, 6L, 403L, true, true);
        rankRow(cerstand, 5L, 404L, true, false);
        DynamicObject employee = ref(11L);
        employee.set("name", "Zhang San");
        long applyId = save("caqm_cerapplybill", "billno", billno, "employee", employee, "jobhis", ref(21L),
                "cerlevel", ref(5L), "cerstand", cerstand, "actvchain", "caqm_cerapplybill");
        save("wf_procinst", "businesskey", String.valueOf(applyId), "entitynumber", "caqm_cerapplybill",
                "number", "CAQM_CER", "version", "1");
        return applyId;
    }

    /** The time limits of the workflow's first three nodes: 24, 48 and 72. */
    public static void seedTimeLimits() {
        String[] nodes = {"caqm_qualexamine", "caqm_empselfassess", "caqm_examschedule"};
        for (int i = 0; i < nodes.length; i++) {
            save("hrcs_actvsla", "number", "CAQM_CER", "version", "1", "actvnumber", nodes[i], "sla", 24 * (i + 1));
        }
    }

    /** A publicity result of the application, whose activity instance has the handlers 71 and 72. */
    public static DynamicObject publicityResult(String billno, long applyId) {
        DynamicObject activityIns = new DynamicObject();
        activityIns.getDynamicObjectCollection("handlers").addNew().set("fbasedataid_id", 71L);
        activityIns.getDynamicObjectCollection("handlers").addNew().set("fbasedataid_id", 72L);
        new HRBaseServiceHelper("hrcs_activityins").saveOne(activityIns);
        DynamicObject applyBill = new HRBaseServiceHelper("caqm_cerapplybill").queryOne("employee", applyId);
        return bill("bizbillid", applyId, "billno", billno, "employee", applyBill.get("employee"),
                "activityins", ref(activityIns.getLong("id")));
    }

    /** The host's part of a step: before call, save, after call. */
    public static DynamicObject step(String entityNumber, DynamicObject bill,
            Function<HashMap<String, Object>, DynamicObject> before, Function<HashMap<String, Object>, DynamicObject> after) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("businessObject", bill);
        before.apply(params);
        new HRBaseServiceHelper(entityNumber).saveOne(bill);
        after.apply(params);
        System.out.println(entityNumber + " saved: " + bill);
        return bill;
    }

    public static DynamicObject bill(Object... namesAndValues) {
        DynamicObject bill = new DynamicObject();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            bill.set((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return bill;
    }

    public static long save(String entityNumber, Object... namesAndValues) {
        DynamicObject bill = bill(namesAndValues);
        new HRBaseServiceHelper(entityNumber).saveOne(bill);
        return bill.getLong("id");
    }

    public static DynamicObject ref(long id) {
        return bill("id", id);
    }

    private static void rankRow(DynamicObject cerstand, long gradeId, long itemId, boolean selfAssess, boolean judgesEval) {
        DynamicObject row = cerstand.getDynamicObjectCollection("qualicaprankentry").addNew();
        row.set("gradeid", gradeId);
        row.set("itemid", itemId);
        row.set("itemgradeid", gradeId * 10);
        row.set("isselfassess", selfAssess);
        row.set("isjudgeseval", judgesEval);
    }

    private static void showApply(long applyId) {
        show("caqm_cerapplybill", applyId, APPLY_STATE);
    }

    private static void show(String entityNumber, long id, String selectProperties) {
        System.out.println("  " + entityNumber + " stored: " + new HRBaseServiceHelper(entityNumber).queryOne(selectProperties, id));
    }
}
