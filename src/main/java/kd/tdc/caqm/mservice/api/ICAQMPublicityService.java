package kd.tdc.caqm.mservice.api;

import java.util.HashMap;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 公示活动服务: the host calls beforeInvoke before it saves the publicity bill and afterInvoke after.
 */
public interface ICAQMPublicityService {
    DynamicObject beforeInvoke(HashMap<String, Object> param);

    DynamicObject afterInvoke(HashMap<String, Object> param);
}
