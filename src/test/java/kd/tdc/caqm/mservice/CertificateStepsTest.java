/*
 * Drives each certificate-application step (qualification review, self-assessment, exam schedule,
 * resolution and publicity) through the host helper step. Each test checks both the returned bill
 * and the stored caqm_cerapplybill. assertApply checks the effects every step has on the
 * application: the step's entity appended to actvchain after caqm_cerapplybill, the step's
 * actvstatus code, the application's sla and its isoverdue. Setup runs once, fixing current user
 * 100 and calling the host's seedTimeLimits before any test. column is shared with
 * AppealStepsTest.
 */
package kd.tdc.caqm.mservice;

import static host.ActivityFlowExample.bill;
import static host.ActivityFlowExample.publicityResult;
import static host.ActivityFlowExample.save;
import static host.ActivityFlowExample.seedApplication;
import static host.ActivityFlowExample.step;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import host.ActivityFlowExample;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tdc.caqm.common.enums.certificate.ActvStatusEnum;
import kd.tdc.caqm.common.enums.certificate.ArrangeResoContentEnum;
import kd.tdc.caqm.common.enums.certificate.CerResultEnum;
import kd.tdc.caqm.common.enums.certificate.EmpSelfStatusEnum;
import kd.tdc.caqm.common.enums.certificate.ExamineArrangeEnum;
import kd.tdc.caqm.common.enums.certificate.ExamineResultEnum;
import kd.tdc.caqm.common.enums.certificate.PublicResultStatusEnum;
import kd.tdc.caqm.common.enums.certificate.QualExamStatusEnum;
import kd.tdc.caqm.common.enums.certificate.ResolutionStatusEnum;

/**
 * The certificate application's steps, run as the host runs them on applications seeded by
 * {@link ActivityFlowExample#seedApplication}.
 */
class CertificateStepsTest {
    private static final String PASS = ExamineResultEnum.PASS.getNumber();
    /**
     * Content code "20", which asks the resolution step for per-item rows.
     */
    private static final String STAND = ArrangeResoContentEnum.STAND_RESULT.getNumber();

    @BeforeAll
    static void host() {
        // The qualification bill's creator is checked against this user.
        RequestContext.get().setCurrUserId(100L);
        // Runs once, before every test; the 24, 48 and 72 limits asserted below depend on it.
        ActivityFlowExample.seedTimeLimits();
    }

    @Test
    void qualificationReview() {
        long applyId = seedApplication("Q-1");
        QualActivityServiceImpl service = new QualActivityServiceImpl();
        // bizbillid passes the application id in, and the step returns it as cerapply.
        DynamicObject bill = step("caqm_qualexamine", bill("bizbillid", applyId), service::invokeBefore, service::invokeAfter);
        assertEquals(applyId, bill.getLong("cerapply"));
        assertEquals(QualExamStatusEnum.QUALEXAM_NO.getNumber(), bill.getString("qualstatus"));
        assertEquals(100L, bill.getLong("creator"));
        // The application gets the review node appended, code "10", limit 24 and isoverdue "0".
        assertApply(applyId, "caqm_qualexamine", ActvStatusEnum.QUAL_EXAM, 24, "0");
    }

    @Test
    void selfAssessmentTakesTheLevelsSelfAssessedRows() {
        long applyId = seedApplication("S-1");
        EmpSelfActivityServiceImpl service = new EmpSelfActivityServiceImpl();
        DynamicObject bill = step("caqm_empselfassess", bill("bizbillid", applyId), service::invokeBefore, service::invokeAfter);
        assertEquals(EmpSelfStatusEnum.EMPSELF_NO.getNumber(), bill.getString("selfassstatus"));
        // Only the standard's self-assessed rows for the application's level become rows, here 401
        // and 404.
        assertEquals(Arrays.asList(401L, 404L), column(bill, "selfassentry", "abilityitem"));
        // Self-assessment sets a limit of 48 on the application.
        assertApply(applyId, "caqm_empselfassess", ActvStatusEnum.SELF_ASSESS, 48, "0");
    }

    @Test
    void selfAssessmentKeepsRowsThatExist() {
        DynamicObject bill = bill("bizbillid", seedApplication("S-2"));
        // A bill that already has a row keeps only that row; no standard rows are added.
        bill.getDynamicObjectCollection("selfassentry").addNew().set("abilityitem", 999L);
        EmpSelfActivityServiceImpl service = new EmpSelfActivityServiceImpl();
        step("caqm_empselfassess", bill, service::invokeBefore, service::invokeAfter);
        assertEquals(Collections.singletonList(999L), column(bill, "selfassentry", "abilityitem"));
    }

