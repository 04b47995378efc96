/*
 * Request body for a train lookup from dep to arr on depDate, tagged with a source.
 */
package com.lantalio.atom.bus.model.param;

import com.lantalio.patch.model.param.BaseParam;

public class TrainRecommendParam extends BaseParam {

    public String source;
    public String dep;
    public String arr;
    public String depDate;
}
