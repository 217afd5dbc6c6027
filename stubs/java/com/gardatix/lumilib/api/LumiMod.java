// Stand-in for LumiLib's LumiMod, written from the mod's calls: what a mod hands over when it registers
// (id, name, version, description, icon, screen factory, settings page factory).
package com.gardatix.lumilib.api;

import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_437;

public final class LumiMod {
    private final String id;
    private final class_2561 name;
    private final String version;
    private final class_2561 description;
    private final Function<class_437, class_437> screen;
    private final Supplier<SettingsPage> settings;

    /** Nothing is built here: the screen and the settings page are made when asked for. */
    public LumiMod(String id, class_2561 name, String version, class_2561 description, class_2960 icon,
                   Function<class_437, class_437> screen, Supplier<SettingsPage> settings) {
        this.id = id;
        this.name = name;
        this.version = version;
        this.description = description;
        this.screen = screen;
        this.settings = settings;
    }

    public String id() { return id; }

    public class_2561 name() { return name; }

    public String version() { return version; }

    public class_2561 description() { return description; }

    /** A new screen of the mod, returning to parent when closed. */
    public class_437 screen(class_437 parent) { return screen.apply(parent); }

    /** A new settings page of the mod. */
    public SettingsPage settings() { return settings.get(); }
}
