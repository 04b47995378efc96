/** Stand-in for the host app's request parameter base (com.lantalio.patch.model.param). */
package com.lantalio.patch.model.param;

import java.io.Serializable;

public class BaseParam implements Serializable {
    private static final long serialVersionUID = 1;
}
