/*
 * Holds public static, non-final strings for the SDK version, build date and bundled module list.
 */
package com.taobao.version;

public class sdkversion {
    public static String version = "1.0.7";
    public static String buildDate = "2012-8-31";
    public static String description = "这是Taobao android SDK包。包括：apiconnector,imagepool,datalogic,filecache等模块";
}
