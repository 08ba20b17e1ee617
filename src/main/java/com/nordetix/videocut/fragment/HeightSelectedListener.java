/*
 * Handles a height spinner selection by sending the width and height at both spinners' current
 * positions, looked up in the fragment's filtered option arrays, through onFrameSizeChanged. A
 * tracking event is then recorded. Nothing happens while no callback is attached.
 */
package com.nordetix.videocut.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.nordetix.videocut.util.ActionTracker;

/**
 * 高度下拉框监听器
 */
class HeightSelectedListener implements AdapterView.OnItemSelectedListener {
    final ParameterFragment fragment;

    HeightSelectedListener(ParameterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (fragment.callback != null) {
            fragment.callback.onFrameSizeChanged(fragment.widthOptions[fragment.widthSpinner.getSelectedItemPosition()], fragment.heightOptions[fragment.heightSpinner.getSelectedItemPosition()]);
            ActionTracker.trackHeightSelected(fragment.getActivity());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
