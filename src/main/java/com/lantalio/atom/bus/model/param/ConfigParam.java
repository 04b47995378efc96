/*
 * Request body carrying only the user identity fields userid, userName and uuid.
 */
package com.lantalio.atom.bus.model.param;

import com.lantalio.patch.model.param.BaseParam;

public class ConfigParam extends BaseParam {

    public String userid;
    public String userName;
    public String uuid;
}
