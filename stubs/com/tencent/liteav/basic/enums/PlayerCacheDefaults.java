// Stand-in for Tencent's live SDK (PlayerCacheDefaults): the player's default cache times in seconds. Not the real SDK.
package com.tencent.liteav.basic.enums;

public class PlayerCacheDefaults {

    public static final float defaultCacheTime = 5.0f;
    public static final float defaultMaxCacheTime = 5.0f;
}
