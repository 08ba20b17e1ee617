/*
 * Host activities implement it to hear width and height changes through two separate methods,
 * frame rate, ratio and confirm.
 */
package com.nordetix.videocut.fragment;

/**
 * 回调
 */
public interface ParameterCallback {
    void onSizeChanged(int newWidth, int newHeight);

    void onFrameSizeChanged(int newWidth, int newHeight);

    void onRateChanged(int newRate);

    void onRatioChanged(String ratio);

    void onConfirm();
}
