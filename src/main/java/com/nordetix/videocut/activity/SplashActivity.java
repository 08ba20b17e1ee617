/*
 * Shows a splash layout, then after 1500 ms opens the system picker for any video. A pick at least
 * 3 whole seconds long is passed by its Uri to EditActivity, and the splash finishes. A pick that
 * is too short or can't be read shows a toast and reopens the picker, and so does any result other
 * than RESULT_OK.
 */
package com.nordetix.videocut.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.nordetix.common.util.UriUtils;
import com.nordetix.videocut.R;

/**
 * Activity which displays a splash screen to the user.
 */
public class SplashActivity extends BaseActivity {
	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		new Handler()
		        .postDelayed(new SplashStartTask(this), 1500);
	}

	final void openVideoPicker() {
		Intent intent = new Intent();
		intent.setType("video/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A canceled pick reopens the picker at once; an OK result with another request code is
		// ignored.
		if (Activity.RESULT_OK == resultCode) {
			if (requestCode == 1) {
				handleSelectedVideo(data.getData());
			}
		} else {
			openVideoPicker();
		}
	}

	private void handleSelectedVideo(Uri sourceUri) {
		try {
			MediaMetadataRetriever mmr = new MediaMetadataRetriever();
			String filePath = UriUtils.getPath(this,
			        sourceUri);
			mmr.setDataSource(filePath);
			String duration = mmr
			        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			mmr.release();
			// The duration metadata is in milliseconds, and integer division rounds down: 2999 ms
			// gives 2 and is rejected, while 3000 ms gives 3 and passes.
			int seconds = toSeconds(Integer.parseInt(duration));
			if (seconds < 3) {
				Toast.makeText(this, R.string.video_too_short, Toast.LENGTH_SHORT)
				        .show();
				openVideoPicker();
				return;
			}
			Intent intent = new Intent(this, EditActivity.class);
			intent.putExtra(Intent.EXTRA_STREAM, sourceUri);
			startActivity(intent);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.unknow_format, Toast.LENGTH_SHORT)
			        .show();
			openVideoPicker();
		}
	}

	private int toSeconds(int duration) {
		return duration / 1000;
	}
}
