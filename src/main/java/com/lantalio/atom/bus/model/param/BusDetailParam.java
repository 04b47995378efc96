/*
 * Request body for booking one coach: the coach itself, plus the extParam and agent copied from
 * its search line.
 */
package com.lantalio.atom.bus.model.param;

import com.lantalio.atom.bus.model.response.BusOrderSubmitResult;
import com.lantalio.patch.model.param.BaseParam;

public class BusDetailParam extends BaseParam {

    public BusOrderSubmitResult.Coach coach;
    public String extParam;
    public String agent;
}
