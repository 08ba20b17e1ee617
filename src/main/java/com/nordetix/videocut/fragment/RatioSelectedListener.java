/*
 * Sends the aspect ratio string at the spinner's current position, looked up in the fragment's
 * ratioOptions, through onRatioChanged. A tracking event is then recorded. Nothing happens while
 * no callback is attached.
 */
package com.nordetix.videocut.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.nordetix.videocut.util.ActionTracker;

/**
 * 画面比例下拉列表监听器
 */
class RatioSelectedListener implements AdapterView.OnItemSelectedListener {
    final ParameterFragment fragment;

    RatioSelectedListener(ParameterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (fragment.callback != null) {
            fragment.callback.onRatioChanged(fragment.ratioOptions[fragment.ratioSpinner.getSelectedItemPosition()]);
            ActionTracker.trackRatioSelected(fragment.getActivity());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
