/*
 * A manual run rather than a check. It sends a real video named by -Dvideo through the splash, the
 * picker and the edit screen under Robolectric and prints what the edit screen shows. It asserts
 * nothing, so it fails only when a step throws.
 */
package com.nordetix.videocut;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordetix.videocut.activity.EditActivity;
import com.nordetix.videocut.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;

/**
 * Starts the app under Robolectric with the video named by -Dvideo:
 * mvn -B -ntp test -Dtest=AppStart -Dvideo=/path/clip.mp4
 * The splash opens the picker, which answers with that file, and the edit screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		// Without -Dvideo, getProperty returns null and new File throws NullPointerException.
		String video = new File(System.getProperty("video")).getAbsolutePath();
		try {
			TestVideos.register(video);
		} catch (IllegalStateException unreadable) {
			// ffprobe can't read it, so neither does the device's media framework: nothing is registered.
		}
		ShadowActivity splash = shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get());
		// The splash opens the picker after a delay; 1500 ms of main-looper time is enough, since
		// AppTest pins the delay between 1400 and 1500 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		Intent picker = splash.getNextStartedActivityForResult().intent;
		splash.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(video))));
		Intent next = splash.getNextStartedActivity();
		if (next.getComponent() == null) { // the splash reopened the picker
			// The toast gives the reason, such as a clip that is too short or an unknown format.
			System.out.println("The splash kept the picker open: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
			return;
		}
		// Built from the started intent, so the edit screen gets the picked Uri in EXTRA_STREAM.
		EditActivity edit = Robolectric.buildActivity(EditActivity.class, next).setup().get();
		RelativeLayout bar = (RelativeLayout) edit.findViewById(R.id.video_seek_bar_layout);
		View preview = edit.findViewById(R.id.preview);
		// Child 1 of the seek bar layout is the span label in mm:ss, and the preview's layout size
		// shows how the screen fitted the video.
		System.out.println("Screen: " + edit.getClass().getSimpleName() + " with "
				+ edit.getFragmentManager().findFragmentById(R.id.container).getClass().getSimpleName()
				+ ", span " + ((TextView) bar.getChildAt(1)).getText()
				+ ", preview " + preview.getLayoutParams().width + "x" + preview.getLayoutParams().height);
	}
}
