/*
 * Request parameters carrying a type code, an order number, an extra parameter string and optional
 * insurance objects, one of any serializable type.
 */
package com.lantalio.atom.bus.model.param;

import com.lantalio.atom.bus.model.response.BusTTSPrePayResult;
import com.lantalio.patch.model.param.BaseParam;

import java.io.Serializable;

public class BusFaqParam extends BaseParam {

    public int type;
    public String orderNo;
    public String extParam;
    public Serializable insurance;
    public BusTTSPrePayResult.InsuranceGift insuranceGift;
}
