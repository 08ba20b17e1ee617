/*
 * Robolectric tests of exporting a clip from the edit screen. Each test generates a source video,
 * sets the range, audio or ratio through the UI, and opens the export dialog by confirming the
 * range. It then presses a dialog button and polls until the save finishes. Finally it checks the
 * file written to StoragePaths.BASE_PATH (by probing it and sampling pixels), the toasts, the
 * media-store insert, the restored paths and any share intent. The output folder is shared between
 * tests, so it is emptied before each one.
 */
package com.nordetix.videocut.activity;

import static com.nordetix.videocut.activity.EditActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Spinner;

import com.nordetix.videocut.R;
import com.nordetix.videocut.TestVideos;
import com.nordetix.videocut.config.StoragePaths;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SaveTest {
	/**
	 * Holds the generated source clips, which are deleted after each test, unlike the exports in
	 * the shared output folder.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void emptyVideoCutFolder() {
		// outputs() counts every entry in this folder, so exports left by an earlier test would
		// break its counts. listFiles gives null if the folder does not exist, so this assumes it
		// already exists.
		for (File file : new File(StoragePaths.BASE_PATH).listFiles()) {
			file.delete();
		}
	}

	/**
	 * Polls at most 3000 times with 20 ms sleeps, about a minute. Between polls it calls idle() so
	 * that tasks the background save posts to the main looper can run. The final assert fails the
	 * test if the condition never became true.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** Confirms the range, as a click more than 500 ms after the last one, and returns the export dialog. */
	static Dialog exportDialog(EditActivity activity) throws InterruptedException {
		Thread.sleep(500);
		click(activity, R.id.btn_range_confirm);
		// Relies on the confirm click having just shown a new dialog, since this takes whatever
		// dialog was shown most recently.
		return ShadowDialog.getLatestDialog();
	}

	/** Presses a button of the export dialog and waits for the save it starts to end. */
	static void save(EditActivity activity, int button) throws InterruptedException {
		// The activity's current dialog is captured first so the wait can tell this save's dialog
		// from one left by an earlier save in the same test.
		Dialog export = exportDialog(activity), before = activity.dialog;
		export.findViewById(button).performClick();
		assertFalse(export.isShowing());
		// Done means a different dialog is now set, the saving flag is cleared and that dialog is
		// closed again.
		waitFor(() -> activity.dialog != before && !activity.saving && !activity.dialog.isShowing());
	}

	static void choose(EditActivity activity, int panelButton, int spinner, int position) {
		click(activity, panelButton);
		((Spinner) activity.findViewById(spinner)).setSelection(position);
		// Lets the spinner's posted selection handling run before the panel is confirmed, so the
		// confirm sees the new position.
		idle();
		click(activity, R.id.btn_confirm);
	}

	static String[] outputs() {
		return new File(StoragePaths.BASE_PATH).list();
	}

	@Test
	public void saveExportsTrimmedCroppedClipWithAudioSettingsIntoVideoCutFolder() throws Exception {
		EditActivity activity = play(open(TestVideos.make(tmp.getRoot(), "a.mp4", 6, 320, 240, 0)));
		// Drags from x=12 by 270/6 = 45 px, one sixth of the track for this 6-second clip. That
		// moves the start one second in and leaves the 5-second range checked below.
		drag(activity.findViewById(R.id.seekBar), 12, 12 + 270 / 6f);
		// Audio sample rate spinner position 1, which the probe later reads as 22050.
		choose(activity, R.id.btn_split, R.id.fragment_audio_hz_spinner, 1);
		// Ratio position 1 is 1:1, as the comment at the pixel checks explains.
		choose(activity, R.id.btn_preview, R.id.fragment_par_ratio_spinner, 1);
		Dialog export = exportDialog(activity);
		assertEquals(toast(R.string.save_path_tip) + StoragePaths.BASE_PATH, text(export.findViewById(R.id.path_text)));
		assertEquals(toast(R.string.duration_tip) + "00:00:05", text(export.findViewById(R.id.duration_text)));
		assertEquals(toast(R.string.size_tip) + "320*240", text(export.findViewById(R.id.size_text)));
		// Only checks the dialog's labels; save() opens a fresh export dialog of its own.
		export.dismiss();
		save(activity, R.id.save_button);
		assertEquals("100%", text(activity.titleView));
		assertTrue(ShadowToast.showedToast(toast(R.string.video_has_saved)));
		File output = activity.outputFile;
		assertEquals(new File(StoragePaths.BASE_PATH), output.getParentFile());
		Map<String, String> info = TestVideos.probe(output.getPath());
		assertEquals(5, Double.parseDouble(info.get("duration")), 0.1);
		assertEquals("22050", info.get("sample_rate"));
		assertEquals("320", info.get("width"));
		assertEquals("240", info.get("height"));
		// 1:1 scales the picture to 240x240 and pads it black to 320x240.
		assertTrue(TestVideos.brightness(output, 4, 118) < 30);
		assertTrue(TestVideos.brightness(output, 158, 118) > 30);
		// The export is registered through the content resolver, and its DATA column holds the
		// output path.
		ShadowContentResolver.InsertStatement insert = shadowOf(activity.getContentResolver()).getInsertStatements().get(0);
		assertEquals(output.toString(), insert.getContentValues().getAsString(MediaStore.Video.Media.DATA));
		ShadowToast.reset();
		// A second save of the unchanged range is not waited on: after one idle() the saved toast
		// is already back, and the folder still holds a single file.
		exportDialog(activity).findViewById(R.id.save_button).performClick();
		idle();
		assertTrue(ShadowToast.showedToast(toast(R.string.video_has_saved)));
		assertEquals(1, outputs().length);
	}

	@Test
	public void rangeOfThreeSecondsAtTheEndExportsFourSecondsFromOneSecondEarlier() throws Exception {
		EditActivity activity = play(open(TestVideos.make(tmp.getRoot(), "a.mp4", 6, 160, 120, 0)));
		// Dragging by 270/2 = 135 px moves the start to 3 s, leaving the last 3 seconds of the
		// 6-second clip.
		drag(activity.findViewById(R.id.seekBar), 12, 12 + 270 / 2f);
		assertEquals(3000, activity.getEndTime() - activity.getStartTime());
		save(activity, R.id.save_button);
		// Four seconds come out, not three, which matches the test's name: the export starts one
		// second before the range.
		assertEquals(4, Double.parseDouble(TestVideos.probe(activity.outputFile.getPath()).get("duration")), 0.1);
	}

	@Test
	public void rotatedVideoFitsTheRatioAcrossItsTurnedFrame() throws Exception {
		EditActivity activity = open(TestVideos.make(tmp.getRoot(), "a.mp4", 3, 320, 240, 90));
		// Ratio spinner position 4 is 16:9.
		choose(activity, R.id.btn_preview, R.id.fragment_par_ratio_spinner, 4);
		save(activity, R.id.save_button);
		// The frame stays unturned: 16:9 across the turn scales the picture to 135x240 and pads it at the sides.
		assertEquals("90", TestVideos.probe(activity.outputFile.getPath()).get("rotation"));
		// The picture is about 135 px wide, so the side pads are about (320-135)/2 = 92 px. That
		// puts x=4 in the pad, while (158, 4) lies in the picture, which fills the full height.
		assertTrue(TestVideos.brightness(activity.outputFile, 4, 118) < 30);
		assertTrue(TestVideos.brightness(activity.outputFile, 158, 4) > 30);
	}

	@Test
	public void pathWithSpacesAndDashesIsRenamedForTheRunAndRestored() throws Exception {
		// Both the folder and the file name carry spaces and dashes.
		File folder = tmp.newFolder("my videos-1");
		File clip = TestVideos.make(folder, "my clip-1.mp4", 3, 160, 120, 0);
		EditActivity activity = open(clip);
		save(activity, R.id.save_button);
		assertTrue(ShadowToast.showedToast(toast(R.string.video_has_saved)));
		// The whole 3-second clip is saved from its start.
		assertEquals("00:00:00", activity.rcv.getCmdStr()[2]);
		// After the run the source keeps its name, and the activity points at the original path
		// again.
		assertTrue(clip.exists());
		assertEquals(1, outputs().length);
		assertEquals(clip.getPath(), activity.videoPath);
		// A file that already has the name without dashes is left as it was.
		File other = TestVideos.make(tmp.getRoot(), "clip2.mp4", 3, 160, 120, 0);
		File clip2 = TestVideos.make(tmp.getRoot(), "clip-2.mp4", 3, 160, 120, 0);
		// An unchanged length shows that the existing dash-less file was not overwritten by the
		// second clip's run.
		long length = other.length();
		save(open(clip2), R.id.save_button);
		assertEquals(length, other.length());
		assertTrue(clip2.exists());
	}

	@Test
	public void failingRunToastsUnknownFormatAndLeavesNoFile() throws Exception {
		File clip = TestVideos.make(tmp.getRoot(), "a.mp4", 3, 160, 120, 0);
		EditActivity activity = open(clip);
		// Corrupted after opening, so the edit screen loads but the save's run fails.
		Files.write(clip.toPath(), "broken".getBytes());
		save(activity, R.id.save_button);
		assertTrue(ShadowToast.showedToast(toast(R.string.unknow_format)));
		assertFalse(ShadowToast.showedToast(toast(R.string.video_has_saved)));
		// No partial output is left behind after the failure.
		assertEquals(0, outputs().length);
	}

	@Test
	public void cancelStopsRunningSaveDeletesFileAndClosesDialogs() throws Exception {
		// Sixty seconds at 640x480 keeps the save running long enough to be cancelled partway.
		File clip = TestVideos.make(tmp.getRoot(), "long-clip.mp4", 60, 640, 480, 0);
		EditActivity activity = open(clip);
		Dialog export = exportDialog(activity);
		// The export dialog's cancel button only closes it; no save starts.
		export.findViewById(R.id.cancel_button).performClick();
		assertFalse(export.isShowing());
		exportDialog(activity).findViewById(R.id.save_button).performClick();
		// Waits until progress has moved past 0%, so the cancel below hits a save that is running.
		waitFor(() -> activity.titleView != null && !text(activity.titleView).equals("0%"));
		assertTrue(text(activity.titleView).matches("\\d+%"));
		activity.actionButton.performClick();
		waitFor(() -> !activity.saving && !activity.dialog.isShowing());
		assertEquals(0, outputs().length);
		// A cancelled save shows no toast at all, neither saved nor failed.
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(clip.getPath(), activity.videoPath);
		// The next video picked and saved keeps its own name and leaves the cancelled one alone.
		long length = clip.length();
		ShadowActivity screen = shadowOf(activity);
		screen.clickMenuItem(R.id.menu_setting);
		File next = TestVideos.make(tmp.getRoot(), "b.mp4", 3, 160, 120, 0);
		// The settings item starts an activity for a result, and the reply hands back b.mp4 as the
		// next video to edit.
		screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(next)));
		save(activity, R.id.save_button);
		assertTrue(ShadowToast.showedToast(toast(R.string.video_has_saved)));
		assertEquals(next.getPath(), activity.videoPath);
		assertTrue(next.exists());
		// The cancelled clip's bytes are untouched by the next save.
		assertEquals(length, clip.length());
	}

	@Test
	public void shareSavesThenSendsToInstalledAppOrToastsItIsMissing() throws Exception {
		EditActivity activity = open(TestVideos.make(tmp.getRoot(), "a.mp4", 3, 160, 120, 0));
		save(activity, R.id.instagram);
		assertTrue(ShadowToast.showedToast(toast(R.string.video_has_saved)));
		// The instagram button saves first and then reports the app missing, since no such package
		// is installed.
		assertTrue(ShadowToast.showedToast(toast(R.string.isntagram_not_install)));
		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		// Installing the facebook package makes its share button send instead of toasting.
		shadowOf(activity.getPackageManager()).installPackage(facebook);
		// The range is unchanged, so this press sends the existing export without a new save, and
		// the count stays at one file.
		exportDialog(activity).findViewById(R.id.facebook).performClick();
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("com.facebook.katana", sent.getPackage());
		assertEquals("video/mp4", sent.getType());
		assertEquals(Uri.fromFile(activity.outputFile), sent.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(1, outputs().length);
		assertEquals(2, messages("EventUtils").size());
	}
}
