/*
 * Forwards every progress change of the volume bar to the audio callback as a 0–100 percentage,
 * without checking fromUser. A tracking event is recorded each time a drag ends.
 */
package com.nordetix.videocut.fragment;

import android.widget.SeekBar;

import com.nordetix.videocut.util.ClickTracker;

/**
 * 音量调节监听器
 */
class VolumeChangeListener implements SeekBar.OnSeekBarChangeListener {
    final AudioSettingsFragment fragment;

    VolumeChangeListener(AudioSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        ClickTracker.trackVolumeChanged(fragment.getActivity());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        if (fragment.callback != null) {
            fragment.callback.onVolumeChanged(progress);
        }
    }
}
