// Stand-in for Minecraft's defaulted registry (class_7922): ids to entries in registration order,
// answering the default entry (air) for an unknown id.
package net.minecraft;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_7922<T> implements Iterable<T> {
	/** One consistent state; replaced whole, so readers on other threads never see a half-filled registry. */
	private record Contents<T>(Map<class_2960, T> byId, Map<T, class_2960> byValue, List<T> inOrder) {
	}

	private final class_2960 defaultId;
	private volatile Contents<T> contents = new Contents<>(Map.of(), Map.of(), List.of());

	/** @param defaultId the id whose entry answers for unknown ids */
	public class_7922(class_2960 defaultId) {
		this.defaultId = defaultId;
	}

	/** The id of {@code value}; the default id for an entry that is not registered. */
	public class_2960 method_10221(T value) {
		class_2960 id = contents.byValue().get(value);
		return id == null ? defaultId : id;
	}

	/** The entry of {@code id}; the default entry for an unknown id. */
	public T method_63535(class_2960 id) {
		Contents<T> c = contents;
		T value = id == null ? null : c.byId().get(id);
		return value != null ? value : c.byId().get(defaultId);
	}

	@Override
	public Iterator<T> iterator() {
		return contents.inOrder().iterator();
	}

	/** Stand-in helper: the number of entries. */
	public int size() {
		return contents.inOrder().size();
	}

	/** Replaces every entry with {@code entries}, in their order (used by {@link class_7923#load}). */
	synchronized void replaceAll(Map<class_2960, T> entries) {
		Map<class_2960, T> byId = new LinkedHashMap<>();
		Map<T, class_2960> byValue = new IdentityHashMap<>();
		for (Map.Entry<class_2960, T> e : entries.entrySet()) {
			if (byId.containsKey(e.getKey())) throw new IllegalStateException("Duplicate id " + e.getKey());
			if (byValue.containsKey(e.getValue())) throw new IllegalStateException("Entry registered twice: " + e.getKey());
			byId.put(e.getKey(), e.getValue());
			byValue.put(e.getValue(), e.getKey());
		}
		contents = new Contents<>(Collections.unmodifiableMap(byId), Collections.unmodifiableMap(byValue),
				List.copyOf(byId.values()));
	}

	@Override
	public String toString() {
		return "registry (" + size() + " entries, default " + defaultId + ")";
	}
}
