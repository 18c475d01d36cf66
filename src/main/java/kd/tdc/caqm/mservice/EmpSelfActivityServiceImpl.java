/*
 * Prepares and finalizes an employee self-assessment record tied to a certification application.
 * invokeBefore takes the record from the "businessObject" entry of the param map, links it to the
 * application through bizbillid, stamps status and audit fields, and seeds its selfassentry rows
 * from the application's certification standard. invokeAfter reloads that application and moves
 * its activity chain, activity status and time limit to the self-assessment step. invokeBefore
 * only changes the passed object in memory, while invokeAfter writes the application through
 * updateOne; both return the passed object, or null when the map holds none.
 */
package kd.tdc.caqm.mservice;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.util.CollectionUtils;
import kd.tdc.caqm.bussiness.application.external.ActvGenerateExtService;
import kd.tdc.caqm.bussiness.application.external.WorkFlowService;
import kd.tdc.caqm.bussiness.domain.certificate.service.ApplyDomainService;
import kd.tdc.caqm.bussiness.infrastructure.utils.ActvUtils;
import kd.tdc.caqm.common.enums.certificate.ActvStatusEnum;
import kd.tdc.caqm.common.enums.certificate.EmpSelfStatusEnum;
import kd.tdc.caqm.mservice.api.IEmpSelfActivityService;

/**
 * 员工自评
 */
public class EmpSelfActivityServiceImpl implements IEmpSelfActivityService {
    @Override
    public DynamicObject invokeBefore(Map<String, Object> param) {
        DynamicObject empSelfDy = (DynamicObject) param.get("businessObject");
        if (null == empSelfDy) {
            // With no business object nothing is queried or written, and the null goes back to the
            // caller.
            return empSelfDy;
        }

        ApplyDomainService applyDomainService = new ApplyDomainService();
        Long applyId = empSelfDy.getLong("bizbillid");
        // cerstand and cerlevel in this field list are what loadAbilityData filters on, so
        // removing them from the query would leave it without the standard or level it needs.
        DynamicObject applyBill = applyDomainService.queryById("id,billno,employee,cerplan,org,actvchain,actvstatus,cerstand," +
                        "cerlevel,applytype",
                applyId);
        empSelfDy.set("cerapply", applyId);
        empSelfDy.set("isselfemp", "0");
        empSelfDy.set("selfassstatus", EmpSelfStatusEnum.EMPSELF_NO.getNumber());
        empSelfDy.set("creator", RequestContext.get().getCurrUserId());
        empSelfDy.set("createtime", new Date());
        // Entries are generated only after the header fields are set, and the helper returns early
        // when entries already exist.
        loadAbilityData(applyBill, empSelfDy);
        return empSelfDy;
    }

    @Override
    public DynamicObject invokeAfter(Map<String, Object> param) {
        DynamicObject empSelfDy = (DynamicObject) param.get("businessObject");
        if (null == empSelfDy) {
            return empSelfDy;
        }

        Long applyId = empSelfDy.getLong("bizbillid");
        ApplyDomainService applyDomainService = new ApplyDomainService();
        DynamicObject dy = applyDomainService.queryById("id,billno,employee,cerplan,org,actvchain,actvstatus,cerstand," +
                        "cerlevel,applytype,sla,isoverdue,modifytime,modifier",
                applyId);

        //更新申请单的情况
        String actvChain = dy.getString("actvchain");
        // The chain returned by ActvUtils.addNode replaces the stored one, and the status set next
        // names the same activity.
        actvChain = ActvUtils.addNode(actvChain, "caqm_empselfassess");

        dy.set("actvchain", actvChain);
        dy.set("actvstatus", ActvStatusEnum.SELF_ASSESS.getNumber());

        ActvGenerateExtService actvGenerateService = new ActvGenerateExtService();
        WorkFlowService workFlowService = new WorkFlowService();
        // The time limit is taken from the workflow behind the application: its number and version
        // are looked up by application id under caqm_cerapplybill, then the sla for the
        // caqm_empselfassess node of that version is read.
        Map<String, String> numVersion = workFlowService.getWorkFlowNumberAndVersion(String.valueOf(applyId), "caqm_cerapplybill");
        Integer sla = actvGenerateService.getSlaByNumberAndVersion(numVersion, "caqm_empselfassess");
        dy.set("sla", sla);
        dy.set("isoverdue", "0");//判断是否超时
        dy.set("modifytime", new Date());
        dy.set("modifier", RequestContext.get().getCurrUserId());

        // The application is saved once, after every field is set; the method still returns the
        // self-assessment object, not the application.
        applyDomainService.updateOne(dy);
        return empSelfDy;
    }

    //按申请单认证标准中当前等级需自评的能力项生成自评分录
    private void loadAbilityData(DynamicObject applyBill, DynamicObject empSelfDy) {
        // Rows that are already present are kept untouched, so a second call on a record with
        // entries adds no duplicates.
        if (!CollectionUtils.isEmpty(empSelfDy.getDynamicObjectCollection("selfassentry"))) {
            return;
        }
        DynamicObjectCollection qualCapEntry = applyBill.getDynamicObjectCollection("cerstand.qualicaprankentry");
        if (CollectionUtils.isEmpty(qualCapEntry)) {
            return;
        }
        // Example: with cerlevel id 5, a rank row with gradeid 5 and isselfassess true is kept,
        // while one with gradeid 5 but isselfassess false, or with gradeid 6, is dropped.
        long cerlevelId = applyBill.getDynamicObject("cerlevel").getLong("id");
        List<DynamicObject> qualCapList = qualCapEntry.stream()
                .filter(qualCap -> qualCap.getLong("gradeid") == cerlevelId && qualCap.getBoolean("isselfassess"))
                .collect(Collectors.toList());
        if (CollectionUtils.isEmpty(qualCapList)) {
            return;
        }
        DynamicObjectCollection selfEntry = empSelfDy.getDynamicObjectCollection("selfassentry");
        for (DynamicObject qualCap : qualCapList) {
            // Each kept rank row becomes one entry: itemid becomes the ability item, itemgradeid
            // the goal level, and the summary starts as an empty string.
            DynamicObject item = selfEntry.addNew();
            item.set("abilityitem", qualCap.get("itemid"));
            item.set("goallevel", qualCap.get("itemgradeid"));
            item.set("selfsummary", "");
        }
        empSelfDy.set("selfassentry", selfEntry);
    }
}
