/*
 * Declares the appeal-arrangement lookup and hands out its implementation through a static
 * factory.
 */
package kd.tdc.caqm.bussiness.application.service.appeal;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 申诉安排应用服务
 */
public interface IAppealArrangeApplicationService {
    /**
     * Each call builds a fresh implementation, so no instance is shared.
     */
    static IAppealArrangeApplicationService getInstance() {
        return new AppealArrangeApplicationServiceImpl();
    }

    DynamicObject queryByAppealId(String selectProperties, Object appealId);
}
