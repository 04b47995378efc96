/*
 * Response whose data lists notice entries, each carrying an integer hight, a srcUrl and a toUrl.
 */
package com.lantalio.atom.bus.model.response;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;
import java.util.List;

public class TrainIndexResult extends BaseResult {

    public TrainIndexData data;

    public static class TrainIndexData implements Serializable {
        public List<TrainNoticeInfo> notices;
    }

    public static class TrainNoticeInfo implements Serializable {
        public int hight;
        public String srcUrl;
        public String toUrl;
    }
}
