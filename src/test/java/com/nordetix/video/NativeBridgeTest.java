/*
 * Robolectric unit tests for the command, bean builder and progress listener code in
 * com.nordetix.video. The command string is split into an argument array, the builder checks its
 * files before it builds, and each class sends progress only to its own static listener.
 */
package com.nordetix.video;

import static org.junit.Assert.*;

import com.nordetix.video.jni.RcVideo;
import com.nordetix.video.jni.RcVideoBean;
import com.nordetix.video.util.CommonUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeBridgeTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void setCmdStrPutsFfmpegInSlotZeroAndSplitsOnRunsOfSpaces() {
		// ffmpeg goes first and runs of spaces collapse, but a tab doesn't split, so -y and b.mp4
		// stay one argument.
		String[] expected = { "ffmpeg", "-i", "a.mp4", "-y\tb.mp4" };
		CommonUtil util = new CommonUtil();
		util.setCmdStr("-i  a.mp4 -y\tb.mp4");
		assertArrayEquals(expected, util.getCmdStr());
		RcVideo video = new RcVideo();
		video.setCmdStr("-i  a.mp4 -y\tb.mp4");
		assertArrayEquals(expected, video.getCmdStr());
	}

	/**
	 * Passes only if build throws FileNotFoundException; any other exception fails the test.
	 */
	private static void assertBuildFails(RcVideoBean.RcVideoBeanBuilder builder) throws Exception {
		try {
			builder.build();
			fail();
		} catch (FileNotFoundException expected) {
		}
	}

	@Test
	public void builderChecksInputAndAudioCreatesOutputAndCountsFrames() throws Exception {
		File input = tmp.newFile("in.mp4");
		File output = new File(tmp.getRoot(), "out.mp4");
		// The rejected inputs are a missing file, a directory, and an existing input with a
		// missing audio file.
		assertBuildFails(new RcVideoBean.RcVideoBeanBuilder().setInputFileName(new File(tmp.getRoot(), "none.mp4").getPath()));
		assertBuildFails(new RcVideoBean.RcVideoBeanBuilder().setInputFileName(tmp.getRoot().getPath()));
		assertBuildFails(new RcVideoBean.RcVideoBeanBuilder().setInputFileName(input.getPath()).setAudioFile(output.getPath()));
		// A rejected build must not create the output file.
		assertFalse(output.exists());
		// An empty audio name is accepted, and a successful build creates the output file.
		RcVideoBean bean = new RcVideoBean.RcVideoBeanBuilder().setInputFileName(input.getPath()).setAudioFile("")
				.setOutputFileName(output.getPath()).setDurationLong(2500).build();
		assertTrue(output.isFile());
		// frameCount is read by reflection; for a duration of 2500 it must be 90.
		Field frameCount = RcVideoBean.class.getDeclaredField("frameCount");
		frameCount.setAccessible(true);
		assertEquals(90, frameCount.getInt(bean));
	}

	@Test
	public void writeProcessReachesOnlyTheListenerSetOnItsClass() throws Exception {
		List<String> heard = new ArrayList<>();
		// Each class keeps its own static listener, so each writeProcess call must reach exactly
		// one of the three.
		RcVideoBean.setOnSaveProgressChangeListener(progress -> heard.add("bean " + progress));
		CommonUtil.setOnSaveProgressChangeListener(progress -> heard.add("util " + progress));
		RcVideo.setOnSaveProgressChangeListener(progress -> heard.add("video " + progress));
		RcVideoBean.writeProcess(10);
		CommonUtil.writeProcess(20);
		// RcVideo's writeProcess can't be called directly from here, so it is invoked by
		// reflection with a null receiver, which works because it is static.
		Method fromNative = RcVideo.class.getDeclaredMethod("writeProcess", int.class);
		fromNative.setAccessible(true);
		fromNative.invoke(null, 30);
		assertEquals(Arrays.asList("bean 10", "util 20", "video 30"), heard);
	}
}
