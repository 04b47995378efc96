/** Stand-in for the host app's request callback (com.lantalio.patch.task). */
package com.lantalio.patch.task;

public interface TaskCallback {
    void onMsgSearchComplete(NetworkParam p);

    void onNetError(NetworkParam p);
}
