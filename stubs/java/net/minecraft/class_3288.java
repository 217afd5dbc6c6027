// Stand-in for Minecraft's resource pack profile (class_3288): one entry of the pack list, with its id
// and whether it is required.
package net.minecraft;

import java.nio.file.Path;

public class class_3288 {
	private final String id;
	private final boolean required;
	private final Path path;
	private final String description;

	/**
	 * @param id          {@code vanilla} or {@code file/<name>}
	 * @param required    whether the pack is always enabled
	 * @param path        the pack's zip or folder, null for the built-in pack
	 * @param description the description from pack.mcmeta ("" when none)
	 */
	public class_3288(String id, boolean required, Path path, String description) {
		this.id = id;
		this.required = required;
		this.path = path;
		this.description = description;
	}

	/** The id: {@code vanilla} or {@code file/<zip or folder name>}. */
	public String method_14463() {
		return id;
	}

	/** Whether the pack is required (always enabled). */
	public boolean method_14464() {
		return required;
	}

	/** Stand-in helper: the pack's zip or folder; null for the built-in pack. */
	public Path path() {
		return path;
	}

	/** Stand-in helper: the description read from pack.mcmeta. */
	public String description() {
		return description;
	}

	@Override
	public String toString() {
		return id;
	}
}
