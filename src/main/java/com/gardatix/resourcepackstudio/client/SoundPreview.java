package com.gardatix.resourcepackstudio.client;

import com.gardatix.resourcepackstudio.ResourcePackStudio;
import com.gardatix.resourcepackstudio.scan.PackScanner;
import com.gardatix.resourcepackstudio.scan.StudioItem;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.SourceDataLine;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3264;
import net.minecraft.class_3419;
import net.minecraft.class_4228;
import net.minecraft.class_7367;

/**
 * Plays a sound preview while the game's own sounds are paused.
 *
 * <p>Only one preview at a time, and starting a new one always stops the
 * previous one.
 */
final class SoundPreview {

	private SoundPreview() {}

	/** The maximum of the volume slider, as a multiplier. */
	static final float MAX_VOLUME = 2f;

	private static volatile SourceDataLine current;
	private static volatile float volume = 1f;
	/**
	 * Bumped by every halt. A preview thread only plays, or hands the sound back, while the ticket
	 * still equals the value it took at start.
	 */
	private static volatile int ticket;
	/**
	 * Keeps mute and unmute from pausing or resuming the game's sounds twice in a row.
	 */
	private static boolean muted;

	/** The preview volume, as a multiplier between 0 and {@link #MAX_VOLUME}. */
	static float volume() {
		return volume;
	}

	/**
	 * Sets the preview volume.
	 *
	 * <p>Changes a sound that is already playing, but never starts one.
	 */
	static void setVolume(float v) {
		volume = v;
		SourceDataLine l = current;
		if (l != null) setGain(l, v);
	}

	/** A vanilla sound, read from the game's own resources. */
	static void playVanilla(StudioItem item) {
		play(() -> {
			class_7367<InputStream> in = class_310.method_1551().method_45573()
					.method_14405(class_3264.field_14188, class_2960.method_60656(item.modern() + ".ogg"));
			if (in == null) return null;
			try (InputStream s = in.get()) {
				return s.readAllBytes();
			}
		});
	}

	/** A sound straight from a scanned pack. */
	static void playVariant(PackScanner.Variant v) {
		String entry = v.entry();
		play(() -> {
			if (v.pack().zip()) {
				try (var zip = new ZipFile(v.pack().path().toFile())) {
					var e = zip.getEntry(entry);
					if (e == null) return null;
					try (var s = zip.getInputStream(e)) {
						return s.readAllBytes();
					}
				}
			}
			return Files.readAllBytes(v.pack().path().resolve(entry));
		});
	}

	/** Stops any preview and gives the game its sound back. */
	static void stop() {
		halt();
		unmute();
	}

	private static synchronized void halt() {
		ticket++;
		SourceDataLine l = current;
		current = null;
		if (l != null) {
			l.stop();
			l.close();
		}
	}

	private static void mute() {
		if (!muted) {
			class_310.method_1551().method_1483().method_71939(new class_3419[0]);
			muted = true;
		}
	}

	private static void unmute() {
		if (muted) {
			class_310.method_1551().method_1483().method_4880();
			muted = false;
		}
	}

	private static void play(Source source) {
		halt();
		mute();
		// Read after halt has bumped the ticket, so this preview owns the current value and any
		// older thread now sees a mismatch.
		final int my = ticket;

		Thread t = new Thread(() -> {
			try {
				byte[] ogg = source.read();
				// This preview may have already been replaced while the file
				// was being read. Starting it anyway would cut off the one
				// that is still running.
				if (ogg == null || my != ticket) {
					finished(my);
					return;
				}

				AudioFormat format;
				byte[] pcm;
				try (class_4228 stream = new class_4228(new ByteArrayInputStream(ogg))) {
					format = stream.method_19719();
					pcm = littleEndian(stream.method_59757(), format);
				}

				// Decoding can take a while, so check again. Skipping finished here is harmless,
				// because it would find the ticket changed and do nothing.
				if (my != ticket) return;
				SourceDataLine line = AudioSystem.getSourceDataLine(format);
				line.open(format);
				setGain(line, volume);
				// Published before playback starts, so setVolume and halt can reach the line while
				// it plays. Checked and published under halt's lock, so a halt after the check
				// above either finds the line or is seen here.
				synchronized (SoundPreview.class) {
					if (my != ticket) {
						line.close();
						return;
					}
					current = line;
				}

				line.start();
				line.write(pcm, 0, pcm.length);
				line.drain();
				line.close();
			} catch (Throwable e) {
				ResourcePackStudio.LOGGER.warn("[Resource Pack Studio] Could not play the sound.", e);
			}
			finished(my);
		}, "Resource Pack Studio - Sound");
		t.setDaemon(true);
		t.start();
	}

	private static void finished(int my) {
		// Give the game its sound back, unless a newer preview has started since.
		class_310.method_1551().execute(() -> {
			if (my == ticket) {
				current = null;
				unmute();
			}
		});
	}

	/** Copies the decoded samples out as little-endian bytes, swapping 16-bit samples when needed. */
	private static byte[] littleEndian(ByteBuffer buf, AudioFormat format) {
		byte[] out = new byte[buf.remaining()];
		// Swap only when the decoder's buffer is not already little-endian but the format claims
		// it is. 8-bit samples have no byte order. For example, the big-endian short 0x1234 is
		// written as bytes 0x34, 0x12.
		if (format.getSampleSizeInBits() == 16 && buf.order() != ByteOrder.LITTLE_ENDIAN && !format.isBigEndian()) {
			for (int i = 0; i + 1 < out.length; i += 2) {
				short s = buf.getShort();
				out[i] = (byte) s;
				out[i + 1] = (byte) (s >> 8);
			}
			return out;
		}
		buf.get(out);
		return out;
	}

	/**
	 * Applies a linear gain to the line's master gain control.
	 *
	 * <p>The multiplier is converted to decibels and clamped to the control's
	 * own range.
	 */
	private static void setGain(SourceDataLine line, float volume) {
		if (!line.isControlSupported(FloatControl.Type.MASTER_GAIN)) return;
		FloatControl gain = (FloatControl) line.getControl(FloatControl.Type.MASTER_GAIN);

		// Zero has no logarithm, so near-silent volumes go to the control's minimum. A volume of
		// 2.0 gives about +6.02 dB and 0.5 gives about -6.02 dB.
		float db = (volume <= 0.0001f)
				? gain.getMinimum()
				: (float) (20.0 * Math.log10(volume));
		// Clamped because the control rejects values outside its own range.
		gain.setValue(Math.max(gain.getMinimum(), Math.min(gain.getMaximum(), db)));
	}

	private interface Source {
		byte[] read() throws Exception;
	}
}
