/*
 * Reads and updates caqm_cerappeal appeal bills through one helper bound to that entity.
 * updateActvStatusById loads only actvstatus, sets it to the enum's number and writes it back
 * through save.
 */
package kd.tdc.caqm.bussiness.application.service.empappeal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tdc.caqm.common.enums.appeal.AppealActvStatusEnum;

/**
 * 申诉单应用服务
 */
public class EmpAppealApplicationServiceImpl implements IEmpAppealApplicationService {
    private final HRBaseServiceHelper helper = new HRBaseServiceHelper("caqm_cerappeal");

    @Override
    public DynamicObject queryOne(String selectProperties, Object appealId) {
        return helper.queryOne(selectProperties, appealId);
    }

    @Override
    public void updateActvStatusById(Object appealId, AppealActvStatusEnum actvStatus) {
        // Loading just actvstatus limits the later update to that one field.
        DynamicObject cerAppeal = queryOne("actvstatus", appealId);
        // The stored value is the enum's number; for example, APPEAL_ARRANGE stores "20".
        cerAppeal.set("actvstatus", actvStatus.getNumber());
        save(cerAppeal);
    }

    // Writes the loaded properties onto the stored appeal; the ones not loaded stay as they are.
    @Override
    public void save(DynamicObject cerAppeal) {
        helper.updateOne(cerAppeal);
    }
}
