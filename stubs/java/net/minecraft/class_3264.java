// Stand-in for Minecraft's resource type (class_3264): client resources live under assets/,
// server data under data/.
package net.minecraft;

public enum class_3264 {
	/** Client resources: {@code assets/}. */
	field_14188("assets"),
	/** Server data: {@code data/}. */
	field_14190("data");

	private final String directory;

	class_3264(String directory) {
		this.directory = directory;
	}

	/** Stand-in helper: the top folder of this type inside a pack. */
	public String directory() {
		return directory;
	}
}
