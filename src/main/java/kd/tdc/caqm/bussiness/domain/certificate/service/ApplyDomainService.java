/*
 * Reads and writes caqm_cerapplybill certificate applications by id or by bill number. It also
 * derives, from an application's certification standard, the ability items of the application's
 * level that need joint review. That list comes from the standard's qualicaprankentry rows,
 * filtered against the application's cerlevel.
 */
package kd.tdc.caqm.bussiness.domain.certificate.service;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 证书申请单领域服务
 */
public class ApplyDomainService {
    private final HRBaseServiceHelper helper = new HRBaseServiceHelper("caqm_cerapplybill");

    public DynamicObject queryById(String selectProperties, Long applyId) {
        return helper.queryOne(selectProperties, applyId);
    }

    public void updateOne(DynamicObject applyBill) {
        helper.updateOne(applyBill);
    }

    public DynamicObject[] queryByBillno(String selectProperties, List<String> billnos) {
        // Matches any bill number in the list. Several applications can share one billno, and all
        // of them are returned.
        return helper.query(selectProperties, new QFilter[]{new QFilter("billno", "in", billnos)});
    }

    public void update(DynamicObject[] applyBills) {
        helper.update(applyBills);
    }

    //申请单认证标准中当前等级需共同评审的能力项
    public List<Map<String, Object>> getNeedJudgesEvalItems(long applyId) {
        // Only cerstand and cerlevel are loaded; the rank rows are then read through the cerstand
        // reference.
        DynamicObject applyBill = helper.queryOne("cerstand,cerlevel", applyId);
        long cerlevelId = applyBill.getLong("cerlevel.id");
        // A row counts when its gradeid equals the level id and isjudgeseval is set; each counted
        // row becomes a one-key map under "itemid", in row order. Example: level 7 with rows (7,
        // true, 401), (8, true, 402) and (7, false, 403) gives a single map holding 401.
        return applyBill.getDynamicObjectCollection("cerstand.qualicaprankentry").stream()
                .filter(qualCap -> qualCap.getLong("gradeid") == cerlevelId && qualCap.getBoolean("isjudgeseval"))
                .map(qualCap -> Collections.singletonMap("itemid", qualCap.get("itemid")))
                .collect(Collectors.toList());
    }
}
