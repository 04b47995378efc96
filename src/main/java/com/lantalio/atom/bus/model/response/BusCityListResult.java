/*
 * Response body nesting a list of cities under data, each city carrying only a name.
 */
package com.lantalio.atom.bus.model.response;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;
import java.util.List;

public class BusCityListResult extends BaseResult {

    public BusCityListData data;

    public static class BusCityListData implements Serializable {
        public List<CoachCity> cities;
    }

    public static class CoachCity implements Serializable {
        public String name;
    }
}
