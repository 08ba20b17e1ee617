/*
 * Sends the frame rate at the spinner's current position, looked up in rateOptions, to the
 * callback when one is attached. Unlike the other selection listeners, it records the tracking
 * event whether or not a callback exists.
 */
package com.nordetix.videocut.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.nordetix.videocut.util.ActionTracker;

/**
 * 帧率下拉框监听器
 */
class RateSelectedListener implements AdapterView.OnItemSelectedListener {
    final ParameterFragment fragment;

    RateSelectedListener(ParameterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (fragment.callback != null)
            fragment.callback.onRateChanged(fragment.rateOptions[fragment.rateSpinner.getSelectedItemPosition()]);
        ActionTracker.trackRateSelected(fragment.getActivity());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
