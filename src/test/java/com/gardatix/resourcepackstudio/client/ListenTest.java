package com.gardatix.resourcepackstudio.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gardatix.lumilib.client.Ui;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import net.minecraft.class_4228;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 8, Listen: a sound card plays its sound (the sound device writes it to RPS_SOUND_OUT) while
 * the game's sounds are paused; the volume slider sets the gain. Pack S's pig/say1 is vanilla's say2.
 */
class ListenTest {
	static final Path SOUNDS = Game.VANILLA.resolve("assets/minecraft/sounds/mob/pig");

	@Test
	void playSoundCards(@TempDir Path dir) throws Exception {
		Game g = Game.load(dir);
		g.folderPack("S", Map.of("assets/minecraft/sounds/mob/pig/say1.ogg", Files.readAllBytes(SOUNDS.resolve("say2.ogg"))));
		g.started();
		g.open();
		Driver d = new Driver(g);
		d.search("say1");
		d.row(41);

		assertEquals(frames(SOUNDS.resolve("say1.ogg")), play(g, d, 0)[0]);
		double[] full = play(g, d, 1);
		assertEquals(frames(SOUNDS.resolve("say2.ogg")), full[0]);

		// 50 % is a quarter of the way along the 140 px track (0 to 200 %): 6 dB quieter.
		d.click(159 + Ui.widthSmall(g.client.font(), "Volume") + 12 + 35, 74);
		assertEquals(0.5f, SoundPreview.volume(), 0.01f);
		double[] half = play(g, d, 1);
		assertEquals(-6.02, 20 * Math.log10(half[1] / full[1]), 0.5);
	}

	/** Clicks card i, checks the game is paused until the sound ends; the WAV's frames and RMS. */
	static double[] play(Game g, Driver d, int card) throws Exception {
		d.card(card, Driver.SOUND_GRID);
		assertTrue(g.client.method_1483().paused());
		g.until(() -> !g.client.method_1483().paused());
		try (AudioInputStream in = AudioSystem.getAudioInputStream(Path.of(System.getenv("RPS_SOUND_OUT")).toFile())) {
			byte[] b = in.readAllBytes();
			double sum = 0;
			for (int i = 0; i + 1 < b.length; i += 2) {
				short s = (short) (b[i] & 0xFF | b[i + 1] << 8);
				sum += s * (double) s;
			}
			return new double[] {in.getFrameLength(), Math.sqrt(sum / (b.length / 2))};
		}
	}

	static double frames(Path ogg) throws Exception {
		try (class_4228 s = new class_4228(Files.newInputStream(ogg))) {
			return s.method_59757().remaining() / s.method_19719().getFrameSize();
		}
	}
}
