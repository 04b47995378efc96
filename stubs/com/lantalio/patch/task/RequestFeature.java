/** Stand-in for the host app's request options (com.lantalio.patch.task); accepted and without effect in the stand-in. */
package com.lantalio.patch.task;

public enum RequestFeature {
    BLOCK, CANCELABLE, ADD_CANCELPRE, ADD_CANCELSAMET
}