    @Test
    void examSchedule() {
        long applyId = seedApplication("E-1");
        ScheduleActivityServiceImpl service = new ScheduleActivityServiceImpl();
        DynamicObject bill = step("caqm_examschedule", bill("bizbillid", applyId), service::invokeBefore, service::invokeAfter);
        assertEquals(applyId, bill.getLong("cerapply"));
        // A new schedule gets content "10", the default, not STAND.
        assertEquals("10", bill.getString("resocontent"));
        assertEquals(ExamineArrangeEnum.ARRANGE_START.getNumber(), bill.getString("examinestatus"));
        // The limit 72 lands on the schedule bill itself, while the application's sla stays null,
        // as the next line checks.
        assertEquals(72, bill.get("sla"));
        assertApply(applyId, "caqm_examschedule", ActvStatusEnum.EXAMINE_ARRANGE, null, "0");
    }

    @Test
    void certificateResolution() {
        // Joint review, standard-result content and results pass, pass and "0": 2 of 3 passed.
        long applyId = scheduled("R-1", true, STAND, PASS, PASS, "0");
        DynamicObject bill = resolve(applyId);
        assertEquals(ResolutionStatusEnum.RESOLUTION_NO.getNumber(), bill.getString("resostatus"));
        // examschedule must link to the application's schedule, found by cerapply.
        assertEquals(new HRBaseServiceHelper("caqm_examschedule").query("id", new QFilter[]{
                new QFilter("cerapply", "=", applyId)})[0].getLong("id"), bill.getLong("examschedule"));
        assertEquals(Arrays.asList(401L, 402L), column(bill, "itemresoentry", "resoitem"));
        // 2/3 is shown rounded to one decimal, "66.7%", with examinenum 3.
        assertEquals("66.7%", bill.getString("passrate"));
        assertEquals(3, bill.get("examinenum"));
        assertApply(applyId, "caqm_cerresolution", ActvStatusEnum.EXAMINE_RESOLUTION, null, "0");
    }

    @Test
    void resolutionItemsOnlyByStandardAndPassRateOnlyForJointReviewWithResults() {
        // Content "10" gives no item rows. Without joint review there is no pass rate or count,
        // even though a result exists.
        DynamicObject separate = resolve(scheduled("R-2", false, "10", PASS));
        assertTrue(separate.getDynamicObjectCollection("itemresoentry").isEmpty());
        assertNull(separate.get("passrate"));
        assertNull(separate.get("examinenum"));
        // Joint review with no results also leaves pass rate and count unset, so no 0/0 rate is
        // produced.
        DynamicObject noResults = resolve(scheduled("R-3", true, "10"));
        assertNull(noResults.get("passrate"));
        assertNull(noResults.get("examinenum"));
    }

    @Test
    void publicity() {
        long applyId = seedApplication("P-1");
        // A resolution with the same bill number and resoresult "2" supplies cerresoluteresult.
        save("caqm_cerresolution", "billno", "P-1", "resoresult", "2");
        DynamicObject bill = publish(publicityResult("P-1", applyId));
        assertEquals(PublicResultStatusEnum.WAIT.getNumber(), bill.getString("publicitystatus"));
        assertEquals(applyId, bill.getLong("cerapply"));
        // The step fills job, name and handlers 71 and 72 onto the publicity result.
        assertEquals(21L, bill.getLong("job"));
        assertEquals("2", bill.getString("cerresoluteresult"));
        DynamicObject stored = new HRBaseServiceHelper("caqm_publicityresult").queryOne("name,resulthandlers", bill.getLong("id"));
        assertEquals("Zhang San", stored.getString("name"));
        // resulthandlers keeps one row per handler, with its id in fbasedataid.
        assertEquals(Arrays.asList(71L, 72L), column(stored, "resulthandlers", "fbasedataid"));
        // Publicity leaves the application's sla and isoverdue null.
        assertApply(applyId, "caqm_publicityresult", ActvStatusEnum.CER_PUBLICYTY, null, null);
    }

