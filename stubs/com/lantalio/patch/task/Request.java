/** Stand-in for the host app's network request (com.lantalio.patch.task): asks the in-process bus server, answers on the main thread. */
package com.lantalio.patch.task;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.lantalio.patch.model.param.BaseParam;
import com.lantalio.server.bus.BusServer;

import java.io.Serializable;

public final class Request {
    private static boolean serverReachable = true;

    public static void setServerReachable(boolean reachable) {
        serverReachable = reachable;
    }

    public static void startRequest(TaskCallback cb, BaseParam param, IServiceMap key, RequestFeature... features) {
        startRequest(cb, param, null, key, features);
    }

    public static void startRequest(final TaskCallback cb, BaseParam param, Serializable ext, IServiceMap key,
                                    RequestFeature... features) {
        final NetworkParam np = new NetworkParam();
        np.key = key;
        np.param = param;
        np.ext = ext;
        final boolean reached = serverReachable;
        if (reached) {
            String reply = BusServer.handle(key.name(), JSON.toJSONString(param));
            np.result = JSON.parseObject(reply, key.getClazz());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (reached) {
                    cb.onMsgSearchComplete(np);
                } else {
                    cb.onNetError(np);
                }
            }
        });
    }
}
