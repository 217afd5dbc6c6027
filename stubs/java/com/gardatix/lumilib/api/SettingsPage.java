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
    /** Action id → the section it was added under ("" before the first section). */
    private final Map<String, String> sections;

    private SettingsPage(String modId, Map<String, Runnable> actions, Map<String, String> sections) {
        this.modId = modId;
        this.actions = actions;
        this.sections = sections;
    }

    public static Builder builder(String modId) { return new Builder(modId); }

    public String modId() { return modId; }

    /** The action ids, in the order they were added. */
    public List<String> actions() { return new ArrayList<>(actions.keySet()); }

    /** The section an action sits in. */
    public String section(String actionId) { return sections.get(actionId); }

    /** Runs the action with this id on the calling thread. */
    public void runAction(String id) {
        Runnable action = actions.get(id);
        if (action == null) throw new IllegalArgumentException("No action '" + id + "' on the settings page of " + modId);
        action.run();
    }

    public static final class Builder {
        private final String modId;
        private final Map<String, Runnable> actions = new LinkedHashMap<>();
        private final Map<String, String> sections = new LinkedHashMap<>();
        private String section = "";

        private Builder(String modId) { this.modId = modId; }

        /** Starts a section; the actions added after it belong to it. */
        public Builder section(String id) {
            this.section = id;
            return this;
        }

        public Builder action(String id, Runnable action) {
            if (action == null) throw new IllegalArgumentException("action '" + id + "' is null");
            if (actions.containsKey(id)) throw new IllegalArgumentException("duplicate action id '" + id + "'");
            actions.put(id, action);
            sections.put(id, section);
            return this;
        }

        public SettingsPage build() {
            return new SettingsPage(modId, new LinkedHashMap<>(actions), new LinkedHashMap<>(sections));
        }
    }
}
