package com.nordetix.videocut.fragment;

/**
 * 音频设置界面回调函数
 */
public interface AudioSettingsCallback {
    /**
     * 采样率改变
     *
     * @param hz
     */
    void onHzChanged(int hz);

    /**
     * 音量百分比改变
     *
     * @param percent
     */
    void onVolumeChanged(int percent);

    /**
     * Called when the audio page's confirm button is pressed.
     */
    void onAudioConfirm();
}
