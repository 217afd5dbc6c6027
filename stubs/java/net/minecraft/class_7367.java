// Stand-in for Minecraft's resource opener (class_7367): a supplier that may throw IOException,
// handed out by packs to open a file only when it is read.
package net.minecraft;

import java.io.IOException;

@FunctionalInterface
public interface class_7367<T> {
	T get() throws IOException;
}
