package kd.tdc.caqm.bussiness.application.service;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 决议人应用服务
 */
public class ResoApplicationService {
    /**
     * The id of the user in userField; else the user of the resolution member, empresoer before
     * cttresoer; 0 when there is none.
     */
    public long getUserId(DynamicObject bill, String userField) {
        long userId = bill.getLong(userField + ".id");
        if (userId == 0L) {
            userId = bill.getLong("empresoer.user.id");
        }
        if (userId == 0L) {
            userId = bill.getLong("cttresoer.user.id");
        }
        return userId;
    }
}
