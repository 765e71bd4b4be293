// Stand-in for MobTech SecVerify's UiLocationHelper (the Mob SDK is not served here): where the
// login page's views were on screen, per view name. The stand-in draws no page, so none are known.
package com.mob.secverify;

import java.util.HashMap;
import java.util.List;

public final class UiLocationHelper {
    private static final UiLocationHelper INSTANCE = new UiLocationHelper();

    private UiLocationHelper() {
    }

    public static UiLocationHelper getInstance() {
        return INSTANCE;
    }

    public HashMap<String, List<Integer>> getViewLocations() {
        return new HashMap<>();
    }
}
