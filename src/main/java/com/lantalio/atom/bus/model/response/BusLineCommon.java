/*
 * Shared nested types for coach search results: a line pairs a coach with status, a read flag and
 * extParam and agent strings, and a filter lists display/value options for departure time ranges
 * and stations.
 */
package com.lantalio.atom.bus.model.response;

import java.io.Serializable;
import java.util.List;

public class BusLineCommon {

    public static class CoachLine implements Serializable {
        public BusOrderSubmitResult.Coach coach;
        public int status;
        public String statusDes;
        public boolean isReaded;
        public String extParam;
        public String agent;
    }

    public static class BusFilter implements Serializable {
        public List<DisplayAndValue> deptTimeRange;
        public List<DisplayAndValue> deptStation;
    }
}
