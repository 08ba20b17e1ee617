/*
 * Holds the settings for one video save job and ties them to the native library. Callers fill
 * RcVideoBeanBuilder, whose build checks that the input file and any audio file exist, creates the
 * output file, and passes every value to the package-private constructor, which also derives
 * frameCount. Loading the class loads the codec libraries and rc_video, the native cmdLine and
 * cancel run and stop the job, and progress values given to writeProcess are logged and forwarded
 * to a listener kept in a static field, so one listener serves all beans.
 */
package com.nordetix.video.jni;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

final public class RcVideoBean {
	/**
	 * Only the builder calls this, after its file checks; every field is assigned here, so the
	 * initializer values below are always replaced.
	 */
	RcVideoBean(String inputFileName, String outputFileName,
			String audioFile, String backgroudColor, int angle,
			int horizontalFlip, int verticalFlip, int filled,
			String audioStartTime, String startTime, String duration,
			long durationLong, int inputHeight, int inputWidth,
			int outputHeight, int outputWidth) {
		this.inputFileName = inputFileName;
		this.outputFileName = outputFileName;
		this.audioFile = audioFile;
		this.backgroudColor = backgroudColor;
		this.angle = angle;
		this.horizontalFlip = horizontalFlip;
		this.verticalFlip = verticalFlip;
		this.filled = filled;
		this.audioStartTime = audioStartTime;
		this.startTime = startTime;
		this.duration = duration;
		this.durationLong = durationLong;
		// Takes durationLong/1000 rounded down, adds one and multiplies by 30: 4500 gives (4 + 1)
		// * 30 = 150, and 0 gives 30. The int cast truncates a very large quotient.
		this.frameCount = ((int)(this.durationLong / 1000) + 1) * 30;
		System.out.println(frameCount);
		this.inputHeight = inputHeight;
		this.inputWidth = inputWidth;
		this.outputHeight = outputHeight;
		this.outputWidth = outputWidth;
	}

	private String inputFileName = null;
	private String outputFileName = null;
	private String audioFile = null;
	private String backgroudColor = "FFFFFF";
	private int angle = 0;
	private int horizontalFlip = 0;
	private int verticalFlip = 0;
	private int filled = 0;
	private String audioStartTime = "00:00:00";
	private String startTime = "00:00:00";
	private String duration = "00:00:00";
	private long durationLong = 0;
	private int frameCount = 0;
	private int inputHeight = 640;
	private int inputWidth = 640;
	private int outputHeight = 640;
	private int outputWidth = 640;
	
