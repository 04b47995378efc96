/*
 * Holds the build variant as a mutable static, defaulting to BIG.
 */
package com.lantalio.atom.bus.independent;

public class AppInfo {

    public static BuildType buildType = BuildType.BIG;
}
