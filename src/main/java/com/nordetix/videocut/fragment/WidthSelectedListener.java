/*
 * Handles a width spinner selection by sending the width and height at both spinners' current
 * positions, looked up in the fragment's filtered option arrays, through onSizeChanged. A tracking
 * event is then recorded. Nothing happens while no callback is attached.
 */
package com.nordetix.videocut.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.nordetix.videocut.util.ActionTracker;

/**
 * 宽度下拉框监听器
 */
class WidthSelectedListener implements AdapterView.OnItemSelectedListener {
    final ParameterFragment fragment;

    WidthSelectedListener(ParameterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (fragment.callback != null) {
            fragment.callback.onSizeChanged(fragment.widthOptions[fragment.widthSpinner.getSelectedItemPosition()], fragment.heightOptions[fragment.heightSpinner.getSelectedItemPosition()]);
            ActionTracker.trackWidthSelected(fragment.getActivity());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
