/*
 * Robolectric tests of app start and the splash screen. They cover the application's start-up
 * effects, the delayed picker, and how the splash accepts or rejects a picked clip. They also
 * cover how a content Uri is resolved to a file before the edit screen opens. The clips come from
 * TestVideos, which makes them with ffmpeg and registers their metadata with the media shadows.
 */
package com.nordetix.videocut;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.google.android.gcm.e;
import com.nordetix.videocut.activity.EditActivity;
import com.nordetix.videocut.activity.SplashActivity;
import com.nordetix.videocut.ad.GcmNotificationConfig;
import com.nordetix.videocut.config.StoragePaths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void appStartInitializesRegistersPushAndCreatesFolder() {
		// Robolectric creates the manifest's application and runs its onCreate before each test,
		// so its start-up effects are already visible here.
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		assertTrue(app.initialized);
		assertSame(app, e.context);
		assertTrue(e.config instanceof GcmNotificationConfig);
		assertEquals(R.drawable.ic_notification, e.config.a());
		PendingIntent content = e.config.a(app);
		// The shadow of the PendingIntent gives back the Intent it wraps, and that Intent must
		// open EditActivity.
		assertEquals(EditActivity.class.getName(), shadowOf(content).getSavedIntent().getComponent().getClassName());
		// StoragePaths.BASE_PATH must exist as a folder after start.
		assertTrue(new File(StoragePaths.BASE_PATH).isDirectory());
	}

	/** The picker that the splash opens after its delay. */
	static Intent picker(SplashActivity splash) {
		// Advances the main looper's clock past the splash delay so that the posted picker start
		// runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		return shadowOf(splash).getNextStartedActivityForResult().intent;
	}

	static Intent picked(File file) {
		return new Intent().setData(Uri.fromFile(file));
	}

	@Test
	public void splashOpensPickerAfterDelayAndEditsAPickedVideo() throws Exception {
		File clip = TestVideos.make(tmp.getRoot(), "a.mp4", 3, 160, 120, 0);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ShadowActivity screen = shadowOf(splash);
		// Checks at 1400 ms and again at 1500 ms: the picker must start in between, so the delay
		// falls within (1400, 1500] ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
		assertNull(screen.getNextStartedActivityForResult());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent picker = screen.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		assertEquals("video/*", picker.getType());
		screen.receiveResult(picker, Activity.RESULT_OK, picked(clip));
		Intent edit = screen.getNextStartedActivity();
		assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
		// The edit screen gets the Uri as it was picked, in the same EXTRA_STREAM slot that a
		// share intent uses.
		assertEquals(Uri.fromFile(clip), edit.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(splash.isFinishing());
		// The manifest must make EditActivity the first handler for sharing video/mp4.
		List<ResolveInfo> sharers = splash.getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_SEND).setType("video/mp4"), 0);
		assertEquals(EditActivity.class.getName(), sharers.get(0).activityInfo.name);
	}

	@Test
	public void splashReopensPickerForShortUnreadableOrCancelledPicks() throws Exception {
		// A 2 s clip must be rejected as too short, while the 3 s clip in the test above passes.
		File shorter = TestVideos.make(tmp.getRoot(), "short.mp4", 2, 160, 120, 0);
		// This file is never registered with the media shadows, so no metadata exists for it and
		// the splash must report it as an unknown format.
		File unreadable = tmp.newFile("notes.mp4");
		Files.write(unreadable.toPath(), "not a video".getBytes());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ShadowActivity screen = shadowOf(splash);
		Intent picker = picker(splash);
		screen.receiveResult(picker, Activity.RESULT_OK, picked(shorter));
		assertEquals(splash.getString(R.string.video_too_short), ShadowToast.getTextOfLatestToast());
		// Each rejection, and a cancel too, opens the picker again instead of finishing the
		// splash.
		assertNotNull(screen.getNextStartedActivityForResult());
		screen.receiveResult(picker, Activity.RESULT_OK, picked(unreadable));
		assertEquals(splash.getString(R.string.unknow_format), ShadowToast.getTextOfLatestToast());
		assertNotNull(screen.getNextStartedActivityForResult());
		screen.receiveResult(picker, Activity.RESULT_CANCELED, null);
		assertNotNull(screen.getNextStartedActivityForResult());
		assertFalse(splash.isFinishing());
	}

	@Test
	public void pickedContentUriResolvesToItsDataColumnFile() throws Exception {
		File clip = TestVideos.make(tmp.getRoot(), "a.mp4", 3, 160, 120, 0);
		Uri media = Uri.parse("content://com.example.files/video/7");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// A fake cursor with one row whose DATA column, at index 0, holds the clip's path, so a
		// DATA lookup on the content Uri gives that path; close does nothing.
		shadowOf(splash.getContentResolver()).setCursor(media, new BaseCursor() {
			@Override
			public boolean moveToFirst() {
				return true;
			}

			@Override
			public int getColumnIndexOrThrow(String column) {
				return MediaStore.MediaColumns.DATA.equals(column) ? 0 : -1;
			}

			@Override
			public String getString(int column) {
				return clip.getPath();
			}

			@Override
			public void close() {
			}
		});
		shadowOf(splash).receiveResult(picker(splash), Activity.RESULT_OK, new Intent().setData(media));
		// The edit screen still gets the content Uri, not the resolved path.
		assertEquals(media, shadowOf(splash).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(splash.isFinishing());
	}
}
