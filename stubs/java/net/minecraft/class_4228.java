// Stand-in for Minecraft's Ogg Vorbis audio stream (class_4228): decodes a whole Ogg Vorbis file to
// 16-bit PCM with LWJGL's stb_vorbis.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

import javax.sound.sampled.AudioFormat;

import org.lwjgl.stb.STBVorbis;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.system.MemoryUtil;

public class class_4228 implements AutoCloseable {
	private final AudioFormat format;
	/** Interleaved signed 16-bit samples, little-endian. */
	private final ByteBuffer samples;

	/**
	 * Reads {@code in} to its end (and closes it) and decodes every sample.
	 *
	 * @throws IOException when the stream cannot be read or is not Ogg Vorbis
	 */
	public class_4228(InputStream in) throws IOException {
		byte[] data;
		try (in) {
			data = in.readAllBytes();
		}
		ByteBuffer encoded = MemoryUtil.memAlloc(Math.max(1, data.length));
		try (MemoryStack stack = MemoryStack.stackPush()) {
			encoded.put(data).flip();
			IntBuffer channels = stack.mallocInt(1), rate = stack.mallocInt(1);
			ShortBuffer pcm = STBVorbis.stb_vorbis_decode_memory(encoded, channels, rate);
			if (pcm == null) throw new IOException("Not an Ogg Vorbis stream");
			try {
				format = new AudioFormat(rate.get(0), 16, channels.get(0), true, false);
				samples = ByteBuffer.allocate(pcm.remaining() * 2).order(ByteOrder.LITTLE_ENDIAN);
				samples.asShortBuffer().put(pcm);
			} finally {
				MemoryUtil.memFree(pcm);
			}
		} finally {
			MemoryUtil.memFree(encoded);
		}
	}

	/** The PCM format: signed 16-bit little-endian, with the stream's sample rate and channels. */
	public AudioFormat method_19719() {
		return format;
	}

	/** Every sample, interleaved, as little-endian 16-bit values. */
	public ByteBuffer method_59757() {
		return samples.duplicate().order(ByteOrder.LITTLE_ENDIAN);
	}

	/** Nothing native is held once decoded. */
	@Override
	public void close() {
	}
}
