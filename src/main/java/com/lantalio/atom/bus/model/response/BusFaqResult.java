/*
 * Reply wrapper whose data holds a titled text block, an insurance query link and three integer
 * period settings. The nested class is Serializable so the data can be put in intents.
 */
package com.lantalio.atom.bus.model.response;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;

public class BusFaqResult extends BaseResult {

    public BusFaqData data;

    public static class BusFaqData implements Serializable {
        public String title;
        public String contents;
        public String insuranceQueryUrl;
        public int preSalePeriod;
        public int preBookPeriod;
        public int extShowPeriod;
    }
}
