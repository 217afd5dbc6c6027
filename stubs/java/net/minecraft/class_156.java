// Stand-in for Minecraft's Util (class_156): only the operating system's opener, which shows a file or
// folder in the desktop's file manager (xdg-open on Linux, as the game does there).
package net.minecraft;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class class_156 {
	private static final Logger LOGGER = LoggerFactory.getLogger("minecraft");
	/** System property that replaces the opener command (split at spaces), e.g. {@code true} or a script. */
	public static final String OPENER_PROPERTY = "rps.opener";

	private static final OperatingSystem OS = new OperatingSystem();

	private class_156() {
	}

	/** The operating system this runs on (Linux here). */
	public static OperatingSystem method_668() {
		return OS;
	}

	/** The desktop opener of the running system. */
	public static final class OperatingSystem {
		private OperatingSystem() {
		}

		/** Opens {@code file} with the desktop's opener, without waiting for it; failures are logged. */
		public void method_672(File file) {
			List<String> command = command(file);
			LOGGER.info("Opening {}: {}", file, String.join(" ", command));
			try {
				Process process = new ProcessBuilder(command).inheritIO().start();
				process.getOutputStream().close();
				process.onExit().thenAccept(p -> {
					if (p.exitValue() != 0) LOGGER.warn("{} exited with {}", command.get(0), p.exitValue());
				});
			} catch (IOException e) {
				LOGGER.error("Couldn't open {}", file, e);
			}
		}

		/** Stand-in helper: the command {@link #method_672} runs for {@code file}. */
		public List<String> command(File file) {
			String opener = System.getProperty(OPENER_PROPERTY, "xdg-open").trim();
			List<String> command = new ArrayList<>();
			for (String part : opener.split("\\s+")) if (!part.isEmpty()) command.add(part);
			if (command.isEmpty()) command.add("xdg-open");
			command.add(file.getAbsolutePath());
			return command;
		}
	}
}