    @Test
    void publicityPassesWithoutResolutionUpdatesEveryApplicationAndReplacesHandlers() {
        long first = seedApplication("P-2");
        // Two applications share bill number P-2.
        long second = seedApplication("P-2");
        DynamicObject earlier = publicityResult("P-2", first);
        // An earlier result for the same bill number holds handler 99, which the step must
        // replace.
        earlier.getDynamicObjectCollection("resulthandlers").addNew().set("fbasedataid", 99L);
        new HRBaseServiceHelper("caqm_publicityresult").saveOne(earlier);
        DynamicObject bill = publish(publicityResult("P-2", first));
        // No resolution carries P-2, so the result defaults to the pass code.
        assertEquals(CerResultEnum.CER_PASS.getNumber(), bill.getString("cerresoluteresult"));
        assertApply(first, "caqm_publicityresult", ActvStatusEnum.CER_PUBLICYTY, null, null);
        // Both applications with that bill number reach the publicity step, not only the one on
        // the bill.
        assertApply(second, "caqm_publicityresult", ActvStatusEnum.CER_PUBLICYTY, null, null);
        DynamicObject[] results = new HRBaseServiceHelper("caqm_publicityresult").query("resulthandlers",
                new QFilter[]{new QFilter("billno", "=", "P-2")});
        // The earlier and the new result both exist, and each ends with exactly handlers 71 and
        // 72.
        assertEquals(2, results.length);
        for (DynamicObject result : results) {
            assertEquals(Arrays.asList(71L, 72L), column(result, "resulthandlers", "fbasedataid"));
        }
    }

    @Test
    void noBusinessObjectComesBackNull() {
        // Each of the sixteen calls, given an empty parameter map, must return null instead of
        // failing; each call uses a new instance.
        List<Function<HashMap<String, Object>, DynamicObject>> calls = Arrays.asList(
                new QualActivityServiceImpl()::invokeBefore, new QualActivityServiceImpl()::invokeAfter,
                new EmpSelfActivityServiceImpl()::invokeBefore, new EmpSelfActivityServiceImpl()::invokeAfter,
                new ScheduleActivityServiceImpl()::invokeBefore, new ScheduleActivityServiceImpl()::invokeAfter,
                new CerResolutionActivityServiceImpl()::invokeBefore, new CerResolutionActivityServiceImpl()::invokeAfter,
                new CAQMPublicityService()::beforeInvoke, new CAQMPublicityService()::afterInvoke,
                new AppealDealActivityServiceImpl()::invokeBefore, new AppealDealActivityServiceImpl()::invokeAfter,
                new AppealArrangeActivityServiceImpl()::invokeBefore, new AppealArrangeActivityServiceImpl()::invokeAfter,
                new AppealResoActivityServiceImpl()::invokeBefore, new AppealResoActivityServiceImpl()::invokeAfter);
        for (Function<HashMap<String, Object>, DynamicObject> call : calls) {
            assertNull(call.apply(new HashMap<>()));
        }
    }

    /** An application with its exam schedule and exam results. */
    private static long scheduled(String billno, boolean judgesEval, String resoContent, String... examResults) {
        long applyId = seedApplication(billno);
        // The schedule gets cerapply as a plain id, with the given joint-review flag and content
        // code.
        save("caqm_examschedule", "cerapply", applyId, "judgeseval", judgesEval, "resocontent", resoContent);
        for (String result : examResults) {
            // One exam result is saved per given code; passing no codes leaves the application
            // with no results.
            save("caqm_examine", "cerapply", applyId, "examineresult", result);
        }
        return applyId;
    }

    private static DynamicObject resolve(long applyId) {
        // Runs the resolution step on a bill that carries only the application id.
        CerResolutionActivityServiceImpl service = new CerResolutionActivityServiceImpl();
        return step("caqm_cerresolution", bill("bizbillid", applyId), service::invokeBefore, service::invokeAfter);
    }

    private static DynamicObject publish(DynamicObject bill) {
        // Runs publicity on a bill built by the caller.
        CAQMPublicityService service = new CAQMPublicityService();
        return step("caqm_publicityresult", bill, service::beforeInvoke, service::afterInvoke);
    }

    /**
     * sla and isOverdue may be null for steps that set neither; assertEquals with null then checks
     * the field is unset.
     */
    private static void assertApply(long applyId, String node, ActvStatusEnum status, Integer sla, String isOverdue) {
        DynamicObject apply = new HRBaseServiceHelper("caqm_cerapplybill").queryOne("actvchain,actvstatus,sla,isoverdue", applyId);
        // Matching ActvUtils.addNode, the chain must be the application entity then the step's
        // entity, joined by ",". For example, "caqm_cerapplybill" plus "caqm_qualexamine" gives
        // "caqm_cerapplybill,caqm_qualexamine", so each step appends exactly once.
        assertEquals("caqm_cerapplybill," + node, apply.getString("actvchain"));
        assertEquals(status.getNumber(), apply.getString("actvstatus"));
        assertEquals(sla, apply.get("sla"));
        assertEquals(isOverdue, apply.getString("isoverdue"));
    }

    /**
     * Collects one field from each entry row, in row order.
     */
    static List<Object> column(DynamicObject bill, String entry, String field) {
        return bill.getDynamicObjectCollection(entry).stream().map(row -> row.get(field)).collect(Collectors.toList());
    }
}
