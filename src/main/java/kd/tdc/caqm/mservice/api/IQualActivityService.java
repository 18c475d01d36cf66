package kd.tdc.caqm.mservice.api;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 报名审查活动服务: the host calls invokeBefore before it saves the step's bill and invokeAfter after.
 */
public interface IQualActivityService {
    DynamicObject invokeBefore(Map<String, Object> param);

    DynamicObject invokeAfter(Map<String, Object> param);
}
