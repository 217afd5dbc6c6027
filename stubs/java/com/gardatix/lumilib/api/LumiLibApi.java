// Stand-in for LumiLib's LumiLibApi, written from the mod's calls: keeps every registered LumiMod so the
// example host can open a mod's screen or run a settings action.
package com.gardatix.lumilib.api;

import java.util.ArrayList;
import java.util.List;

public final class LumiLibApi {
    private static final List<LumiMod> MODS = new ArrayList<>();

    private LumiLibApi() {}

    /** Registers a mod; a second registration under the same id replaces the first. */
    public static synchronized void register(LumiMod mod) {
        if (mod == null) throw new IllegalArgumentException("mod is null");
        MODS.removeIf(m -> m.id().equals(mod.id()));
        MODS.add(mod);
    }

    /** Stand-in extra for the example host: the registered mods, in registration order. */
    public static synchronized List<LumiMod> mods() {
        return List.copyOf(MODS);
    }
}
