// Stand-in for Minecraft's resource type (class_3264): only client resources, which live under assets/.
package net.minecraft;

public enum class_3264 {
	/** Client resources: {@code assets/}. */
	field_14188("assets");

	private final String directory;

	class_3264(String directory) {
		this.directory = directory;
	}

	/** Stand-in helper: the top folder of this type inside a pack. */
	public String directory() {
		return directory;
	}
}
