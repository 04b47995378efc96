/*
 * Request parameters carrying a type code and an optional departure city.
 */
package com.lantalio.atom.bus.model.param;

import com.lantalio.patch.model.param.BaseParam;

public class BusCityListParam extends BaseParam {

    public int type;
    public String depCity;
}
