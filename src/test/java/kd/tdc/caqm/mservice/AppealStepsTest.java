/*
 * Drives the three appeal steps (acceptance, arrangement and resolution) through the host helper
 * step, which passes a bill through a service's invokeBefore and invokeAfter. Each test checks
 * both the returned bill and the stored caqm_cerappeal record. Every test seeds its own
 * application and appeal, linking appeals and schedules to the application through cerapply.
 * storedAppeal confirms that the step moved the appeal's actvstatus to that step's code.
 */
package kd.tdc.caqm.mservice;

import static host.ActivityFlowExample.bill;
import static host.ActivityFlowExample.ref;
import static host.ActivityFlowExample.save;
import static host.ActivityFlowExample.seedApplication;
import static host.ActivityFlowExample.step;
import static kd.tdc.caqm.mservice.CertificateStepsTest.column;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tdc.caqm.common.enums.appeal.AppealActvStatusEnum;
import kd.tdc.caqm.common.enums.appeal.AppealArrangeStatusEnum;
import kd.tdc.caqm.common.enums.appeal.AppealDealStatusEnum;
import kd.tdc.caqm.common.enums.appeal.AppealExamResultEnum;
import kd.tdc.caqm.common.enums.appeal.AppealResoStatusEnum;
import kd.tdc.caqm.common.enums.certificate.ArrangeResoContentEnum;

/**
 * The appeal's steps, run as the host runs them on appeals of seeded applications.
 */
class AppealStepsTest {
    /**
     * Content code "20". With it, the resolution step fills itemresoentry with one row per ability
     * item.
     */
    private static final String STAND = ArrangeResoContentEnum.STAND_RESULT.getNumber();

    @Test
    void appealAcceptance() {
        long applyId = seedApplication("A-1");
        // The appeal points at the application through a reference, so storedAppeal can later read
        // cerapply.id.
        long appealId = save("caqm_cerappeal", "cerapply", ref(applyId));
        AppealDealActivityServiceImpl service = new AppealDealActivityServiceImpl();
        // bizbillid carries the appeal id into the step; the step turns it into the cerappeal link
        // on the acceptance bill.
        DynamicObject bill = step("caqm_appealdeal", bill("bizbillid", appealId), service::invokeBefore, service::invokeAfter);
        // The acceptance bill comes back with billstatus "A".
        assertEquals("A", bill.getString("billstatus"));
        assertEquals(appealId, bill.getLong("cerappeal"));
        // The stored appeal must now hold the acceptance code and the not-submitted deal status,
        // with its application link left intact.
        DynamicObject appeal = storedAppeal(appealId, AppealActvStatusEnum.APPEAL_DEAL);
        assertEquals(AppealDealStatusEnum.SUBMIT_NO.getNumber(), appeal.getString("dealstatus"));
        assertEquals(applyId, appeal.getLong("cerapply.id"));
    }

    @Test
    void appealArrangementCopiesTheExamSchedule() {
        // No bos_resoer is set, so resoluteuser falls back to user 71 of the member 61 in
        // empresoer. This matches the fallback order of ResoApplicationService.getUserId.
        DynamicObject schedule = bill("judgeseval", true, "resocontent", STAND, "resoer", ref(61L),
                "empresoer", bill("id", 61L, "user", ref(71L)), "resoertxt", "Li Si");
        // Three examiner rows, one of them with an empty name, exercise both row copying and the
        // joined examiner text.
        for (String examerName : new String[]{"A", "", "B"}) {
            schedule.getDynamicObjectCollection("examerentity").addNew().set("examername", examerName);
        }
        long appealId = appealWith(schedule);
        DynamicObject bill = bill("bizbillid", appealId);
        // A row already on the arrangement bill must survive; the copied rows are appended after
        // it.
        bill.getDynamicObjectCollection("examerentity").addNew().set("examername", "earlier");
        bill = arrange(bill);
        assertEquals(AppealArrangeStatusEnum.START_NO.getNumber(), bill.getString("arrangestatus"));
        assertEquals(appealId, bill.getLong("cerappeal"));
        // cerapply arrives as a reference whose id equals the application id stored on the
        // schedule.
        assertEquals(schedule.getLong("cerapply"), bill.getLong("cerapply.id"));
        // judgeseval and resocontent come over from the schedule unchanged.
        assertEquals(true, bill.get("judgeseval"));
        assertEquals(STAND, bill.getString("resocontent"));
        assertEquals(61L, bill.getLong("resolutemem.id"));
        assertEquals(71L, bill.getLong("resoluteuser"));
        // Copied rows keep their order, and the empty name is kept as a row, all after the
        // existing row.
        assertEquals(Arrays.asList("earlier", "A", "", "B"), column(bill, "examerentity", "examername"));
        // examertxt joins only the copied non-empty names with ";": "A", "" and "B" give "A;B",
        // and the earlier row's name is left out.
        assertEquals("A;B", bill.getString("examertxt"));
        storedAppeal(appealId, AppealActvStatusEnum.APPEAL_ARRANGE);
    }

