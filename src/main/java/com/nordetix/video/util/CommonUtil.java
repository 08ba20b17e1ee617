/*
 * Repeats RcVideo's argument splitting and progress relay on top of StoragePaths: setCmdStr builds
 * an argv array headed by "ffmpeg", loading the class loads the codec libraries and rc_video, and
 * the native cmdLine and cancel run or stop the job. writeProcess logs each value and forwards it
 * to a listener held in a static field.
 */
package com.nordetix.video.util;

import android.util.Log;

import com.nordetix.video.jni.RcVideoBean;
import com.nordetix.videocut.config.StoragePaths;

public class CommonUtil extends StoragePaths {
	private String[] cmdStr;

	public String[] getCmdStr() {
		return cmdStr;
	}

	public void setCmdStr(String cmd) {
		// Splits on runs of spaces only, so tabs stay inside an argument.
		String[] cmd_array = cmd.split("[ ]+");
		String[] cmdStr_tem = new String[cmd_array.length + 1];
		cmdStr_tem[0] = "ffmpeg";
		for (int j = 0; j < cmd_array.length; j++) {
			cmdStr_tem[j + 1] = cmd_array[j];
		}

		cmdStr = cmdStr_tem;
	}

	private int frameCount = 0;

	public void setFrameCount(int frameCount) {
		this.frameCount = frameCount;
	}

	static {
		System.loadLibrary("faac"); // load faac
		System.loadLibrary("avutil-52");
		System.loadLibrary("postproc-52");
		System.loadLibrary("avcodec-55");
		System.loadLibrary("swresample-0");
		System.loadLibrary("avformat-55");
		System.loadLibrary("swscale-2");
		System.loadLibrary("avfilter-4");
		System.loadLibrary("avdevice-55");
		System.loadLibrary("rc_video"); // Load native library
	}

	public native int cmdLine();

	public native void cancel();

	private static RcVideoBean.OnSaveProgressChangeListener mListener;

	public static void writeProcess(int process) {
		Log.d("From JNI Process is ", "" + process);
		if (mListener != null) {
			mListener.onProgressChange(process);
		}
	}

	public static void setOnSaveProgressChangeListener(
			RcVideoBean.OnSaveProgressChangeListener listener) {
		mListener = listener;
	}
}
