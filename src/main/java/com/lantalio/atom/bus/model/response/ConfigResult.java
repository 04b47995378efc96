/*
 * Configuration response whose data lists extra share messages, reusing the ShareMsg type from
 * BusOrderDetailResult.
 */
package com.lantalio.atom.bus.model.response;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;
import java.util.List;

public class ConfigResult extends BaseResult {

    public ConfigData data;

    public static class ConfigData implements Serializable {
        public List<BusOrderDetailResult.ShareMsg> extendShareMsgs;
    }
}
