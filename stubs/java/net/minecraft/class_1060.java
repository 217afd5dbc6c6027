// Stand-in for Minecraft's texture manager (class_1060): textures registered under ids, looked up by the
// drawing stand-in (class_332) for its blits.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class class_1060 {
    private final Map<class_2960, class_1043> textures = new ConcurrentHashMap<>();

    /** Registers a texture under the id, closing the one that stood there. */
    public void method_4616(class_2960 id, class_1043 texture) {
        class_1043 old = textures.put(id, texture);
        if (old != null && old != texture) old.close();
    }

    /** Releases (closes) the texture under the id, if any. */
    public void method_4615(class_2960 id) {
        class_1043 old = textures.remove(id);
        if (old != null) old.close();
    }

    /** Stand-in: the pixels of the texture under the id, or null. */
    public BufferedImage image(class_2960 id) {
        class_1043 t = id == null ? null : textures.get(id);
        return t == null || t.image() == null ? null : t.image().image();
    }

    /** Stand-in: the ids registered now. */
    public Set<class_2960> ids() { return Set.copyOf(textures.keySet()); }
}
