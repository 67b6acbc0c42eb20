// Stand-in for the beauty SDK (renderer and licence): the sticker list address, on a server of this machine set by the system property mh.server. Not the real SDK.
package com.tormeria.beautylibrary.utils;

public class UrlUtils {

    public static String getMotionListUrl() {
        return System.getProperty("mh.server", "http://localhost:8080") + "/tiezhi/motion/list";
    }
}
