/*
 * Declares reading, status update and saving for appeal bills, and provides
 * EmpAppealApplicationServiceImpl through a static factory.
 */
package kd.tdc.caqm.bussiness.application.service.empappeal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tdc.caqm.common.enums.appeal.AppealActvStatusEnum;

/**
 * 申诉单应用服务
 */
public interface IEmpAppealApplicationService {
    /**
     * Returns a fresh implementation on each call.
     */
    static IEmpAppealApplicationService getInstance() {
        return new EmpAppealApplicationServiceImpl();
    }

    DynamicObject queryOne(String selectProperties, Object appealId);

    /**
     * Sets the appeal's activity status to the enum's number and persists it.
     */
    void updateActvStatusById(Object appealId, AppealActvStatusEnum actvStatus);

    void save(DynamicObject cerAppeal);
}
