// Stand-in for Minecraft's sound manager (class_1144): the stand-in client plays no sounds of its own,
// so this keeps which categories are paused and logs each change.
package net.minecraft;

import java.util.EnumSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class class_1144 {
	private static final Logger LOGGER = LoggerFactory.getLogger("minecraft");

	private final EnumSet<class_3419> paused = EnumSet.noneOf(class_3419.class);

	public class_1144() {
	}

	/** Pauses the sounds of every category except {@code keep}. */
	public synchronized void method_71939(class_3419... keep) {
		EnumSet<class_3419> pause = EnumSet.allOf(class_3419.class);
		for (class_3419 c : keep) pause.remove(c);
		paused.clear();
		paused.addAll(pause);
		LOGGER.info("Game sounds paused (categories {}), kept playing: {}", paused, EnumSet.complementOf(paused));
	}

	/** Resumes every paused sound. */
	public synchronized void method_4880() {
		LOGGER.info("Game sounds resumed (categories {})", paused);
		paused.clear();
	}

	/** Stand-in helper: whether any category is paused. */
	public synchronized boolean paused() {
		return !paused.isEmpty();
	}
}