	static {
		// Runs the same loads as RcVideo; if the same library name is already loaded by the same
		// class loader, a repeat System.loadLibrary call is ignored.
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

	public String getInputFileName() {
		return inputFileName;
	}

	public String getOutputFileName() {
		return outputFileName;
	}

	public String getAudioFile() {
		return audioFile;
	}

	public String getBackgroudColor() {
		return backgroudColor;
	}

	public int getAngle() {
		return angle;
	}

	public int getHorizontalFlip() {
		return horizontalFlip;
	}

	public int getVerticalFlip() {
		return verticalFlip;
	}

	public int getFilled() {
		return filled;
	}

	public String getAudioStartTime() {
		return audioStartTime;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getDuration() {
		return duration;
	}

	public long getDurationLong() {
		return durationLong;
	}

	private int process = 0;

	public int getProcess() {
		return process;
	}

	/**
	 * Instance natives bound from rc_video; getRotation is static, so it needs no bean.
	 */
	public native int cmdLine();

	public native void cancel();

	public static native int getRotation(String inputFileName);

	public int getOutputHeight() {
		return outputHeight;
	}

	public int getOutputWidth() {
		return outputWidth;
	}

	/**
	 * Static, so the last listener set applies to every bean; while it is null, progress is only
	 * logged.
	 */
	private static OnSaveProgressChangeListener mListener;

	/**
	 * Public and static, so it can be called with no bean; each value is logged, then forwarded
	 * only if a listener is set.
	 */
	public static void writeProcess(int process) {
		Log.d("From JNI Process is ", "" + process);
		if (mListener != null) {
			mListener.onProgressChange(process);
		}
	}

	public static void setOnSaveProgressChangeListener(
			OnSaveProgressChangeListener listener) {
		mListener = listener;
	}

	/**
	 * 视频保存进度变化监听器
	 * 
	 */
	public interface OnSaveProgressChangeListener {
		/**
		 * 视频保存进度变化事件
		 * 
		 * @param progress
		 *            进度
		 */
		public void onProgressChange(int progress);
	}

	/**
	 * Collects settings through chainable setters, starting from the same defaults as the bean;
	 * nothing is validated until build.
	 */
	public static class RcVideoBeanBuilder {
		private String inputFileName = null;
		private String outputFileName = null;
		private String audioFile = null;
		private String backgroudColor = "FFFFFF";
		private int angle = 0;
		private int horizontalFlip = 0;
		private int verticalFlip = 0;
		private int filled = 0;
		private String audioStartTime = "00:00:00";
		private String startTime = "00:00:00";
		private String duration = "00:00:00";
		private long durationLong = 0;
		private int inputHeight = 640;
		private int inputWidth = 640;
		private int outputHeight = 640;
		private int outputWidth = 640;

		public RcVideoBeanBuilder setInputFileName(String inputFileName) {
			this.inputFileName = inputFileName;
			return this;
		}

		public RcVideoBeanBuilder setOutputFileName(String outputFileName) {
			this.outputFileName = outputFileName;
			return this;
		}

		public RcVideoBeanBuilder setAudioFile(String audioFile) {
			this.audioFile = audioFile;
			return this;
		}

		public RcVideoBeanBuilder setBackgroudColor(String backgroudColor) {
			this.backgroudColor = backgroudColor;
			return this;
		}

		public RcVideoBeanBuilder setAngle(int angle) {
			this.angle = angle;
			return this;
		}

		public RcVideoBeanBuilder setHorizontalFlip(int horizontalFlip) {
			this.horizontalFlip = horizontalFlip;
			return this;
		}

		public RcVideoBeanBuilder setVerticalFlip(int verticalFlip) {
			this.verticalFlip = verticalFlip;
			return this;
		}

		public RcVideoBeanBuilder setFilled(int filled) {
			this.filled = filled;
			return this;
		}

		public RcVideoBeanBuilder setAudioStartTime(String audioStartTime) {
			this.audioStartTime = audioStartTime;
			return this;
		}

		public RcVideoBeanBuilder setStartTime(String startTime) {
			this.startTime = startTime;
			return this;
		}

		public RcVideoBeanBuilder setDuration(String duration) {
			this.duration = duration;
			return this;
		}

		public RcVideoBeanBuilder setDurationLong(long durationLong) {
			this.durationLong = durationLong;
			return this;
		}

		public RcVideoBeanBuilder setInputHeight(int inputHeight) {
			this.inputHeight = inputHeight;
			return this;
		}

		public RcVideoBeanBuilder setInputWidth(int inputWidth) {
			this.inputWidth = inputWidth;
			return this;
		}
		
		public RcVideoBeanBuilder setOutputHeight(int outputHeight) {
			this.outputHeight = outputHeight;
			return this;
		}

		public RcVideoBeanBuilder setOutputWidth(int outputWidth) {
			this.outputWidth = outputWidth;
			return this;
		}

		/**
		 * Checks run before anything is created: a missing input file or one that is a directory
		 * throws FileNotFoundException, and the audio file is checked only when its name is
		 * non-null and non-empty. A null input or output name throws NullPointerException from the
		 * File constructor.
		 */
		public RcVideoBean build() throws IOException {
			File fin = new File(this.inputFileName);
			if (!fin.exists() || fin.isDirectory()) {
				throw new FileNotFoundException();
			}

			if (this.audioFile != null && !this.audioFile.equals("")) {
				File fa = new File(this.audioFile);
				if (!fa.exists() || fa.isDirectory()) {
					throw new FileNotFoundException();
				}

			}

			File fout = new File(this.outputFileName);

			// Creates an empty output file only if none exists; an existing file is left as is
			// because the false return is ignored, and a missing parent directory makes this throw
			// IOException.
			fout.createNewFile();

			return new RcVideoBean(this.inputFileName,
					this.outputFileName, this.audioFile, this.backgroudColor,
					this.angle, this.horizontalFlip, this.verticalFlip,
					this.filled, this.audioStartTime, this.startTime,
					this.duration, this.durationLong, this.inputHeight,
					this.inputWidth, this.outputHeight, this.outputWidth);

		}

	}

}
