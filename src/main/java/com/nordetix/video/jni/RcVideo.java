/*
 * Links Java to the rc_video native code: loading the class loads the codec libraries, setCmdStr
 * turns an argument string into an argv array headed by "ffmpeg", and native methods do the work.
 * The private static writeProcess logs a progress value and passes it to one listener shared by
 * all instances.
 */
package com.nordetix.video.jni;

import android.util.Log;

public class RcVideo {
	private String[] cmdStr;

	public String[] getCmdStr() {
		return cmdStr;
	}

	public void setCmdStr(String cmd) {
		// Splits on runs of spaces, so "-i  a.mp4" gives ["ffmpeg","-i","a.mp4"]; a leading space
		// adds an empty first argument.
		String[] cmd_array = cmd.split("[ ]+");
		String[] cmdStr_tem = new String[cmd_array.length + 1];
		cmdStr_tem[0] = "ffmpeg";
		for (int j = 0; j < cmd_array.length; j++) {
			cmdStr_tem[j + 1] = cmd_array[j];
		}

		cmdStr = cmdStr_tem;
	}

	static {
		// A library that fails to load makes class initialization throw UnsatisfiedLinkError.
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

	public native int getVersion();

	public native int testFilter(String input, String output, int width,
			int height, int degrees, int filled, int startx, int starty,
			String backColor);

	public native int createVideo(String args);

	public native int getRotation(String fileName);

	public native int toAcc();

	public native void cmdLine();

	public native void setJNIEnv();

	public native void cancel();

	public native int getInt(int a);

	public native int audioFilter(String a);

	public native int noCrop(String input, String output,
			int rotation);

	private static RcVideoBean.OnSaveProgressChangeListener mListener;

	private static void writeProcess(int process) {
		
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
