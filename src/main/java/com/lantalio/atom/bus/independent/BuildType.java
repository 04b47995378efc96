/*
 * Names the two build kinds; code reads the current one from AppInfo.buildType.
 */
package com.lantalio.atom.bus.independent;

public enum BuildType {
    BIG, INDEPENDENT
}
