/** Stand-in for the host app's request record (com.lantalio.patch.task): what was asked and what came back. */
package com.lantalio.patch.task;

import com.lantalio.patch.model.param.BaseParam;
import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;

public class NetworkParam {
    public IServiceMap key;
    public BaseParam param;
    public Serializable ext;
    public BaseResult result;
}
