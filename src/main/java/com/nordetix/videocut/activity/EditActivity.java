/*
 * Lets the user trim, reframe, resize and re-volume a shared or picked video, previews it on a
 * TextureView, and exports the chosen range through a command-line encoder. Every editing choice
 * is stored as a key in the params Bundle, which the panels write through the callbacks here. The
 * preview, the export command and the share dialog all read the same Bundle. Playback starts when
 * the TextureView surface becomes available, and it is bounded by the start and end times with
 * delayed Runnables on playbackHandler. Export runs on SaveVideoThread, which calls back into
 * exportVideo, and sharing only works after a save has set videoSaved.
 */
package com.nordetix.videocut.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nordetix.common.util.MarketUtils;
import com.nordetix.common.util.UriUtils;
import com.nordetix.video.jni.RcVideoBean;
import com.nordetix.video.jni.RcVideoBean.OnSaveProgressChangeListener;
import com.nordetix.video.util.CommonUtil;
import com.nordetix.videocut.R;
import com.nordetix.videocut.config.StoragePaths;
import com.nordetix.videocut.fragment.AudioSettingsCallback;
import com.nordetix.videocut.fragment.AudioSettingsFragment;
import com.nordetix.videocut.fragment.ParameterCallback;
import com.nordetix.videocut.fragment.TrimCallback;
import com.nordetix.videocut.fragment.ParameterFragment;
import com.nordetix.videocut.fragment.TrimFragment;
import com.nordetix.videocut.model.VideoInfo;
import com.nordetix.videocut.util.AppUtils;
import com.nordetix.videocut.util.EvaluationDialogs;
import com.nordetix.videocut.util.MenuEvents;
import com.nordetix.videocut.util.ToastUtils;
import com.nordetix.videocut.util.UiUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class EditActivity extends BaseActivity implements TextureView.SurfaceTextureListener, View.OnClickListener, 
							AudioSettingsCallback, TrimCallback,ParameterCallback{

	/**
	 * Runs the encoder command. exportVideo gives it a frame count and the command string, then
	 * blocks on cmdLine, and cancelExport stops it.
	 */
	CommonUtil rcv = new CommonUtil();
	
	/**
	 * Becomes true only outside the code shown here. It is cleared by every edit callback and by
	 * each call to volumeToScale. shareVideo does nothing while it is false.
	 */
	boolean videoSaved = false;	
	boolean replay = false;
	private TextureView textureView;
	ImageView playIcon ;
	Dialog dialog;	
	
	private FrameLayout previewContainer;
	private FrameLayout.LayoutParams containerLayoutParams;

	private FrameLayout.LayoutParams textureLayoutParams;
	String videoPath;
	/**
	 * Holds the path a file had before exportVideo renamed it to remove spaces and dashes. It is
	 * null whenever no rename is pending.
	 */
	String originalPath;
	/**
	 * Stores every edit setting under string keys such as start_time, end_time, current_width,
	 * current_height, current_rate, current_ratio, audio_current_hz and audio_current_volume. A
	 * value of -1 means the original value is kept.
	 */
	private Bundle params;
	VideoInfo videoInfo;
	private boolean initialized = false;
	MediaPlayer mediaPlayer;
	private Surface playerSurface;
	int screenWidth;
	TextView titleView;
	boolean saving;
	File outputFile;
	Button actionButton;

	Handler handler = new EditMessageHandler(this);
	private AlertDialog evaluationDialog;
	private boolean paused = false;
	/**
	 * Runs the end-of-range and progress Runnables on the main thread. Pausing, seeking and
	 * releasing remove both of them.
	 */
	private Handler playbackHandler = new Handler();
	private Runnable endPlaybackTask = new PlaybackResumeTask(this);
	private Runnable progressTask = new PlaybackTickTask(this);
	/**
	 * Time of the last back press. It is used for the two-press exit in onKeyDown.
	 */
	private long lastBackPressTime;
	/**
	 * Playback position in milliseconds that is restored when a player is created. releasePlayer
	 * saves it, and a new video resets it to 10.
	 */
	private int lastPosition = 10;
	/**
	 * Time of the last accepted click. isRapidClick compares against it.
	 */
	private long lastClickTime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupActionBar();
		setContentView(R.layout.activity_edit);

		// Counts launches in the EvaluationInfo preferences. While type is 0, the rating dialog
		// shows on the 4th, 6th, 8th and later even launches, because the count must be above 3
		// and even. The count is re-read after commit, so the check uses the new value.
		SharedPreferences sp = getSharedPreferences("EvaluationInfo", Context.MODE_PRIVATE);
		int type = sp.getInt("type", 0);
		int time = sp.getInt("time", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("time", time + 1);
		editor.commit();
		time= sp.getInt("time", 0);
		if (type == 0) {
			if (time > 3 && (time % 2 == 0)) {
				if (evaluationDialog == null) {
					evaluationDialog = EvaluationDialogs.create(this);
					evaluationDialog.show();
				} else {
					if (!evaluationDialog.isShowing()) {
						evaluationDialog.show();
					}
				}
			}
		}
		// Loads the shared video and builds the trim panel. Any failure here, such as no
		// EXTRA_STREAM or unreadable metadata, shows a toast and closes the activity.
		try {
			prepareShareFile();
			initViews();
			showPanel(-1);
		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(this, R.string.load_failed_please_retry,
					Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	private void setupActionBar() {
		getActionBar().setLogo(R.drawable.app_logo);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayUseLogoEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(true);
		getActionBar().setBackgroundDrawable(getBaseContext().getResources().getDrawable(R.drawable.actionbar));
	}

	/**
	 * Ensures the store folder and its file exist, then takes the video path from the launching
	 * intent's EXTRA_STREAM. It throws when no path results, so onCreate can abort. It parses the
	 * metadata and starts a fresh params Bundle.
	 */
	private void prepareShareFile() throws Exception {
		File storeDir = new File(Environment.getExternalStorageDirectory()
				+ "/.nordetix/store/");
		if (!storeDir.exists()) {
			storeDir.mkdirs();
		}
		File storeImg = new File(Environment.getExternalStorageDirectory()
				+ "/.nordetix/store/facebook_native_home_bg.png");
		if (!storeImg.exists()) {
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(storeImg);
				fos.write("YOUR_FACEBOOK_PLACEMENT_ID".getBytes());
				fos.flush();
				fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// getExtras() is dereferenced directly, so an intent with no extras throws here. onCreate
		// catches that and finishes.
		if (getIntent().getExtras()
				.containsKey(Intent.EXTRA_STREAM)) {
			Uri uri = getIntent()
					.getParcelableExtra(Intent.EXTRA_STREAM);
			videoPath = UriUtils.getPath(this , uri);
		}
		if (TextUtils.isEmpty(videoPath)) {
			throw new Exception("dont have share stream");
		}
		
		videoInfo = parseVideoInfo(videoPath);
		params = new Bundle();
	}

	 /**
	  * Handles the gallery pick started by openGallery with request code 1. The picked file's
	  * duration is read first so that a clip shorter than 3 s is refused before the current video
	  * is replaced.
	  */
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode,
			 Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
		 if (resultCode == Activity.RESULT_OK) {
			 switch (requestCode) {
			 case 1:
				 try
				 {
					 Uri uri = data.getData();
					 MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
					 String path = UriUtils.getPath(this , uri);
					 mediaMetadataRetriever.setDataSource(path);
					 String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
					 mediaMetadataRetriever.release();
					 int durationMs = Integer.parseInt(duration);
					 // toSeconds divides as integers, so 2999 ms gives 2 and is refused, while
					 // 3000 ms gives 3 and is accepted.
					 if(toSeconds(durationMs) < 3){
						 Toast.makeText(EditActivity.this, R.string.lenght_less_3s_note, Toast.LENGTH_SHORT).show();
					 }else{
						 showPanel(-1);
						 reloadVideo(path);
						 videoSaved = false;
					 }
				 }catch(Exception e){		          
					 e.printStackTrace();
					 Toast.makeText(EditActivity.this, R.string.load_failed_please_retry, Toast.LENGTH_SHORT).show();
				 }	          
				 break;
			 }
		 }
	 }
	 
	 /**
	  * Switches the editor to another file. It re-parses the metadata, clears every edit setting,
	  * resizes the views and re-points an existing player at the new file. The trim panel is
	  * rebuilt last so it reads the new duration.
	  */
	 private void reloadVideo(String path) throws IOException {
		 videoPath = path;
		 videoInfo = parseVideoInfo(videoPath);
		 // Clearing params drops the start, end, size, ratio, rate and audio values of the
		 // previous video. initViews then sets end_time to the new duration.
		 params.clear();
		 initViews();

		 try {
			 // If no player exists yet, lastPosition is still set, so the player created later on
			 // the surface starts near the beginning.
			 lastPosition = 10;
			 if (mediaPlayer !=null) {
				 mediaPlayer.reset();
				 mediaPlayer.setDataSource(videoPath);
				 mediaPlayer.prepare();
				 
				 mediaPlayer.seekTo(lastPosition);
			 }
		 } catch (IllegalArgumentException e) {
			 e.printStackTrace();
		 } catch (SecurityException e) {
			 e.printStackTrace();
		 } catch (IllegalStateException e) {
			 e.printStackTrace();
		 } catch (IOException e) {
			 e.printStackTrace();
		 }
		 showPanel(-1);
	 }

	 private int toSeconds(int ms) {
		 return ms / 1000;
	 }

	/**
	 * Builds the panel for a button id and swaps it into the container. An id that createFragment
	 * does not know yields null, which removes the current panel.
	 */
	private void showPanel(int resid) {
		Fragment fr = createFragment(resid);
		replaceFragment(fr);
	}

	/**
	 * Replaces the panel with commitAllowingStateLoss, so this can also run from onActivityResult.
	 * A null fragment removes the existing panel instead, if there is one.
	 */
	private void replaceFragment(Fragment fr) {
		FragmentManager fm = getFragmentManager();
		Fragment f = fm.findFragmentById(R.id.container);

		FragmentTransaction ft = fm.beginTransaction();
		if (fr != null) {
			ft.replace(R.id.container, fr).commitAllowingStateLoss();
		} else {
			if (f != null) {
				ft.remove(f).commit();
			}
		}
	}

	// -1 selects the trim panel
	private Fragment createFragment(int resid) {
		Fragment f = null;
		switch (resid) {
		case -1:
			// The trim panel gets a 3000 ms minimum length, no practical maximum, and the current
			// range so it can restore its handles.
			f = TrimFragment.newInstance(videoPath, videoInfo, 3000, Integer.MAX_VALUE, getStartTime(), getEndTime());
			break;
		case R.id.btn_preview:
			// The parameter panel receives the stored size, frame rate and ratio. Each is -1 or
			// "default" when it was never changed.
			f = ParameterFragment.newInstance(params.getInt("current_width", -1), params.getInt("current_height", -1), params.getInt("current_rate", -1), params.getString("current_ratio", "default"));
			break;
		case R.id.btn_split:
			f = AudioSettingsFragment.newInstance(params.getInt("audio_current_hz", -1), params.getInt("audio_current_volume", 50));
			break;
		default:
			break;
		}
		return f;
	}

	/**
	 * Wires the play icon and texture listeners and records the full duration as the default end.
	 * It sizes the preview so its longer side fits the screen width at the video's displayed
	 * aspect.
	 */
	private void initViews() {
		playIcon = findViewById(R.id.play_icon);
		playIcon.setOnClickListener(this);
		textureView = findViewById(R.id.textureview);
		textureView.setSurfaceTextureListener(this);
		textureView.setOnTouchListener(new VideoTouchListener(this));

		params.putInt("end_time", videoInfo.getDuration());
		
		// A rotation of 90 or 270 degrees swaps width and height
		float ratio = 1f;
		if((videoInfo.getRotation()/90f)%2 >0){
			ratio = (float) videoInfo.getHeight() / videoInfo.getWidth();
		}else{
			 ratio = (float) videoInfo.getWidth() / videoInfo.getHeight();
		}
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		// Landscape fills the screen width. Portrait scales the width by the ratio. For example, a
		// 1920x1080 video rotated 90 degrees gives ratio 0.5625, so on a 1080-pixel-wide screen it
		// becomes 607 wide and 1079 high.
		int width = (int) (ratio > 1 ? screenWidth : screenWidth * ratio);
		int height = (int) (width / ratio);
		textureLayoutParams = (FrameLayout.LayoutParams) textureView.getLayoutParams();
		textureLayoutParams.width = width;
		textureLayoutParams.height = height;
		textureLayoutParams.gravity = Gravity.CENTER;
		textureView.setLayoutParams(textureLayoutParams);

		previewContainer = findViewById(R.id.preview);
		containerLayoutParams = (FrameLayout.LayoutParams) previewContainer.getLayoutParams();
		containerLayoutParams.width = width;
		containerLayoutParams.height = height;
		previewContainer.setLayoutParams(containerLayoutParams);
	}

	/**
	 * Reads rotation, width, height and duration from the file. The retriever is released in
	 * finally, even when a parse fails.
	 */
	private VideoInfo parseVideoInfo(String videoPath) throws IOException {
		MediaMetadataRetriever retr = new MediaMetadataRetriever();
		try {
			retr.setDataSource(videoPath);
			VideoInfo videoInfo = new VideoInfo();
			// The rotation key is read from metadata from API 17 onward. Older systems ask
			// RcVideoBean.
			if (android.os.Build.VERSION.SDK_INT >= 17) {
				videoInfo.setRotation(Float.parseFloat(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)));
			}else{
				videoInfo.setRotation( RcVideoBean.getRotation(videoPath));
			}
			String height = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
			String width = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
			// Width and height are parsed as floats and truncated, so a value such as "1080.0" is
			// also accepted.
			videoInfo.setWidth((int) Float.parseFloat(width));
			videoInfo.setHeight((int) Float.parseFloat(height));
			videoInfo.setDuration(Integer.parseInt((retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))));
			return videoInfo;
		} finally {
			retr.release();
		}
	}

	/**
	 * Creates, prepares and starts a player only when none exists. This lets it be called on every
	 * frame update without side effects. Volume comes from the stored setting, and errors are only
	 * logged, leaving mediaPlayer set but possibly unprepared.
	 */
	public void preparePlayer(SurfaceTexture surface) {
		if (mediaPlayer == null) {
			try {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setDataSource(videoPath);
				mediaPlayer.prepare();
				playerSurface = new Surface(surface);
				mediaPlayer.setSurface(playerSurface);
				mediaPlayer.seekTo(lastPosition);
				int playVolume = params.getInt("audio_current_volume", 50);
				float volume = volumeToScale(playVolume);
				mediaPlayer.setVolume(volume, volume);
				playIcon.setVisibility(View.INVISIBLE);

				// Playback begins right away, so the play icon is hidden above.
				resumePlayback();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Starts playback inside the trimmed range. A position before the start, or at or after the
	 * end, first seeks to the start. For example, with a range of 2000 to 8000, a position of 8000
	 * restarts from 2000.
	 */
	public void resumePlayback() {
		int position = currentPosition();
		int start = getStartTime();
		int end = getEndTime();
		if (position < start || position >= end) {
			seekTo(start);
		}
		if (replay) {
			replay = false;
		}
		startPlayer();
	}

	private void startPlayer() {
		// Schedules endPlaybackTask after the time left to the range end. For example, end 8000 at
		// position 5000 fires after 3000 ms. The progress task is removed before it is
		// rescheduled, so only one tick is pending.
		playbackHandler.postDelayed(endPlaybackTask, getEndTime() - currentPosition());
		playbackHandler.removeCallbacks(progressTask);
		scheduleProgressUpdate();
		mediaPlayer.start();
	}

	/**
	 * Shows the play icon and cancels both scheduled tasks before pausing, so no end or progress
	 * callback fires while paused. It assumes the player exists.
	 */
	public void pausePlayback() {
		playIcon.setVisibility(View.VISIBLE);
		cancelEndCheck();
		cancelProgressUpdate();
		mediaPlayer.pause();
	}

	/**
	 * Pauses only when a player exists and is playing, so calling it with no player does nothing.
	 */
	public void pauseIfPlaying() {
		if (isPlaying()) {
			pausePlayback();
		}
	}

	/**
	 * Removes both pending tasks and keeps the current position in lastPosition before releasing
	 * the player and its Surface. After this, preparePlayer will build a new player.
	 */
	public void releasePlayer() {
		playbackHandler.removeCallbacks(endPlaybackTask);
		playbackHandler.removeCallbacks(progressTask);
		if (mediaPlayer != null) {
			lastPosition = mediaPlayer.getCurrentPosition();
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (playerSurface != null) {
			playerSurface.release();
			playerSurface = null;
		}
	}

	private boolean isPlaying() {
		return mediaPlayer != null? mediaPlayer.isPlaying() :false;
	}

	/**
	 * Requires a live player. Callers such as resumePlayback run only after preparePlayer has
	 * created one.
	 */
	private int currentPosition() {
		return mediaPlayer.getCurrentPosition();
	}

	/**
	 * Seeking during playback first pauses and cancels the scheduled tasks, because the end timer
	 * was computed from the old position. Playback is not restarted here.
	 */
	public void seekTo(int position) {
		if (mediaPlayer.isPlaying()) {
			cancelEndCheck();
			cancelProgressUpdate();
			mediaPlayer.pause();
		}
		mediaPlayer.seekTo(position);
	}

	/**
	 * Schedules the next progress tick one second from now.
	 */
	final void scheduleProgressUpdate() {
		playbackHandler.postDelayed(progressTask, 1000);
	}

	private void cancelProgressUpdate() {
		playbackHandler.removeCallbacks(progressTask);
	}

	private void cancelEndCheck() {
		playbackHandler.removeCallbacks(endPlaybackTask);
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		try {
			// A new player plays from the range start, and its end check is timed from there.
			lastPosition = getStartTime();
			preparePlayer(surface);
			mediaPlayer.seekTo(getStartTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
		// setDefaultBufferSize is called only from API 15. While paused, the player seeks back to
		// the range start after a resize.
		if (android.os.Build.VERSION.SDK_INT >= 15) {
			surface.setDefaultBufferSize(width, height);
			if (mediaPlayer !=null  && !mediaPlayer.isPlaying()) {
				int start = getStartTime();
				mediaPlayer.seekTo(start);
			}
		}
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		Log.e("prepare", "onSurfaceTextureDestroyed");
		if (mediaPlayer != null) {
			// The position is saved before pausing and releasing.
			lastPosition = mediaPlayer.getCurrentPosition();
			pauseIfPlaying();
			releasePlayer();
			playIcon.setVisibility(View.VISIBLE);
		}
		// Returning true lets TextureView release the SurfaceTexture itself.
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
			// Called for every new frame. preparePlayer acts only when there is no player, for
			// example after the surface was destroyed and released it.
			preparePlayer(surface);
	}

	/**
	 * The trim panel's handle moves update the range and seek the preview to the handle, which
	 * pauses playback, so the play icon is shown again.
	 */
	@Override
	public void onStartTimeChanged(int value) {
		playIcon.setVisibility(View.VISIBLE);
		params.putInt("start_time", value);
		seekTo(value);
		videoSaved = false;
	}

	@Override
	public void onEndTimeChanged(int value) {
		playIcon.setVisibility(View.VISIBLE);
		params.putInt("end_time", value);
		seekTo(value);
		videoSaved = false;
		
	}
	

	/**
	 * Returns true for a click within 500 ms of the last accepted one. A rejected click does not
	 * move lastClickTime, so the window is measured from the last click that was let through.
	 */
	public boolean isRapidClick(){
		long nowClickTime = System.currentTimeMillis();
		if(nowClickTime - lastClickTime < 500){
			return true;
		}else{
			lastClickTime = nowClickTime;
			return false;
		}
	}
	
	/**
	 * Confirming the range pauses playback and opens the save and share dialog. A double tap
	 * within 500 ms is ignored, so only one dialog appears.
	 */
	@Override
	public void onRangeConfirmed() {
		if(isRapidClick())
			return;
		
		if(mediaPlayer != null && mediaPlayer.isPlaying()){
			pausePlayback();
		}
		showExportDialog();
	}
	

	/**
	 * Sends outputFile with ACTION_SEND, limited to packageName when one is given. The player is
	 * released before the chooser opens. outputFile must have been set by the save that set
	 * videoSaved.
	 */
	public void shareVideo(String packageName) {
		// Sharing acts only while videoSaved is true. Every edit callback here, and
		// volumeToScale, set it to false.
		if (videoSaved) {
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			if (!TextUtils.isEmpty(packageName)) {
				if (!AppUtils.isInstalled(this, packageName)) {
					// The missing-app message is picked by whether the package name contains
					// "instagram". Any other package gets the second message.
					ToastUtils.show(this, packageName.contains("instagram") ? getString(R.string.isntagram_not_install) : getString(R.string.facebook_not_install));
					return;
				}
				shareIntent.setPackage(packageName);
			}
			if (!outputFile.exists()) {
				ToastUtils.show(this, R.string.load_failed_please_retry);
			} else {
				releasePlayer();
				shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(outputFile));
				shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text));
				shareIntent.setType("video/mp4");
				startActivity(shareIntent);
			}
		}
	}
	
	
	/**
	 * Exports to BASE_PATH under a name taken from the current time in milliseconds. The work runs
	 * on SaveVideoThread, which receives the share type.
	 */
	final void saveVideo(int shareType) {
		String outputPath = new File(StoragePaths.BASE_PATH, System.currentTimeMillis() + ".mp4").getPath();
		Log.i("saveVideo", "outputpath"+outputPath);
		SaveVideoThread st = new SaveVideoThread(this, outputPath, shareType);
		st.start();
	}
	
	/**
	 * Registers the exported file with the media store. If the insert throws, it asks the media
	 * scanner, and if that throws too, it sends a scan broadcast.
	 */
	public static void insertIntoMediaStore(Context context,File file, VideoInfo videoInfo) { 
        try {
            ContentValues values = new ContentValues(); 
            values.put(MediaStore.Video.Media.DATA, file.toString()); 
            values.put(MediaStore.Video.Media.DESCRIPTION, "camera image"); 
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4"); 
            values.put(MediaStore.Video.Media.DURATION, videoInfo.getDuration());
            long millis = System.currentTimeMillis();
            long second = millis / 1000;
             
            // The media store dates are in seconds, so the milliseconds are divided by 1000.
            values.put(MediaStore.Video.Media.DATE_ADDED, second); 
            values.put(MediaStore.Video.Media.DATE_MODIFIED, second); 
            context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        } catch(Exception e) {
            // Fall back to the media scanner, then to a scan broadcast
            try {
                Log.e("notifyAlbumInsertToContentProvider", "notifyAlbumInsertToContentProvider error", e);
                MediaScannerConnection.scanFile(context,
                        new String[]{file.getPath()}, new String[]{"video/mp4"},
                        null);
            } catch(Exception e1) {
                Log.e("notifyAlbumInsertToContentProvider", "scanFile error", e1);
                broadcastMediaScan(context,file);   
            }
        }   
    }
	/**
	 * Asks the media scanner by broadcast to index one file.
	 */
	public static void broadcastMediaScan(Context context,File file) {  
        Uri uri = Uri.fromFile(file);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }  
	
	/**
	 * Builds and runs the encoder command for the trimmed range using the stored size, ratio,
	 * frame rate and audio settings. It returns the command's result, or -1 if anything throws.
	 * This blocks until the command ends, so it is run from the save thread.
	 */
	public int exportVideo(String outputPath, OnSaveProgressChangeListener callback) {
		int start = getStartTime();
		System.out.println("startTime->"+start);
		int end = getEndTime();
		// The length is rounded down to whole seconds. For example, start 2500 and end 8700 give 6
		// s, so duration is 6000.
		int seconds = (end - start) / 1000;
		int duration = seconds * 1000;
		// Clips of three seconds or less are exported as 4000 ms. If the end is the last
		// millisecond of the video, the start moves back 1000 ms, but not before 0. For example,
		// start 7000 and end 10000 on a 10000 ms video exports from 6000.
		if(duration <= 3000){
			if(end == videoInfo.getDuration()){
				start = Math.max(0, start - 1000);
			}
			duration = 4000;
		}
		// The start time is formatted after any shift, so the command uses the moved start.
		String startTime = UiUtils.formatTime(start);
		float rotation = videoInfo.getRotation();
		// A stored -1 means the original size is kept. With a 90 or 270 degree rotation, the
		// stored width and height are swapped below, because the panel works in displayed
		// orientation.
		int originalWidth = (params.getInt("current_width", videoInfo.getWidth()) == -1 ? videoInfo.getWidth() : params.getInt("current_width", videoInfo.getWidth()));
		int originalHeight = (params.getInt("current_height", videoInfo.getHeight()) == -1 ? videoInfo.getHeight() : params.getInt("current_height", videoInfo.getHeight()));
		if((rotation/90f)%2 >0){
			originalWidth = (params.getInt("current_height", videoInfo.getHeight()) == -1 ? videoInfo.getWidth() : params.getInt("current_height", videoInfo.getWidth()));
			originalHeight = (params.getInt("current_width", videoInfo.getWidth()) == -1 ? videoInfo.getHeight() : params.getInt("current_width", videoInfo.getHeight()));
		}
		int croppedWidth, croppedHeight, x, y;
		try
		{	
			// Work on the file under a name without spaces or dashes while the command runs. The
			// command is split at spaces, so a file in a folder with a space in its name moves to the
			// VideoCut folder. A name that is taken, or a failed move, leaves the file where it is.
			String name = new File(videoPath).getName();
			if(videoPath.contains(" ") || name.contains("-"))
			{
				originalPath = videoPath;
				name = name.replaceAll(" ", "");
				name = name.replaceAll("-", "");
				File file = new File(originalPath);
				videoPath = new File(file.getParent().contains(" ") ? StoragePaths.BASE_PATH : file.getParent(), name).getPath();
				if(new File(videoPath).exists() || !file.renameTo(new File(videoPath))){
					videoPath = originalPath;
					originalPath = null;
				}
			}
			
			// parseRatio maps the chosen ratio to width over height, and "default" means the
			// video's own displayed aspect.
			float ratio = parseRatio(params.getString("current_ratio", "default"));
			
			float frameRatio = 1;
			if((rotation/90f)%2 >0){
				frameRatio = (float) originalHeight / originalWidth;
			}else{
				 frameRatio = (float) originalWidth / originalHeight;
			}
			// A frame wider than the target keeps the full height and narrows the width. Otherwise
			// it keeps the full width and shortens the height. For example, 1920x1080 at rotation
			// 0 with "1:1" gives 1080x1080 with x 420 and y 0. The rotated branches apply the same
			// rule with the axes swapped.
			if (frameRatio > ratio) {
				if((rotation/90f)%2 >0){
					croppedWidth = originalWidth;
					croppedHeight = (int) (croppedWidth * ratio);
					Log.e("....", "....1");
				}else{
					croppedHeight = originalHeight;
					croppedWidth = (int) (croppedHeight * ratio);
					Log.e("....", "....2");
				}
			} else {
				if((rotation/90f)%2 >0){
					croppedHeight = originalHeight;
					croppedWidth = (int) (croppedHeight / ratio);
					Log.e("....", "....3");
				}else{
					croppedWidth = originalWidth;
					croppedHeight = (int) (croppedWidth / ratio);
					Log.e("....", "....4");
				}
			}
			
			// x and y center the scaled picture inside the original frame for the pad filter.
			x = (originalWidth - croppedWidth) / 2;
			y = (originalHeight - croppedHeight) / 2;
			int frameRate = params.getInt("current_rate", -1);
			int current_volume = params.getInt("audio_current_volume", 50);
			float volume = volumeToScale(current_volume);
			int hz = params.getInt("audio_current_hz", -1);
		
			String cmdStr =  buildFfmpegCommand(frameRate, duration, startTime, videoPath, originalWidth, originalHeight,croppedWidth,croppedHeight,x,y,volume,hz,outputPath);
			
			// The frame count is the whole seconds times 30, for example 180 for 6000 ms. The
			// progress listener is set statically on CommonUtil before the command runs.
			rcv.setFrameCount(duration/1000 * 30);
			rcv.setCmdStr(cmdStr);
			CommonUtil.setOnSaveProgressChangeListener(callback);
			int ret = rcv.cmdLine();
			// When the command returns 1, cancelExport has already renamed the file back and
			// cleared originalPath. Any other result renames the file back and restores
			// videoPath.
			if (ret != 1 && originalPath != null && !videoPath.equals(originalPath)) {
				File file = new File(videoPath);
				file.renameTo(new File(originalPath));
				videoPath = originalPath;
				originalPath = null;
			}
			return  ret;
		}catch(Exception e)
		{
			e.printStackTrace();		
		}
		// Reached only when something above throws. A file renamed earlier in this call is not
		// renamed back on this path.
		return -1;
	}

	/**
	 * Assembles the encoder arguments as one space-separated string. Paths are inserted unquoted,
	 * which is why exportVideo removes spaces first.
	 */
	private String buildFfmpegCommand(float fps, int duration, String startTime, String videoPath,  int originalWidth,  int originalHeight, int croppedWidth, int croppedHeight, int x, int y, float volume, int hz, String outputPath){
		StringBuffer cmd = new StringBuffer();
		cmd.append("-ss ");
		cmd.append(startTime);
		cmd.append(" -i ");
		cmd.append(videoPath);
		cmd.append(" -vcodec libx264 -acodec libfaac");
		// fps is a float, so a rate of 30 is written as "-r 30.0". A rate of 0 or less, including
		// the -1 default, omits the option.
		if(fps > 0){
			cmd.append(" -r " + fps);
		}
		// The length is given in whole seconds.
		cmd.append(" -t ");
		cmd.append(duration / 1000);
		// The volume filter is added only when the gain differs from 1, that is, when the setting
		// is not 50. A sample rate is added only when one was chosen.
		if(volume != 1f){
			cmd.append(" -af volume=volume=" + volume );
		}
		if (hz != -1) {
			cmd.append(" -ar " + hz);
		}

		// When the crop box differs from the frame, the picture is scaled to the box and padded
		// back to the full frame at x,y with colour 000000, so the output always keeps the
		// original size.
		if(croppedWidth != originalWidth || croppedHeight != originalHeight){
			cmd.append(" -vf ");
			cmd.append("scale=w=");
			cmd.append(croppedWidth);
			cmd.append(":h=");
			cmd.append(croppedHeight);
			cmd.append(",pad="+originalWidth + ":"+originalHeight+":"+x+":"+y+":000000");
		}
		cmd.append(" -s " + originalWidth + "x" + originalHeight);
		cmd.append(" -y ");
		cmd.append(outputPath);
		return cmd.toString();
	}
	
	/**
	 * Stops the running command and renames any temporarily renamed source back. Because
	 * originalPath is cleared here, exportVideo skips its own rename when the command then returns
	 * 1.
	 */
	public void cancelExport() {
		if (rcv != null) {	
			rcv.cancel();
			if (originalPath != null && !videoPath.equals(originalPath)) {
				File file = new File(videoPath);
				file.renameTo(new File(originalPath));
				videoPath = originalPath;
				originalPath = null;
			}	
		}
	}



	/**
	 * Shows the non-cancelable save and share dialog with the output folder, the range length and
	 * the output size. Each button gets a listener holding this activity and the dialog.
	 */
	private void showExportDialog() {
		Dialog dialog = new Dialog(this , R.style.custom_dialog);
		dialog.setCancelable(false);
		View view = View.inflate(this, R.layout.dlg_share_menu, null);
		TextView pathText = view.findViewById(R.id.path_text);
		pathText.setText(getString(R.string.save_path_tip) + StoragePaths.BASE_PATH);
		TextView durationText =  view.findViewById(R.id.duration_text);
		durationText.setText(getString(R.string.duration_tip) + formatDuration(getStartTime(), getEndTime()));
		TextView sizeText = view.findViewById(R.id.size_text);
		// A stored -1 falls back to the video's own width and height.
		int width = params.getInt("current_width", videoInfo.getWidth()) == -1 ? videoInfo.getWidth() : params.getInt("current_width", videoInfo.getWidth());
		int height = params.getInt("current_height", videoInfo.getHeight()) == -1 ? videoInfo.getHeight() : params.getInt("current_height", videoInfo.getHeight());
		sizeText.setText(getString(R.string.size_tip) +width+"*"+height);
		ImageView instagramButton = view.findViewById(R.id.instagram);
		instagramButton.setOnClickListener(
				new InstagramShareClickListener(this , dialog));
		ImageView facebookButton = view.findViewById(R.id.facebook);
		facebookButton.setOnClickListener(
				new FacebookShareClickListener(this , dialog));
		TextView saveButton = view.findViewById(R.id.save_button);
		saveButton.setOnClickListener(
				new SaveOptionClickListener(this , dialog));
		TextView cancelButton = view.findViewById(R.id.cancel_button);
		cancelButton.setOnClickListener(
				new CancelEditClickListener(this , dialog));
		dialog.setContentView(view, new ViewGroup.LayoutParams(UiUtils.dpToPx(this, 221f), UiUtils.dpToPx(this, 270f)));
		dialog.show();
	}
	
	
	
	/**
	 * Formats the range length as HH:mm:ss by treating the millisecond difference as a time in
	 * GMT. For example, 6200 ms gives "00:00:06".
	 */
	private String formatDuration(int startTime , int endTime) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"HH:mm:ss");
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		int delta = endTime - startTime;
		return dateFormat.format(delta);
	}
	
	
	@Override
	public void onPreviewClick(int ui) {
		showPanel(ui);
	}

	@Override
	public void onSplitClick(int ui) {
		showPanel(ui);
	}

	/**
	 * Defaults to 0 until the trim panel reports a start.
	 */
	public int getStartTime() {
		return params.getInt("start_time", 0);
	}

	/**
	 * Defaults to the full duration when no end is stored. Both a reload and initViews store the
	 * duration explicitly.
	 */
	public int getEndTime() {
		return params.getInt("end_time", videoInfo.getDuration());
	}

	/**
	 * The play icon toggles playback. Resuming requires an existing player and goes through
	 * resumePlayback, so the range bounds are applied.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play_icon:
			if (isPlaying()) {
				pausePlayback();
			} else {
				if (mediaPlayer !=null) {
					playIcon.setVisibility(View.INVISIBLE);
					resumePlayback();
				}
			}
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.isCheckable()) {
			item.setChecked(true);
		}
		switch (item.getItemId()) {
		// This item pauses playback and opens the gallery picker. The result arrives in
		// onActivityResult with request code 1.
		case R.id.menu_setting:
			if(mediaPlayer != null && mediaPlayer.isPlaying()){
				playIcon.setVisibility(View.VISIBLE);
				pausePlayback();
			}
			openGallery();
			break;
		case R.id.menu_feedback:
			MarketUtils.openStorePage(this,getPackageName());
			MenuEvents.onFeedbackClick(this);
			break;
		case R.id.menu_favorite:
			MarketUtils.openStorePage(this,getPackageName());
			MenuEvents.onFavoriteClick(this);
			break;
		// This item sends a feedback email, and the gplus item shares the app as plain text.
		case R.id.menu_share:
			sendFeedbackEmail();
			MenuEvents.onShareClick(this);
			break;
		case R.id.menu_gplus:
			shareApp();
			MenuEvents.onGplusClick(this);
			break;
		case R.id.menu_evaluate:
			MarketUtils.openChannel(this,"videocut_rc");
			MenuEvents.onEvaluateClick(this);
			break;
		}
				
		return true;
	}
	
	/**
	 * Request code 1 must match the case handled in onActivityResult.
	 */
	private void openGallery() {
		Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);   
        startActivityForResult(intent, 1);
	}
	
	private void sendFeedbackEmail(){
    	Uri uri = Uri.parse("mailto:support@videocut.example");
        final Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.subject_send_report));
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        
        // The body is the app version, then the device model and SDK level, then the screen size
        // in pixels and the language code. For example: "1.2:Pixel 533:1080*1920:language:en".
        intent.putExtra(Intent.EXTRA_TEXT, getAppVersion()+":"+android.os.Build.MODEL+android.os.Build.VERSION.SDK_INT+":"+width+"*"+height+":language:"+getDeviceLanguage());
        startActivity(Intent.createChooser(intent, getString(R.string.subject_send_report)));
    }
	
	private void shareApp(){
		String text=getString(R.string.share_text2);
		Intent shareIntent=new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
		shareIntent.putExtra(Intent.EXTRA_TEXT,text);
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(shareIntent,getTitle()));
    }
	
	private String getDeviceLanguage(){
        Locale aLocale = getResources().getConfiguration().locale;
        return aLocale.getLanguage();
    }

	/**
	 * Returns an empty string if the package lookup fails.
	 */
	private String getAppVersion() {
        PackageManager packageManager = this.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

	@Override
	public void onAudioConfirm() {
		showPanel(-1);
	}

	/**
	 * Stores the chosen sample rate for export only. The preview player does not change.
	 */
	@Override
	public void onHzChanged(int value) {
		params.putInt("audio_current_hz", value);
		videoSaved = false;
	}

	/**
	 * The new volume also applies at once to a live preview player.
	 */
	@Override
	public void onVolumeChanged(int value) {
		params.putInt("audio_current_volume", value);
		if (mediaPlayer!=null) {
			float volume = volumeToScale(value);
			mediaPlayer.setVolume(volume, volume);
		}
		videoSaved = false;
	}

	// A setting of 50 maps to a gain of 1
	private float volumeToScale(int value) {
		// Every call clears videoSaved. So preparing the player and exporting clear it too, not
		// only the settings callbacks.
		videoSaved = false;
		// A linear gain where 0 gives 0, 75 gives 1.5 and 100 gives 2.
		return 1f + (value - 50) / 50f;
	}
	
	@Override
	public void onConfirm() {
		showPanel(-1);
	}

	@Override
	public void onRateChanged(int rate) {
		params.putInt("current_rate", rate);
		videoSaved = false;
	}

	@Override
	public void onRatioChanged(String ratio) {
		params.putString("current_ratio", ratio);
		
		// Fits the texture inside the preview container at the new ratio. For example, a 607x1079
		// container with "1:1" gives a 607x607 texture.
		float r = (float)containerLayoutParams.width / containerLayoutParams.height;
		float targetRatio = getRatioOf(ratio);
		if (r > targetRatio) {
			textureLayoutParams.height = containerLayoutParams.height;
			textureLayoutParams.width = (int) (targetRatio * containerLayoutParams.height);
		} else {
			textureLayoutParams.width = containerLayoutParams.width;
			textureLayoutParams.height = (int) (containerLayoutParams.width / targetRatio);
		}
		textureView.setLayoutParams(textureLayoutParams);
		videoSaved = false;
	}

	/**
	 * Stores only the width. onFrameSizeChanged stores the height. A -1 falls back to the video's
	 * displayed width and height, which are swapped for 90 and 270 degree rotations, before the
	 * preview is resized.
	 */
	@Override
	public void onSizeChanged(int width, int height) {
		params.putInt("current_width", width);
		
		if((videoInfo.getRotation()/90f)%2 >0){
			if(width == -1 ){
				width = videoInfo.getHeight();
			}
			if(height == -1){
				height = videoInfo.getWidth();
			}
			applyPreviewSize(width , height);
		}else{
			if(width == -1 ){
				width = videoInfo.getWidth();
			}
			if(height == -1){
				height = videoInfo.getHeight();
			}
			applyPreviewSize(width , height);
		}
		videoSaved = false;
	}

	
	
	/**
	 * Stores only the height, then resizes the preview with the same -1 fallbacks as
	 * onSizeChanged.
	 */
	@Override
	public void onFrameSizeChanged(int width, int height) {
		params.putInt("current_height", height);
		if((videoInfo.getRotation()/90f)%2 >0){
			if(width == -1 ){
				width = videoInfo.getHeight();
			}
			if(height == -1){
				height = videoInfo.getWidth();
			}
			applyPreviewSize(width , height);
		}else{
			if(width == -1 ){
				width = videoInfo.getWidth();
			}
			if(height == -1){
				height = videoInfo.getHeight();
			}
			applyPreviewSize(width , height);
		}
		videoSaved = false;
	}

	/**
	 * Maps a ratio label to width over height for the preview. "default" and any unknown label
	 * give the video's own displayed aspect. The mapping matches parseRatio, which export uses.
	 */
	public float getRatioOf(String ratio) {
		float rotation = videoInfo.getRotation();
		float r;
		if(ratio.equals("default")){
			if((rotation/90f)%2 >0){
				r = (float) videoInfo.getHeight() / videoInfo.getWidth();
			}else {
				r = (float) videoInfo.getWidth() / videoInfo.getHeight();
			}
		}else if(ratio.equals("1:1")){
			r = 1;
		}else if(ratio.equals("4:3")){
			r = 4 / 3f;
		}else if(ratio.equals("3:4")){
			r = 3f / 4;
		}else if(ratio.equals("16:9")){
			r = 16 / 9f;
		}else if(ratio.equals("9:16")){
			r = 9f / 16;
		}else{
			if((rotation/90f)%2 >0){
				r = (float) videoInfo.getHeight() / videoInfo.getWidth();
			}else {
				r = (float) videoInfo.getWidth() / videoInfo.getHeight();
			}
		}

		return r;
	}

	/**
	 * Same mapping as getRatioOf and used by exportVideo. A change to the labels must be made in
	 * both.
	 */
	public float parseRatio(String currentRatio) {
		float rotation = videoInfo.getRotation();
		float r;
		if(currentRatio.equals("default")){
			if((rotation/90f)%2 >0){
				r = (float) videoInfo.getHeight() / videoInfo.getWidth();
			}else {
				r = (float) videoInfo.getWidth() / videoInfo.getHeight();
			}
		}else if(currentRatio.equals("1:1")){
			r = 1;
		}else if(currentRatio.equals("4:3")){
			r = 4 / 3f;
		}else if(currentRatio.equals("3:4")){
			r = 3f / 4;
		}else if(currentRatio.equals("16:9")){
			r = 16 / 9f;
		}else if(currentRatio.equals("9:16")){
			r = 9f / 16;
		}else{
			if((rotation/90f)%2 >0){
				r = (float) videoInfo.getHeight() / videoInfo.getWidth();
			}else {
				r = (float) videoInfo.getWidth() / videoInfo.getHeight();
			}
		}

		return r;
	}
	
	/**
	 * Resizes the preview container to the new output aspect, fitting the screen width as
	 * initViews does. It then fits the texture inside the container at the stored ratio. For
	 * example, 1080x1920 gives r 0.5625 and a 607x1079 container on a 1080-pixel-wide screen.
	 */
	public void applyPreviewSize(int width , int height){
		float r = (float) width / height;

		screenWidth = getResources().getDisplayMetrics().widthPixels;
		int containerWidth = (int) (r > 1 ? screenWidth : screenWidth * r);
		int containerHeight = (int) (containerWidth / r);
		previewContainer = findViewById(R.id.preview);
		containerLayoutParams = (FrameLayout.LayoutParams) previewContainer.getLayoutParams();
		containerLayoutParams.width = containerWidth;
		containerLayoutParams.height = containerHeight;
		previewContainer.setLayoutParams(containerLayoutParams);

		// The texture keeps the full container height when the container is wider than the target,
		// and the full width otherwise.
		float targetRatio = getRatioOf(params.getString("current_ratio","default"));
		if (r > targetRatio) {
			textureLayoutParams.height = containerHeight;
			textureLayoutParams.width = (int) (targetRatio * containerHeight);
		} else {
			textureLayoutParams.width = containerWidth;
			textureLayoutParams.height = (int) (containerWidth / targetRatio);
		}
		textureLayoutParams.gravity = Gravity.CENTER;
		textureView.setLayoutParams(textureLayoutParams);
		textureView.postInvalidate();
	}
	
    /**
     * Back needs two presses within 2000 ms. The first shows a toast and records the time. The
     * second ends the whole process with System.exit, not just this activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
      switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            long currentTime = System.currentTimeMillis();
            if ((currentTime - lastBackPressTime) > 2000) {
                Toast.makeText(this, R.string.press_back_again_to_exit, Toast.LENGTH_SHORT).show();
                lastBackPressTime = currentTime;
            } else {
                System.exit(0);
            }
          return true;
      }

      return super.onKeyDown(keyCode, event);
    }
	
	
}
