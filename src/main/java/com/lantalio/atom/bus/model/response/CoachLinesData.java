/*
 * Body of a coach line search: the two cities, station details, the coach lines, a count, sort
 * rules each with a selected flag, filter options, and optional direct train suggestions with
 * their own cities and train list.
 */
package com.lantalio.atom.bus.model.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CoachLinesData implements Serializable {

    public String depCity;
    public String arrCity;
    public List<StationInfo> stationInfos;
    /**
     * Declared as ArrayList rather than List, so it can be handed to code that requires an
     * ArrayList.
     */
    public ArrayList<BusLineCommon.CoachLine> coachLines;
    public int count;
    public String topTip;
    public List<SortRule> sortRules;
    public BusLineCommon.BusFilter filter;
    public DirectTrainInfo directTrainInfo;

    public static class SortRule implements Serializable {
        public String value;
        public String name;
        public boolean selected;
    }

    public static class StationInfo implements Serializable {
        public String name;
        public String address;
        public String telephone;
        public String lng;
        /**
         * Coordinates are strings, like Coach's lat and lng.
         */
        public String lat;
    }

    public static class TrainInfo implements Serializable {
        public String trainNumber;
        public String dTime;
        public String aTime;
        public String time;
        public String dStation;
        public String aStation;
        public String priceMsg;
        public String jumpTo;
    }

    public static class DirectTrainInfo implements Serializable {
        public String depCity;
        public String arrCity;
        public List<TrainInfo> trains;
    }
}
