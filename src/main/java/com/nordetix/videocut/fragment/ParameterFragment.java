/*
 * Builds the export parameter page: spinners for width, height, frame rate and aspect ratio, each
 * filled from a resource array and preset to the value given to newInstance, plus a confirm
 * button. readArguments in onCreate prepares the option arrays and initial values. initViews in
 * onCreateView binds them to the spinners, and onActivityCreated then takes the host activity as
 * the callback. The package-level selection listeners read the spinner and option-array fields
 * directly, so each options array must stay in the same order as its spinner's adapter.
 */
package com.nordetix.videocut.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;

import com.nordetix.videocut.R;
import com.nordetix.videocut.adapter.IntArrayAdapter;
import com.nordetix.videocut.adapter.StringArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 仅仅负责初始化视图 填充数据 同实现数据
 */
public class ParameterFragment extends Fragment implements View.OnClickListener {
    Spinner widthSpinner;
    int[] widthOptions;
    private IntArrayAdapter widthAdapter;

    Spinner heightSpinner;
    int[] heightOptions;
    private IntArrayAdapter heightAdapter;

    Spinner rateSpinner;
    int[] rateOptions;
    private IntArrayAdapter rateAdapter;

    Spinner ratioSpinner;
    String[] ratioOptions;
    private StringArrayAdapter ratioAdapter;

    private ImageView confirmButton;

    private int width;

    private int height;

    private int rate;

    private String ratio;

    ParameterCallback callback;


    /**
     * Stores the initial size, rate and ratio in the argument Bundle under the keys that
     * readArguments reads.
     */
    public static Fragment newInstance(int initWidth, int initHeight, int initRate, String initRatio) {
        Bundle bundle = new Bundle();
        bundle.putInt("current_width", initWidth);
        bundle.putInt("current_height", initHeight);
        bundle.putInt("current_rate", initRate);
        bundle.putString("current_ratio", initRatio);
        Fragment fragment = new ParameterFragment();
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
        // The callback stays null unless the host implements ParameterCallback; in that case the
        // listeners and onClick send nothing.
        if (getActivity() instanceof ParameterCallback)
            callback = (ParameterCallback) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_parameter, container, false);
        initViews(view);
        return view;
    }


    /**
     * 过滤Value
     *
     * @param max
     * @param values
     * @return
     */
    private int[] filterUpTo(int max, int[] values) {
        // Keeps the values not above max, in their original order. For example, max 720 over {480,
        // 720, 1080} gives {480, 720}.
        List<Integer> retList = new ArrayList<>();
        if (null != values && values.length > 0) {
            for (int i = 0; i < values.length; i++) {
                if (values[i] <= max) {
                    retList.add(values[i]);
                }
            }
            // When values is null or empty, or when nothing passes, the method returns null rather
            // than an empty array.
            if (retList.size() > 0) {
                int[] retVal = new int[retList.size()];
                for (int i = 0; i < retList.size(); i++) {
                    retVal[i] = retList.get(i);
                }
                return retVal;
            }
        }
        return null;
    }

    private void readArguments(Bundle arguments) {
        // The screen's pixel width caps the width choices, and a 9:16 portrait frame of that width
        // caps the heights. The integer math multiplies first, so 1080 gives 1080*16/9 = 1920.
        int maxWidth = getResources().getDisplayMetrics().widthPixels;
        int maxHeight = maxWidth * 16 / 9;

        int[] width_array = getResources().getIntArray(R.array.value_record_out_width);
        int[] height_array = getResources().getIntArray(R.array.value_video_recode_out_height);

        widthOptions = filterUpTo(maxWidth, width_array);
        heightOptions = filterUpTo(maxHeight, height_array);
        // Frame rates and ratios are used without filtering.
        rateOptions = getResources().getIntArray(R.array.value_record_video_out_frame_rate);
        ratioOptions = getResources().getStringArray(R.array.value_export_radio);

        // Missing keys fall back to -1 or "default". A value that is not in its options list makes
        // that spinner start on its first entry.
        width = arguments.getInt("current_width", -1);
        height = arguments.getInt("current_height", -1);
        rate = arguments.getInt("current_rate", -1);
        ratio = arguments.getString("current_ratio", "default");
        Log.e("~~initWidth=" + width, "~~~initHeight=" + height);
        Log.e("~~initRate=" + rate, "~~~initRadio=" + ratio);
    }

    /**
     * Linear search that returns the first matching index, or 0 when the value is absent.
     */
    private int indexOf(int[] array, int value) {
        for (int index = 0; index < array.length; index++) {
            if (array[index] == value) {
                return index;
            }
        }
        return 0;
    }

    /**
     * Works like indexOf but compares strings with equals; a null value matches nothing and yields
     * 0.
     */
    private int indexOfRatio(String[] array, String value) {
        for (int i = 0; i < array.length; i++) {
            if (array[i].equals(value)) {
                return i;
            }
        }
        return 0;
    }

    private void initViews(View parent) {
        widthSpinner = parent.findViewById(R.id.fragment_par_width_spinner);

        // The width and height adapters show the filtered arrays, and the listeners index these
        // same arrays by spinner position.
        widthAdapter = new IntArrayAdapter(getActivity(), widthOptions);
        widthSpinner.setAdapter(widthAdapter);
        widthSpinner.setSelection(indexOf(widthOptions, width));
        widthSpinner.setOnItemSelectedListener(new WidthSelectedListener(this));

        heightSpinner = parent.findViewById(R.id.fragment_par_height_spinner);

        heightAdapter = new IntArrayAdapter(getActivity(), heightOptions);
        heightSpinner.setAdapter(heightAdapter);
        heightSpinner.setSelection(indexOf(heightOptions, height));
        heightSpinner.setOnItemSelectedListener(new HeightSelectedListener(this));

        rateSpinner = parent.findViewById(R.id.fragment_par_rate_spinner);

        rateAdapter = new IntArrayAdapter(getActivity(), rateOptions);
        rateSpinner.setAdapter(rateAdapter);
        rateSpinner.setSelection(indexOf(rateOptions, rate));
        rateSpinner.setOnItemSelectedListener(new RateSelectedListener(this));

        ratioSpinner = parent.findViewById(R.id.fragment_par_ratio_spinner);

        ratioAdapter = new StringArrayAdapter(getActivity(), ratioOptions);
        ratioSpinner.setAdapter(ratioAdapter);
        ratioSpinner.setSelection(indexOfRatio(ratioOptions, ratio));
        ratioSpinner.setOnItemSelectedListener(new RatioSelectedListener(this));

        confirmButton = parent.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                // Confirm only notifies the host; each chosen value was already delivered by its
                // selection listener.
                if (callback != null) {
                    callback.onConfirm();
                }
                break;

        }
    }

}
