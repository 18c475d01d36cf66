/*
 * Looks up caqm_cerresolution certificate resolutions whose billno appears in a given list.
 */
package kd.tdc.caqm.bussiness.domain.certificate.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 证书决议领域服务
 */
public class ResolutionDomainService {
    private final HRBaseServiceHelper helper = new HRBaseServiceHelper("caqm_cerresolution");

    /**
     * Every resolution whose billno is in the list is returned, including several that share one
     * number.
     */
    public DynamicObject[] queryByBillno(String selectProperties, List<String> billnos) {
        return helper.query(selectProperties, new QFilter[]{new QFilter("billno", "in", billnos)});
    }
}
