/*
 * Test helpers that run ffmpeg and ffprobe, which must be on the PATH. make writes a clip and
 * calls register, which probes the file and records its duration, size and rotation with
 * ShadowMediaMetadataRetriever and ShadowMediaPlayer, keyed by path, so the app sees those values.
 * brightness samples decoded pixels, and run is the shared process runner that fails on a non-zero
 * exit.
 */
package com.nordetix.videocut;

import android.media.MediaMetadataRetriever;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Makes small clips with ffmpeg and feeds a file's real metadata (ffprobe) to Robolectric's media
 * shadows, which stand for the device's media framework.
 */
public final class TestVideos {
	/** A clip of the given length and size, tagged with a rotation. */
	public static File make(File dir, String name, int seconds, int width, int height, int rotation) throws Exception {
		File file = new File(dir, name);
		// A test pattern at 30 fps plus a sine tone, both lasting the given seconds; -shortest
		// ends the file with the shorter stream, and -y overwrites an existing file.
		run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=" + width + "x" + height + ":rate=30:duration=" + seconds,
				"-f", "lavfi", "-i", "sine=duration=" + seconds, "-c:v", "libx264", "-preset", "ultrafast", "-c:a", "aac", "-shortest", file.getPath());
		if (rotation != 0) {
			// ffmpeg writes the rotation only when it copies the streams.
			File rotated = new File(dir, "rotated-" + name);
			run("ffmpeg", "-v", "error", "-y", "-i", file.getPath(), "-c", "copy", "-metadata:s:v:0", "rotate=" + rotation, rotated.getPath());
			// The rotated copy takes the original's name, so callers get the same path either way.
			rotated.renameTo(file);
		}
		register(file.getPath());
		return file;
	}

	/** Registers duration, size and rotation of a video file with the media shadows. */
	public static Map<String, String> register(String path) throws Exception {
		Map<String, String> info = probe(path);
		// Seconds as text become whole milliseconds: 2.5 gives 2500.
		String duration = String.valueOf(Math.round(Double.parseDouble(info.get("duration")) * 1000));
		// ffprobe gives the display matrix's counter-clockwise degrees; Android reports clockwise.
		int rotation = ((-(int) Double.parseDouble(info.getOrDefault("rotation", "0"))) % 360 + 360) % 360;
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, duration);
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, info.get("width"));
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, info.get("height"));
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, String.valueOf(rotation));
		// The player shadow gets the same duration and a preparation delay of 0.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(Integer.parseInt(duration), 0));
		return info;
	}

	/** width, height, rotation, duration (s), sample_rate of the file's first streams. */
	public static Map<String, String> probe(String path) throws Exception {
		Map<String, String> info = new HashMap<>();
		String out = run("ffprobe", "-v", "error", "-show_entries",
				"stream=width,height,sample_rate:stream_side_data=rotation:format=duration", "-of", "default=nw=1", path);
		for (String line : out.split("\n")) {
			String[] pair = line.split("=", 2);
			if (pair.length == 2 && !pair[1].equals("N/A")) {
				// putIfAbsent keeps the first stream's value, which is the video stream's for
				// width and height; N/A values are skipped, so a missing duration leaves the key
				// absent.
				info.putIfAbsent(pair[0], pair[1]);
			}
		}
		return info;
	}

	/** The mean brightness (0..255) of the 4x4 block at x, y of the first frame, unturned. */
	public static int brightness(File video, int x, int y) throws Exception {
		// -noautorotate samples the frame as stored, ignoring the rotation tag; the output is 16
		// gray bytes, one per pixel.
		String gray = run("ffmpeg", "-v", "error", "-noautorotate", "-i", video.getPath(), "-vf", "crop=4:4:" + x + ":" + y, "-frames:v", "1",
				"-f", "rawvideo", "-pix_fmt", "gray", "-");
		// run decodes bytes as ISO-8859-1, which maps each byte to the char of the same value, so
		// this is the mean: 16 bytes of 128 give 128.
		return gray.chars().sum() / gray.length();
	}

	public static String run(String... command) throws Exception {
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		// Reading all the output before waitFor keeps a full pipe from stalling the process;
		// stderr is merged into the same stream.
		String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
		if (process.waitFor() != 0) {
			// AppStart catches this exception when ffprobe can't read a file.
			throw new IllegalStateException(String.join(" ", command) + "\n" + out);
		}
		return out;
	}
}
