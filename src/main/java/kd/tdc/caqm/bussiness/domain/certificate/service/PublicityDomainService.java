/*
 * Queries caqm_publicityresult records with filters built by the caller, and writes a batch of
 * them back.
 */
package kd.tdc.caqm.bussiness.domain.certificate.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 公示结果领域服务
 */
public class PublicityDomainService {
    private final HRBaseServiceHelper helper = new HRBaseServiceHelper("caqm_publicityresult");

    /**
     * The caller supplies the filters, so this class fixes no matching rule of its own.
     */
    public DynamicObject[] queryResults(String selectProperties, QFilter[] filters) {
        return helper.query(selectProperties, filters);
    }

    /**
     * Writes all of the given results in one update call.
     */
    public void updateResults(DynamicObject[] resultObjs) {
        helper.update(resultObjs);
    }
}
