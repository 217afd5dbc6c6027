// Stand-in for Minecraft's resource pack profile (class_3288): one entry of the pack list, with its id
// and whether it is required.
package net.minecraft;

public class class_3288 {
	private final String id;
	private final boolean required;

	/**
	 * @param id       {@code vanilla} or {@code file/<name>}
	 * @param required whether the pack is always enabled
	 */
	public class_3288(String id, boolean required) {
		this.id = id;
		this.required = required;
	}

	/** The id: {@code vanilla} or {@code file/<zip or folder name>}. */
	public String method_14463() {
		return id;
	}

	/** Whether the pack is required (always enabled). */
	public boolean method_14464() {
		return required;
	}

	@Override
	public String toString() {
		return id;
	}
}
