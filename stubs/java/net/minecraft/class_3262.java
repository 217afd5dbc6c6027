// Stand-in for Minecraft's resource pack interface (class_3262): opens one file of the pack by id
// and lists the files below a folder of a namespace.
package net.minecraft;

import java.io.InputStream;

public interface class_3262 {
	/**
	 * The file {@code <type dir>/<namespace>/<path>} of the pack as an opener, or null when the pack
	 * has no such file.
	 */
	class_7367<InputStream> method_14405(class_3264 type, class_2960 id);

	/**
	 * Hands every file below {@code <type dir>/<namespace>/<prefix>/} to {@code out}, with ids whose
	 * paths run from the namespace root (e.g. {@code sounds/mob/pig/say1.ogg}).
	 */
	void method_14408(class_3264 type, String namespace, String prefix, class_7664 out);

	/** Receives one listed file: its id and an opener for it. */
	@FunctionalInterface
	interface class_7664 {
		void accept(class_2960 id, class_7367<InputStream> supplier);
	}
}