    @Test
    void appealArrangementCopiesOnlyForAnApplication() {
        // An appeal with no cerapply has no schedule to copy from. The bill still gets its
        // not-started status, but no application and no content.
        DynamicObject bill = arrange(bill("bizbillid", save("caqm_cerappeal", "actvstatus", "")));
        assertEquals(AppealArrangeStatusEnum.START_NO.getNumber(), bill.getString("arrangestatus"));
        assertNull(bill.get("cerapply"));
        assertNull(bill.get("resocontent"));
    }

    @Test
    void resoluteUserIsTheScheduleUserElseTheResolutionMembers() {
        // The schedule's own bos_resoer, 81, wins over the member user 71.
        DynamicObject own = arrange(bill("bizbillid", appealWith(bill("bos_resoer", ref(81L),
                "empresoer", bill("id", 61L, "user", ref(71L))))));
        assertEquals(81L, own.getLong("resoluteuser.id"));
        // With neither bos_resoer nor empresoer set, the user of the cttresoer member, 72, is
        // used.
        DynamicObject committee = arrange(bill("bizbillid", appealWith(bill("cttresoer", bill("id", 62L, "user", ref(72L))))));
        assertEquals(72L, committee.getLong("resoluteuser"));
    }

    @Test
    void appealResolution() {
        long applyId = seedApplication("A-R");
        long appealId = save("caqm_cerappeal", "cerapply", ref(applyId));
        // Joint review and standard-result content are both set, so the resolution fills pass rate
        // and item rows, as in the certificate steps.
        long arrangeId = save("caqm_appealarrange", "cerappeal", appealId, "cerapply", ref(applyId),
                "judgeseval", true, "resocontent", STAND);
        // Two passes and one "0" mean 2 of 3 passed: 2/3 = 0.6667 is shown as "66.7%", and
        // examinenum is 3.
        for (String result : new String[]{AppealExamResultEnum.PASS.getNumber(), AppealExamResultEnum.PASS.getNumber(), "0"}) {
            save("caqm_appealexam", "cerappeal", appealId, "appealexamresult", result);
        }
        DynamicObject bill = resolve(appealId);
        assertEquals(AppealResoStatusEnum.RESOLUTION_NO.getNumber(), bill.getString("appealresostatus"));
        assertEquals(appealId, bill.getLong("cerappeal"));
        // cerappealarr links to the arrangement found through the appeal's id.
        assertEquals(arrangeId, bill.getLong("cerappealarr"));
        assertEquals("66.7%", bill.getString("passrate"));
        assertEquals(3, bill.get("examinenum"));
        // The item rows hold the ability items that the seeded application's standard yields for
        // joint review.
        assertEquals(Arrays.asList(401L, 402L), column(bill, "itemresoentry", "resoitem"));
        storedAppeal(appealId, AppealActvStatusEnum.APPEAL_RESO);
    }

    @Test
    void appealResolutionWithoutArrangementKeepsOnlyStatusesAndLink() {
        long appealId = save("caqm_cerappeal", "cerapply", ref(seedApplication("A-N")));
        // With no arrangement, the step sets only the status and the appeal link. There is no
        // arrangement link, no pass rate, and itemresoentry is not even an empty collection.
        DynamicObject bill = resolve(appealId);
        assertEquals(AppealResoStatusEnum.RESOLUTION_NO.getNumber(), bill.getString("appealresostatus"));
        assertEquals(appealId, bill.getLong("cerappeal"));
        assertNull(bill.get("cerappealarr"));
        assertNull(bill.get("passrate"));
        assertNull(bill.get("itemresoentry"));
    }

    /** An appeal of a new application whose exam schedule is the one given. */
    private static long appealWith(DynamicObject schedule) {
        long applyId = seedApplication("A");
        // The schedule gets cerapply as a plain id, while the appeal gets a reference.
        schedule.set("cerapply", applyId);
        // The built schedule, entry rows included, is stored as it is.
        new HRBaseServiceHelper("caqm_examschedule").saveOne(schedule);
        return save("caqm_cerappeal", "cerapply", ref(applyId));
    }

    /**
     * Runs the arrangement step on a bill built by the caller, so tests can pre-fill rows.
     */
    private static DynamicObject arrange(DynamicObject bill) {
        AppealArrangeActivityServiceImpl service = new AppealArrangeActivityServiceImpl();
        return step("caqm_appealarrange", bill, service::invokeBefore, service::invokeAfter);
    }

    /**
     * Runs the resolution step on a fresh bill that carries only the appeal id.
     */
    private static DynamicObject resolve(long appealId) {
        AppealResoActivityServiceImpl service = new AppealResoActivityServiceImpl();
        return step("caqm_appealreso", bill("bizbillid", appealId), service::invokeBefore, service::invokeAfter);
    }

    private static DynamicObject storedAppeal(long appealId, AppealActvStatusEnum actvStatus) {
        // Loads only actvstatus, dealstatus and cerapply, asserts the step code, and returns the
        // appeal for further checks.
        DynamicObject appeal = new HRBaseServiceHelper("caqm_cerappeal").queryOne("actvstatus,dealstatus,cerapply", appealId);
        assertEquals(actvStatus.getNumber(), appeal.getString("actvstatus"));
        return appeal;
    }
}
