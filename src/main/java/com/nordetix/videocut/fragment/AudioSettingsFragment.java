/*
 * Shows the recording settings page: a spinner of sample rates taken from a resource array and a
 * volume seek bar, both preset from the values given to newInstance. Arguments are read in
 * onCreate, so hzValues, hz and volume are ready when onCreateView builds the views. The host
 * activity becomes the callback in onActivityCreated, after the views exist. HzSelectedListener
 * and VolumeChangeListener read the spinner, hzValues and callback fields directly to report
 * changes.
 */
package com.nordetix.videocut.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.nordetix.videocut.R;
import com.nordetix.videocut.adapter.IntArrayAdapter;
import com.nordetix.videocut.util.UiUtils;

/**
 * 音频设置页
 */
public class AudioSettingsFragment extends Fragment implements View.OnClickListener {
    private SeekBar volumeBar;

    Spinner hzSpinner;

    int[] hzValues;
    private IntArrayAdapter hzAdapter;

    private ImageView confirmButton;

    AudioSettingsCallback callback;

    private int hz;       //当前录音采样率

    private int volume;   //音量百分比

    /**
     * Packs the starting sample rate and volume into the argument Bundle under the keys that
     * readArguments reads back, so the values survive the framework recreating the fragment.
     */
    public static Fragment newInstance(int initHz, int initVolume) {
        Bundle bundle = new Bundle();
        bundle.putInt("audio_current_hz", initHz);
        bundle.putInt("audio_current_volume", initVolume);
        Fragment fragment = new AudioSettingsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments(getArguments());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The callback is set only when the host implements AudioSettingsCallback; otherwise it
        // stays null and the listeners and confirm button send nothing.
        if (getActivity() instanceof AudioSettingsCallback) {
            callback = (AudioSettingsCallback) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio_settings, container, false);
        initViews(view);
        return view;
    }

    /**
     * Linear search that returns the first matching index, or 0 when the value is absent; the
     * fallback hz of -1 never matches, so the first rate is selected.
     */
    private int indexOf(int[] array, int value) {
        for (int index = 0; index < array.length; index++) {
            if (array[index] == value) {
                return index;
            }
        }
        return 0;
    }

    private void readArguments(Bundle arguments) {
        hzValues = getResources().getIntArray(R.array.value_record_out_frequency_hz);
        hz = arguments.getInt("audio_current_hz", -1);
        volume = arguments.getInt("audio_current_volume", 50);
    }

    private void initViews(View parent) {
        hzSpinner = parent.findViewById(R.id.fragment_audio_hz_spinner);
        hzAdapter = new IntArrayAdapter(getActivity(), hzValues);

        hzSpinner.setAdapter(hzAdapter);
        hzSpinner.setSelection(indexOf(hzValues, hz));
        hzSpinner.setOnItemSelectedListener(new HzSelectedListener(this));

        volumeBar = parent.findViewById(R.id.fragment_audio_volume_bar);
        // The margins subtract half the thumb's width so the thumb centre sits 23dp in. For
        // example, a 40px thumb with 23dp equal to 69px gives a 49px margin.
        int thumbWidth = getResources().getDrawable(R.drawable.sldr_seekbar_thumb).getIntrinsicWidth();

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) volumeBar.getLayoutParams();

        layoutParams.leftMargin = UiUtils.dpToPx(getActivity(), 23) - thumbWidth / 2;
        layoutParams.rightMargin = UiUtils.dpToPx(getActivity(), 23) - thumbWidth / 2;

        // A maximum of 100 makes progress equal to the volume percentage. setProgress runs before
        // the listener is attached, so the initial value is not reported.
        volumeBar.setMax(100);
        volumeBar.setProgress(volume);
        volumeBar.setOnSeekBarChangeListener(new VolumeChangeListener(this));

        confirmButton = parent.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                if (callback != null)
                    callback.onAudioConfirm();
        }
    }

}
