/*
 * Query for one order's detail; tests read it back from an intent as a Serializable and check
 * orderNo and contactPhone.
 */
package com.lantalio.atom.bus.model.param;

import com.lantalio.patch.model.param.BaseParam;

public class BusOrderDetailParam extends BaseParam {

    public String userName;
    public String uuid;
    public String userid;
    public int queryType;
    public String orderNo;
    public String contactPhone;
    public String extParam;
}
