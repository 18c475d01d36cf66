/*
 * Sets up a new appeal acceptance bill before it is saved, and afterwards updates the appeal it
 * belongs to. invokeBefore sets bill status "A" and links the bill to the appeal through
 * bizbillid. invokeAfter loads that appeal's actvstatus and dealstatus, sets them to APPEAL_DEAL
 * and SUBMIT_NO, and saves it.
 */
package kd.tdc.caqm.mservice;

import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tdc.caqm.bussiness.application.service.empappeal.IEmpAppealApplicationService;
import kd.tdc.caqm.common.enums.appeal.AppealActvStatusEnum;
import kd.tdc.caqm.common.enums.appeal.AppealDealStatusEnum;
import kd.tdc.caqm.mservice.api.IAppealDealActivityService;

/**
 * @desc: 申诉受理活动消息服务 <br/>
 */
public class AppealDealActivityServiceImpl implements IAppealDealActivityService {
    @Override
    public DynamicObject invokeBefore(Map<String, Object> params) {
        DynamicObject appealDeal = (DynamicObject) params.get("businessObject");
        if (Objects.isNull(appealDeal)) {
            return appealDeal;
        }
        appealDeal.set("billstatus", "A");
        appealDeal.set("cerappeal", appealDeal.get("bizbillid"));
        return appealDeal;
    }

    @Override
    public DynamicObject invokeAfter(Map<String, Object> params) {
        DynamicObject appealDeal = (DynamicObject) params.get("businessObject");
        if (Objects.isNull(appealDeal)) {
            return appealDeal;
        }
        // 更新申诉受理状态
        Object cerAppealId = appealDeal.get("bizbillid");
        IEmpAppealApplicationService appealApplicationService = IEmpAppealApplicationService.getInstance();
        // Only actvstatus and dealstatus are loaded, which are the two fields changed below before
        // the save.
        DynamicObject cerAppeal = appealApplicationService.queryOne(String.join(",",
            "actvstatus",
            "dealstatus"), cerAppealId);
        cerAppeal.set("actvstatus", AppealActvStatusEnum.APPEAL_DEAL.getNumber());
        cerAppeal.set("dealstatus", AppealDealStatusEnum.SUBMIT_NO.getNumber());
        // The appeal is written back here, so the acceptance bill itself is not changed by
        // invokeAfter.
        appealApplicationService.save(cerAppeal);
        return appealDeal;
    }
}
