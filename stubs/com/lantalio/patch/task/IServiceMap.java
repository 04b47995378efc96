/** Stand-in for the host app's service key (com.lantalio.patch.task): the service name and its result class. */
package com.lantalio.patch.task;

import com.lantalio.patch.model.response.BaseResult;

public interface IServiceMap {
    String name();

    Class<? extends BaseResult> getClazz();
}
