// Stand-in for Minecraft's Ogg Vorbis audio stream (class_4228): decodes a whole Ogg Vorbis file to
// 16-bit PCM with LWJGL's stb_vorbis.
package net.minecraft;

import static org.lwjgl.system.MemoryUtil.NULL;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import javax.sound.sampled.AudioFormat;

import org.lwjgl.stb.STBVorbis;
import org.lwjgl.stb.STBVorbisInfo;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.system.MemoryUtil;

public class class_4228 implements AutoCloseable {
	private final AudioFormat format;
	/** Interleaved signed 16-bit samples, little-endian, in native memory; null once closed. */
	private ByteBuffer samples;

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
		if (data.length == 0) throw new IOException("Empty Ogg Vorbis stream");
		ByteBuffer encoded = MemoryUtil.memAlloc(data.length);
		long out = NULL;
		try (MemoryStack stack = MemoryStack.stackPush()) {
			encoded.put(data).flip();
			IntBuffer error = stack.mallocInt(1);
			long handle = STBVorbis.stb_vorbis_open_memory(encoded, error, null);
			if (handle == NULL) throw new IOException("Not an Ogg Vorbis stream (stb_vorbis error " + error.get(0) + ")");
			try {
				STBVorbisInfo info = STBVorbisInfo.malloc(stack);
				STBVorbis.stb_vorbis_get_info(handle, info);
				int channels = info.channels();
				int rate = info.sample_rate();
				if (channels <= 0 || rate <= 0) throw new IOException("Bad Ogg Vorbis header: " + channels + " channel(s), " + rate + " Hz");
				this.format = new AudioFormat(rate, 16, channels, true, false);

				// The length is known for streams in memory; grown below should it fall short.
				long capacity = Math.max(STBVorbis.stb_vorbis_stream_length_in_samples(handle), 4096) * (long) channels;
				out = MemoryUtil.nmemAllocChecked(capacity * 2);
				long used = 0; // shorts
				while (true) {
					if (capacity - used < channels) {
						capacity *= 2;
						out = MemoryUtil.nmemReallocChecked(out, capacity * 2);
					}
					int room = (int) Math.min(capacity - used, Integer.MAX_VALUE & ~7);
					int frames = STBVorbis.nstb_vorbis_get_samples_short_interleaved(handle, channels, out + used * 2, room);
					if (frames <= 0) break;
					used += (long) frames * channels;
				}
				if (used * 2 > Integer.MAX_VALUE) throw new IOException("Ogg Vorbis stream too long");
				ByteBuffer pcm = MemoryUtil.memByteBuffer(out, (int) (used * 2));
				if (ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN) {
					for (int i = 0; i + 1 < pcm.limit(); i += 2) {
						byte b = pcm.get(i);
						pcm.put(i, pcm.get(i + 1));
						pcm.put(i + 1, b);
					}
				}
				this.samples = pcm.order(ByteOrder.LITTLE_ENDIAN);
				out = NULL; // owned by samples now
			} finally {
				STBVorbis.stb_vorbis_close(handle);
			}
		} finally {
			if (out != NULL) MemoryUtil.nmemFree(out);
			MemoryUtil.memFree(encoded);
		}
	}

	/** The PCM format: signed 16-bit little-endian, with the stream's sample rate and channels. */
	public AudioFormat method_19719() {
		return format;
	}

	/** Every sample, interleaved, as little-endian 16-bit values (a view over memory freed by {@link #close}). */
	public synchronized ByteBuffer method_59757() {
		if (samples == null) throw new IllegalStateException("Ogg Vorbis stream already closed");
		return samples.duplicate().order(ByteOrder.LITTLE_ENDIAN);
	}

	/** Frees the decoded samples. */
	@Override
	public synchronized void close() {
		if (samples != null) {
			MemoryUtil.memFree(samples);
			samples = null;
		}
	}
}
