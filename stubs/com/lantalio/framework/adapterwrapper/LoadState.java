/** Stand-in for the host framework's load-more state (com.lantalio.framework.adapterwrapper). */
package com.lantalio.framework.adapterwrapper;

public enum LoadState {
    LOADING, FAILED, DONE
}
