/*
 * Sends the sample rate at the spinner's current position, looked up in the fragment's hzValues
 * array, to the audio callback and records a tracking event. Both steps are skipped while no
 * callback is attached.
 */
package com.nordetix.videocut.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.nordetix.videocut.util.ClickTracker;

/**
 * 采样率下拉框监听器
 */
class HzSelectedListener implements AdapterView.OnItemSelectedListener {
    final AudioSettingsFragment fragment;

    HzSelectedListener(AudioSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (fragment.callback != null) {
            fragment.callback.onHzChanged(fragment.hzValues[fragment.hzSpinner.getSelectedItemPosition()]);
            ClickTracker.trackHzSelected(fragment.getActivity());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
