/*
 * Reply wrapper holding a list of image banners, each an image URL and a link URL. Both nested
 * classes are Serializable so the reply can travel in a Bundle.
 */
package com.lantalio.atom.bus.model.response;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;
import java.util.List;

public class BusImageBannerResult extends BaseResult {

    public BusImageBannerData data;

    public static class BusImageBannerData implements Serializable {
        public List<Banner> banners;
    }

    public static class Banner implements Serializable {
        public String imgUrl;
        public String linkUrl;
    }
}
