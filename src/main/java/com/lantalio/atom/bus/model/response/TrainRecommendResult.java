/*
 * Response whose data holds two city names, a train count, a minimum price as a string and a
 * jumpTo target.
 */
package com.lantalio.atom.bus.model.response;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;

public class TrainRecommendResult extends BaseResult {

    public TrainRecommendResultData data;

    public static class TrainRecommendResultData implements Serializable {
        public String dCity;
        public String aCity;
        public int trainSize;
        public String minPrice;
        public String jumpTo;
    }
}
