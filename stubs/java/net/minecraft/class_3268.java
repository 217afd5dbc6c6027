// Stand-in for Minecraft's default resource pack (class_3268): the game's own assets, read here from a
// folder that holds assets/ (the example host's --assets, e.g. stubs/vanilla).
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class class_3268 implements class_3262 {
	private static final Logger LOGGER = LoggerFactory.getLogger("minecraft");

	private final Path root;

	/** @param root the folder holding {@code assets/} */
	public class_3268(Path root) {
		this.root = root.toAbsolutePath().normalize();
	}

	@Override
	public class_7367<InputStream> method_14405(class_3264 type, class_2960 id) {
		Path file = file(type, id.method_12836(), id.method_12832());
		if (file == null || !Files.isRegularFile(file)) return null;
		return () -> Files.newInputStream(file);
	}

	@Override
	public void method_14408(class_3264 type, String namespace, String prefix, class_7664 out) {
		Path nsRoot = file(type, namespace, "");
		if (nsRoot == null) return;
		Path dir = prefix.isEmpty() ? nsRoot : file(type, namespace, prefix);
		if (dir == null || !Files.isDirectory(dir)) return;
		List<Path> files = new ArrayList<>();
		try (Stream<Path> walk = Files.walk(dir)) {
			walk.filter(Files::isRegularFile).sorted().forEach(files::add);
		} catch (IOException | UncheckedIOException e) {
			LOGGER.warn("Could not list {}", dir, e);
			return;
		}
		for (Path f : files) {
			String rel = nsRoot.relativize(f).toString().replace(f.getFileSystem().getSeparator(), "/");
			class_2960 id;
			try {
				id = class_2960.method_12829(namespace + ":" + rel);
			} catch (RuntimeException e) {
				id = null;
			}
			if (id == null) {
				LOGGER.warn("Invalid path in the default pack: {}:{}, ignoring", namespace, rel);
				continue;
			}
			out.accept(id, () -> Files.newInputStream(f));
		}
	}

	/** The file of {@code <type dir>/<namespace>/<path>}, or null when it would leave the pack's folder. */
	private Path file(class_3264 type, String namespace, String path) {
		if (namespace.isEmpty() || namespace.contains("/") || namespace.contains("\\") || namespace.startsWith(".")) return null;
		Path base = root.resolve(type.directory()).resolve(namespace);
		Path p = base.resolve(path).normalize();
		return p.startsWith(base) ? p : null;
	}

	@Override
	public String toString() {
		return "default pack at " + root;
	}
}
