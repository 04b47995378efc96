/*
 * Flat request body for an order operation; every field is public and set directly by callers.
 */
package com.lantalio.atom.bus.model.param;

import com.lantalio.patch.model.param.BaseParam;

public class BusOrderDealParam extends BaseParam {

    public int opt;
    public String contactPhone;
    public String orderNo;
    public String username;
    public String uuid;
    public String extra;
}
