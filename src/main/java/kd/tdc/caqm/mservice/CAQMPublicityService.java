/*
 * Builds publicity result data for a certificate application, matched to it by bill number.
 * beforeInvoke stamps the new publicity bill with a creation time and the WAIT status. It then
 * copies in the matching application id, its job history id, and the resolution result, which
 * defaults to CER_PASS when no resolution is found. afterInvoke marks every application with that
 * bill number as in the publicity activity and appends the publicity node to its activity chain.
 * It then updates the publicity results with that bill number: the first result is named after its
 * employee, and every result's handler list is replaced by the handlers of the first result's
 * activity instance.
 */
package kd.tdc.caqm.mservice;

import com.google.common.collect.Lists;

import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.caqm.bussiness.application.external.HRCSApplicationService;
import kd.tdc.caqm.bussiness.domain.certificate.service.ApplyDomainService;
import kd.tdc.caqm.bussiness.domain.certificate.service.PublicityDomainService;
import kd.tdc.caqm.bussiness.domain.certificate.service.ResolutionDomainService;
import kd.tdc.caqm.bussiness.infrastructure.utils.ActvUtils;
import kd.tdc.caqm.common.constants.publicity.PublicityConstants;
import kd.tdc.caqm.common.enums.certificate.ActvStatusEnum;
import kd.tdc.caqm.common.enums.certificate.CerResultEnum;
import kd.tdc.caqm.common.enums.certificate.PublicResultStatusEnum;
import kd.tdc.caqm.mservice.api.ICAQMPublicityService;

/**
 * @desc: 公示数据生成服务 <br/>
 */
public class CAQMPublicityService implements ICAQMPublicityService, PublicityConstants {

    @Override
    public DynamicObject beforeInvoke(HashMap<String, Object> param) {
        DynamicObject businessObject = (DynamicObject) param.get("businessObject");
        if (Objects.isNull(businessObject)) {
            return businessObject;
        }
        businessObject.set("createtime", new Date());
        businessObject.set("publicitystatus", PublicResultStatusEnum.WAIT.getNumber());

        // 通过证书申请单，设置证书申请单ID
        String billno = businessObject.getString("billno");
        // The application is found by this bill's own billno, so the publicity bill and the
        // application must share a bill number; without a match the bill keeps only its time and
        // status.
        DynamicObject[] applyObjs = new ApplyDomainService().queryByBillno("id,jobhis", Lists.newArrayList(billno));
        if (HRArrayUtils.isEmpty(applyObjs)) {
            return businessObject;
        }
        // When several applications share the bill number, only the first one found supplies the
        // application and job ids.
        businessObject.set("cerapply", applyObjs[0].getLong("id"));

        // 设置任职履历ID
        DynamicObject jobHis = applyObjs[0].getDynamicObject("jobhis");
        if (Objects.nonNull(jobHis)) {
            businessObject.set("job", jobHis.getLong("id"));
        }

        // 通过决议单设置决议结果
        DynamicObject[] resoresultObjs = new ResolutionDomainService().queryByBillno("resoresult", Lists.newArrayList(billno));
        // An empty resolution query yields the CER_PASS result; otherwise the first resolution's
        // resoresult is used.
        String result = HRArrayUtils.isEmpty(resoresultObjs) ? CerResultEnum.CER_PASS.getNumber() : resoresultObjs[0].getString("resoresult");
        businessObject.set("cerresoluteresult", result);
        return businessObject;
    }

    @Override
    public DynamicObject afterInvoke(HashMap<String, Object> param) {
        // 获取单据
        DynamicObject businessObject = (DynamicObject) param.get("businessObject");
        if (Objects.isNull(businessObject)) {
            return businessObject;
        }

        // 获取单据编号
        String billno = businessObject.getString("billno");
        // An empty bill number stops afterInvoke before any application or result is queried or
        // updated.
        if (HRStringUtils.isEmpty(billno)) {
            return businessObject;
        }

        // 通过单据编号，更新证书申请单
        ApplyDomainService applyDomainService = new ApplyDomainService();
        DynamicObject[] applyObjs = applyDomainService.queryByBillno("actvstatus,actvchain", Lists.newArrayList(billno));
        if (HRArrayUtils.isEmpty(applyObjs)) {
            return businessObject;
        }
        // Every application with this bill number is updated, not only the first.
        for (DynamicObject applyObj : applyObjs) {
            applyObj.set("actvstatus", ActvStatusEnum.CER_PUBLICYTY.getNumber());
            // ActvUtils.addNode takes the current chain and returns it with the
            // "caqm_publicityresult" node added; the result replaces actvchain.
            String actvChain = ActvUtils.addNode(applyObj.getString("actvchain"), "caqm_publicityresult");
            applyObj.set("actvchain", actvChain);
        }
        // All changed applications are written in one call, before the publicity results are read.
        applyDomainService.update(applyObjs);

        // 生成公示结果后，回写指定的处理人
        DynamicObject[] resultObjs = new PublicityDomainService().queryResults("id,name,employee,activityins,resulthandlers",
            new QFilter[]{new QFilter("billno", "=", billno)});
        // When no publicity result has this bill number, no name or handler update happens and
        // nothing is saved for results.
        if (HRArrayUtils.isNotEmpty(resultObjs)) {

            // 设置名称
            resultObjs[0].set("name", resultObjs[0].getString("employee.name"));

            // 查询业务活动数据
            DynamicObject activityObj = new HRCSApplicationService().queryOne("handlers", resultObjs[0].getLong("activityins.id"));
            // Handlers are read from the activity instance of the first result only, and applied
            // to all results below.
            DynamicObjectCollection handlers = activityObj.getDynamicObjectCollection("handlers");
            // Each handler entry's fbasedataid_id becomes one handler id; with no handlers the
            // results keep their old handler lists but are still saved with the new name.
            if (HRCollUtil.isNotEmpty(handlers)) {
                // 指定的处理人ID集合
                Long[] handlerIds = handlers.stream().map(d -> d.getLong("fbasedataid_id")).toArray(Long[]::new);

                // 设置指定的处理人
                for (DynamicObject resultObj : resultObjs) {
                    DynamicObjectCollection resultHandlerObjs = resultObj.getDynamicObjectCollection("resulthandlers");
                    // Clearing before adding replaces the handler list instead of extending it, so
                    // each result ends with exactly the activity's handlers.
                    resultHandlerObjs.clear();
                    for (Long handlerId : handlerIds) {
                        DynamicObject item = resultHandlerObjs.addNew();
                        item.set("fbasedataid", handlerId);
                    }
                    resultObj.set("resulthandlers", resultHandlerObjs);
                }
            }
            // A new PublicityDomainService is used here to write back every queried result,
            // including the name set on the first one.
            new PublicityDomainService().updateResults(resultObjs);
        }
        return businessObject;
    }
}
