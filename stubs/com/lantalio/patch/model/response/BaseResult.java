/** Stand-in for the host app's response base (com.lantalio.patch.model.response): the status every reply carries. */
package com.lantalio.patch.model.response;

import java.io.Serializable;

public class BaseResult implements Serializable {
    private static final long serialVersionUID = 1;

    public BStatus bstatus = new BStatus();

    public static class BStatus implements Serializable {
        private static final long serialVersionUID = 1;

        public int code;
        public String des;
    }

    public interface BaseData extends Serializable {
    }
}
