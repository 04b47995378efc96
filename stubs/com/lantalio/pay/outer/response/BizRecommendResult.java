/** Stand-in for the host's business-recommendation reply (com.lantalio.pay.outer.response), a plain model. */
package com.lantalio.pay.outer.response;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;
import java.util.List;

public class BizRecommendResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public BizRecommendData data;

    public static class BizRecommendData implements Serializable {
        private static final long serialVersionUID = 1L;

        public List<Recommend> recommends;
    }

    public static class Recommend implements Serializable {
        private static final long serialVersionUID = 1L;

        public String clientUrl;
        public ViewInfo viewInfo;
    }

    public static class ViewInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public String title;
        public String icon;
        public String id;
        public List<Activity> activity;
    }

    public static class Activity implements Serializable {
        private static final long serialVersionUID = 1L;

        public int colorType;
        public String label;
    }
}
