// Stand-in for LumiLib's SettingsPage, written from the mod's calls: a mod's settings page built from
// sections and actions; the actions are kept by id.
package com.gardatix.lumilib.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SettingsPage {
    private final String modId;
    /** Action id → its action, in the order they were added. */
    private final Map<String, Runnable> actions;
    private SettingsPage(String modId, Map<String, Runnable> actions) {
        this.modId = modId;
        this.actions = actions;
    }

    public static Builder builder(String modId) { return new Builder(modId); }

    /** The action ids, in the order they were added. */
    public List<String> actions() { return new ArrayList<>(actions.keySet()); }

    /** Runs the action with this id on the calling thread. */
    public void runAction(String id) {
        Runnable action = actions.get(id);
        if (action == null) throw new IllegalArgumentException("No action '" + id + "' on the settings page of " + modId);
        action.run();
    }

    public static final class Builder {
        private final String modId;
        private final Map<String, Runnable> actions = new LinkedHashMap<>();

        private Builder(String modId) { this.modId = modId; }

        /** Starts a section; the stand-in keeps one list of actions, so nothing changes here. */
        public Builder section(String id) {
            return this;
        }

        public Builder action(String id, Runnable action) {
            if (action == null) throw new IllegalArgumentException("action '" + id + "' is null");
            if (actions.containsKey(id)) throw new IllegalArgumentException("duplicate action id '" + id + "'");
            actions.put(id, action);
            return this;
        }

        public SettingsPage build() {
            return new SettingsPage(modId, new LinkedHashMap<>(actions));
        }
    }
}
