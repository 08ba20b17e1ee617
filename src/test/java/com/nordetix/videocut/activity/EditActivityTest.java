/*
 * Robolectric tests of the edit screen, opened the way a share would open it, with clips made by
 * TestVideos. The helpers act for the user and the system. open starts the screen, play reports
 * the preview surface as ready so playback starts, click and drag send input and then run the main
 * looper's pending work, and panel finds the bottom fragment. The tests cover preview sizing, the
 * rating dialog, playback, trimming, the parameter and audio panels, the menu, picking another
 * video, back-to-exit and event logging.
 */
package com.nordetix.videocut.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.nordetix.videocut.R;
import com.nordetix.videocut.TestVideos;
import com.nordetix.videocut.fragment.AudioSettingsFragment;
import com.nordetix.videocut.fragment.ParameterFragment;
import com.nordetix.videocut.fragment.TrimFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	static EditActivity open(File clip) {
		// A SEND intent with EXTRA_STREAM, as a share from another app would send it; setup runs
		// create, start and resume.
		Intent share = new Intent(Intent.ACTION_SEND).setType("video/mp4").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(clip));
		return Robolectric.buildActivity(EditActivity.class, share).setup().get();
	}

	/** The preview surface becomes ready, as the TextureView reports it. */
	static EditActivity play(EditActivity activity) {
		// Calls the surface listener method directly; the tests check that playback has started
		// after it.
		activity.onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 240);
		return activity;
	}

	static void idle() {
		// Runs the looper's tasks that are due, without moving its clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	static Object panel(EditActivity activity) {
		return activity.getFragmentManager().findFragmentById(R.id.container);
	}

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/**
	 * Returns the app's text for a string id, used to compare toasts, labels and spinner entries.
	 */
	static String toast(int resId) {
		return RuntimeEnvironment.getApplication().getString(resId);
	}

	static void drag(View bar, float fromX, float toX) {
		long now = SystemClock.uptimeMillis();
		// Down, move and up share one timestamp and y 10; the bar picks its thumb from where the
		// down lands, so fromX must start on a thumb.
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 10, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, 10, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, 10, 0));
		idle();
	}

	@Test
	public void editScreenSizesPreviewToAspectAndRotationAndShowsTrimPanel() throws Exception {
		EditActivity plain = open(TestVideos.make(tmp.getRoot(), "plain.mp4", 3, 320, 240, 0));
		View preview = plain.findViewById(R.id.preview);
		// The preview matches the 320x240 video on the 320 px wide screen, and with rotation 90
		// the sides swap.
		assertEquals(320, preview.getLayoutParams().width);
		assertEquals(240, preview.getLayoutParams().height);
		assertTrue(panel(plain) instanceof TrimFragment);
		EditActivity rotated = open(TestVideos.make(tmp.getRoot(), "rotated.mp4", 3, 320, 240, 90));
		assertEquals(240, rotated.findViewById(R.id.preview).getLayoutParams().width);
		assertEquals(320, rotated.findViewById(R.id.preview).getLayoutParams().height);
	}

	@Test
	public void editScreenWithoutStreamToastsAndFinishes() {
		// With no EXTRA_STREAM, the screen shows a load-failed toast and then finishes.
		EditActivity activity = Robolectric.buildActivity(EditActivity.class, new Intent(Intent.ACTION_SEND).putExtra("other", 1)).setup().get();
		assertTrue(ShadowToast.showedToast(toast(R.string.load_failed_please_retry)));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void ratingDialogShowsOnEvenOpeningsFromTheFourthUntilRated() throws Exception {
		File clip = TestVideos.make(tmp.getRoot(), "a.mp4", 3, 160, 120, 0);
		AlertDialog last = null;
		for (int opening = 1; opening <= 8; opening++) {
			EditActivity activity = open(clip);
			AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
			// A dialog counts as shown only if it is new and showing; before any dialog exists
			// both values are null, so the check is false.
			boolean showsNow = shown != last && shown.isShowing();
			// Openings 4 and 6 show the dialog, and opening 8 doesn't, because the app was rated
			// at opening 6.
			assertEquals("opening " + opening, opening == 4 || opening == 6, showsNow);
			if (opening == 6) {
				shown.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				idle();
				// The store page of the app's own package, as MarketUtils.openStorePage builds it.
				assertEquals("market://details?id=com.nordetix.videocut", shadowOf(activity).getNextStartedActivity().getDataString());
				assertNotEquals(0, activity.getSharedPreferences("EvaluationInfo", Context.MODE_PRIVATE).getInt("type", 0));
			}
			last = shown;
		}
	}

	@Test
	public void playbackPlaysTogglesPausesOnTouchAndRewindsAtRangeEnd() throws Exception {
		EditActivity activity = play(open(TestVideos.make(tmp.getRoot(), "a.mp4", 5, 160, 120, 0)));
		// Playback starts as soon as the surface is ready, with the play icon hidden.
		assertTrue(activity.mediaPlayer.isPlaying());
		assertEquals(View.INVISIBLE, activity.playIcon.getVisibility());
		click(activity, R.id.play_icon);
		assertFalse(activity.mediaPlayer.isPlaying());
		assertEquals(View.VISIBLE, activity.playIcon.getVisibility());
		click(activity, R.id.play_icon);
		assertTrue(activity.mediaPlayer.isPlaying());
		long now = SystemClock.uptimeMillis();
		// A touch down on the video pauses it.
		activity.findViewById(R.id.textureview).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertFalse(activity.mediaPlayer.isPlaying());
		click(activity, R.id.play_icon);
		// Five seconds of clock take the 5 s clip to the end of its range; the screen then rewinds
		// to 0, pauses and shows the icon.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		assertFalse(activity.mediaPlayer.isPlaying());
		assertEquals(0, activity.mediaPlayer.getCurrentPosition());
		assertEquals(View.VISIBLE, activity.playIcon.getVisibility());
		click(activity, R.id.play_icon);
		assertTrue(activity.mediaPlayer.isPlaying());
	}

	@Test
	public void trimThumbsMoveRangeKeepAtLeastThreeSecondsAndSeekThere() throws Exception {
		EditActivity activity = play(open(TestVideos.make(tmp.getRoot(), "a.mp4", 10, 160, 120, 0)));
		RelativeLayout barLayout = (RelativeLayout) activity.findViewById(R.id.video_seek_bar_layout);
		View bar = activity.findViewById(R.id.seekBar);
		TextView label = (TextView) barLayout.getChildAt(1);
		assertEquals("00:10", text(label));
		// The values assume a 12 px thumb radius at density 1, so the track starts at x 12 and
		// runs for width - 24 pixels.
		float left = 12, span = bar.getWidth() - 24;
		// 20% along the 10 s track gives a start of 2000 ms; the player seeks there, and the label
		// shows the 8 s that remain.
		drag(bar, left, left + span * 0.2f);
		assertEquals(2000, activity.getStartTime());
		assertEquals(2000, activity.mediaPlayer.getCurrentPosition());
		assertEquals("00:08", text(label));
		// Dragging the end thumb to the start of the track stops it at 2000 + 3000 ms, the
		// three-second minimum.
		drag(bar, left + span, left);
		assertEquals(5000, activity.getEndTime());
		assertEquals(5000, activity.mediaPlayer.getCurrentPosition());
		assertEquals("00:03", text(label));
	}

	@Test
	public void parameterPanelOffersScreenSizedOptionsResizesPreviewAndConfirms() throws Exception {
		EditActivity activity = play(open(TestVideos.make(tmp.getRoot(), "a.mp4", 3, 320, 240, 0)));
		click(activity, R.id.btn_preview);
		assertTrue(panel(activity) instanceof ParameterFragment);
		Spinner width = (Spinner) activity.findViewById(R.id.fragment_par_width_spinner);
		Spinner ratio = (Spinner) activity.findViewById(R.id.fragment_par_ratio_spinner);
		// The screen is 320 pixels wide: wider sizes are left out, and heights stop at 320 * 16 / 9.
		assertEquals(3, width.getAdapter().getCount());
		assertEquals(4, ((Spinner) activity.findViewById(R.id.fragment_par_height_spinner)).getAdapter().getCount());
		// Position 0 in both spinners is the default entry, and the first width size is 240.
		assertEquals(toast(R.string.default_text), text(width.getAdapter().getView(0, null, width)));
		assertEquals(toast(R.string.default_text), text(ratio.getAdapter().getView(0, null, ratio)));
		assertEquals("240", text(width.getAdapter().getView(1, null, width)));
		width.setSelection(1);
		idle();
		View preview = activity.findViewById(R.id.preview);
		// Choosing width 240 sets the preview height to 320.
		assertEquals(320, preview.getLayoutParams().height);
		ratio.setSelection(4);
		idle();
		View texture = activity.findViewById(R.id.textureview);
		assertEquals(320, texture.getLayoutParams().width);
		// Ratio position 4 gives a 320x180 texture, which is 16:9 across the full width.
		assertEquals(180, texture.getLayoutParams().height);
		// Confirm returns to the trim panel.
		click(activity, R.id.btn_confirm);
		assertTrue(panel(activity) instanceof TrimFragment);
	}

	@Test
	public void audioPanelStoresRateAppliesVolumeAndConfirms() throws Exception {
		EditActivity activity = play(open(TestVideos.make(tmp.getRoot(), "a.mp4", 3, 160, 120, 0)));
		click(activity, R.id.btn_split);
		assertTrue(panel(activity) instanceof AudioSettingsFragment);
		Spinner hz = (Spinner) activity.findViewById(R.id.fragment_audio_hz_spinner);
		hz.setSelection(1);
		idle();
		((SeekBar) activity.findViewById(R.id.fragment_audio_volume_bar)).setProgress(100);
		// A volume progress of 100 sets the player's left volume to 2.0.
		assertEquals(2f, shadowOf(activity.mediaPlayer).getLeftVolume(), 0.001f);
		click(activity, R.id.btn_confirm);
		assertTrue(panel(activity) instanceof TrimFragment);
		// Reopening the audio panel must restore the stored rate position and volume.
		click(activity, R.id.btn_split);
		assertEquals(1, ((Spinner) activity.findViewById(R.id.fragment_audio_hz_spinner)).getSelectedItemPosition());
		assertEquals(100, ((SeekBar) activity.findViewById(R.id.fragment_audio_volume_bar)).getProgress());
	}

	@Test
	public void menuOpensStoreFeedbackMailAppShareAndChannelTrackingEachClick() throws Exception {
		EditActivity activity = open(TestVideos.make(tmp.getRoot(), "a.mp4", 3, 160, 120, 0));
		ShadowActivity screen = shadowOf(activity);
		String store = "market://details?id=com.nordetix.videocut";
		screen.clickMenuItem(R.id.menu_feedback);
		// Feedback and favorite both open the app's store page.
		assertEquals(store, screen.getNextStartedActivity().getDataString());
		screen.clickMenuItem(R.id.menu_favorite);
		assertEquals(store, screen.getNextStartedActivity().getDataString());
		screen.clickMenuItem(R.id.menu_share);
		// Share goes through a chooser whose EXTRA_INTENT is a mailto intent; its body holds 1.0,
		// the SDK level, the screen size as W*H and the language.
		Intent mail = screen.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("mailto", mail.getData().getScheme());
		assertEquals(toast(R.string.subject_send_report), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).matches("1\\.0:.*" + Build.VERSION.SDK_INT + ":\\d+\\*\\d+:language:en"));
		screen.clickMenuItem(R.id.menu_gplus);
		// The gplus item shares share_text2 through a chooser.
		Intent share = screen.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(toast(R.string.share_text2), share.getStringExtra(Intent.EXTRA_TEXT));
		screen.clickMenuItem(R.id.menu_evaluate);
		// Evaluate opens the store page with videocut_rc as the referrer channel, as
		// MarketUtils.openChannel builds it.
		assertEquals(store + "&referrer=utm_source%3Dvideocut_rc", screen.getNextStartedActivity().getDataString());
		// Each of the five clicks logs once under MenuEvents.
		assertEquals(5, ShadowLog.getLogsForTag("MenuEvents").size());
	}

	@Test
	public void pickingAnotherVideoReloadsWithClearedRangeButRejectsClipsUnderThreeSeconds() throws Exception {
		EditActivity activity = play(open(TestVideos.make(tmp.getRoot(), "a.mp4", 5, 160, 120, 0)));
		View bar = activity.findViewById(R.id.seekBar);
		// The end thumb, pulled to the left edge, stops at 3000, the minimum span from a start of
		// 0.
		drag(bar, bar.getWidth() - 12, 12);
		assertEquals(3000, activity.getEndTime());
		ShadowActivity screen = shadowOf(activity);
		screen.clickMenuItem(R.id.menu_setting);
		Intent picker = screen.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		assertEquals("video/*", picker.getType());
		File shorter = TestVideos.make(tmp.getRoot(), "short.mp4", 2, 160, 120, 0);
		// A 2 s clip is refused with a toast, and the range stays as it was.
		screen.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shorter)));
		assertTrue(ShadowToast.showedToast(toast(R.string.lenght_less_3s_note)));
		assertEquals(3000, activity.getEndTime());
		File square = TestVideos.make(tmp.getRoot(), "square.mp4", 4, 160, 160, 0);
		// A 4 s square clip reloads the screen: the range resets to 0..4000, the preview height
		// becomes 320 and the player reports 4000 ms.
		screen.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(square)));
		idle();
		assertEquals(0, activity.getStartTime());
		assertEquals(4000, activity.getEndTime());
		assertEquals(320, activity.findViewById(R.id.preview).getLayoutParams().height);
		assertEquals(4000, activity.mediaPlayer.getDuration());
	}

	@Test
	public void backToastsFirstAndExitsOnASecondPressWithinTwoSeconds() throws Exception {
		EditActivity activity = open(TestVideos.make(tmp.getRoot(), "a.mp4", 3, 160, 120, 0));
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press is consumed and only shows a toast.
		assertTrue(activity.dispatchKeyEvent(back));
		assertTrue(ShadowToast.showedToast(toast(R.string.press_back_again_to_exit)));
		assertFalse(activity.isFinishing());
		// Permits everything but turns System.exit into a SecurityException, so the exit on the
		// second press can be seen without stopping the test JVM.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			activity.dispatchKeyEvent(back);
			fail("a second press within 2 s exits");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Removed in finally so that no later code runs under it.
			System.setSecurityManager(null);
		}
	}

	@Test
	public void trackersRecordPanelEvents() throws Exception {
		EditActivity activity = open(TestVideos.make(tmp.getRoot(), "a.mp4", 3, 160, 120, 0));
		click(activity, R.id.btn_preview);
		click(activity, R.id.btn_confirm);
		click(activity, R.id.btn_split);
		// No spinner is touched here, yet all four selection messages must appear, because showing
		// the panels alone records them.
		assertTrue(messages("ActionTracker").containsAll(Arrays.asList("preview_click", "width_selected", "height_selected", "rate_selected", "ratio_selected")));
		assertTrue(messages("ClickTracker").containsAll(Arrays.asList("split_click", "hz_selected")));
	}

	/**
	 * Collects the message texts logged under a tag, in order.
	 */
	static List<String> messages(String tag) {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}
}
