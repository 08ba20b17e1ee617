/*
 * Hosts the trimming controls: a range seek bar spanning the whole video, a text above it showing
 * the selected length, and preview, split and confirm buttons. Arguments read in onCreate supply
 * the video info, the range limits and the current start and end. onCreateView builds the seek bar
 * and the text in code inside the inflated layout. Each range change updates startTime and
 * endTime, tells the host through TrimCallback which end moved, and refreshes the length text.
 * Button clicks go to the same callback.
 */
package com.nordetix.videocut.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordetix.videocut.R;
import com.nordetix.videocut.util.ActionTracker;
import com.nordetix.videocut.util.ClickTracker;
import com.nordetix.videocut.util.UiUtils;
import com.nordetix.videocut.model.VideoInfo;
import com.nordetix.videocut.widget.RangeSeekBar;
import com.nordetix.videocut.widget.RangeSeekBarListener;

import java.util.ArrayList;
import java.util.List;

public class TrimFragment extends Fragment implements View.OnClickListener, RangeSeekBarListener<Integer> {

    /**
     * These limits go to the seek bar's setMinRange and setMaxRange; the defaults are 0 and
     * Integer.MAX_VALUE.
     */
    private int minRange;

    private int maxRange;

    /**
     * The current selection ends use the same units as the VideoInfo duration, and onRangeChanged
     * keeps them in step with the bar.
     */
    private int startTime;

    private int endTime;

    private TextView durationText; //将要截取视频时长

    private TrimCallback callback;

    private VideoInfo videoInfo;

    private String videoPath;

    private List items = new ArrayList();

    /**
     * Puts the path, the serializable VideoInfo, the range limits and the current selection into
     * the argument Bundle.
     */
    public static Fragment newInstance(String videoPath, VideoInfo videoInfo, int minRange, int maxRange, int currentStart, int currentEnd) {
        Bundle bundle = new Bundle();
        bundle.putString("param_key_video_path", videoPath);
        bundle.putSerializable("param_key_video_info", videoInfo);
        bundle.putInt("param_key_min_range", minRange);
        bundle.putInt("param_key_max_range", maxRange);
        bundle.putInt("param_key_cur_start_time", currentStart);
        bundle.putInt("param_key_cur_end_time", currentEnd);
        Fragment fragment = new TrimFragment();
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
        if (getActivity() instanceof TrimCallback) {
            callback = (TrimCallback) getActivity();
        }
    }

    private void readArguments(Bundle arguments) {
        minRange = arguments.getInt("param_key_min_range", 0);
        maxRange = arguments.getInt("param_key_max_range", Integer.MAX_VALUE);
        videoInfo = (VideoInfo) arguments.getSerializable("param_key_video_info");
        videoPath = arguments.getString("param_key_video_path");
        startTime = arguments.getInt("param_key_cur_start_time", 0);
        endTime = arguments.getInt("param_key_cur_end_time", 0);
        // Start and end both 0 means no selection yet, so the whole video is selected. For
        // example, a duration of 30000 gives 0 to 30000. videoInfo must be present because it is
        // dereferenced here.
        if ((endTime == startTime) && endTime == 0) {
            endTime = videoInfo.getDuration();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout parentView = (RelativeLayout) inflater.inflate(R.layout.fragment_trim, container, false);

        RelativeLayout video_seek_bar_layout = parentView.findViewById(R.id.video_seek_bar_layout);

        // The bar spans 0 to the full duration. The limits and the saved selection are applied
        // before this fragment becomes the listener.
        RangeSeekBar rangeSeekBar = new RangeSeekBar(0, videoInfo.getDuration(), getActivity());

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutParams.leftMargin = UiUtils.dpToPx(getActivity(), 13);
        layoutParams.rightMargin = UiUtils.dpToPx(getActivity(), 13);
        // The id lets the duration text sit above the bar through the ABOVE layout rule.
        rangeSeekBar.setId(R.id.seekBar);
        rangeSeekBar.setMaxHeight(UiUtils.dpToPx(getActivity(),2f));
        rangeSeekBar.setLayoutParams(layoutParams);
        rangeSeekBar.setMinRange(minRange);
        rangeSeekBar.setMaxRange(maxRange);
        rangeSeekBar.setSelectedMinValue(startTime);
        rangeSeekBar.setSelectedMaxValue(endTime);
        rangeSeekBar.setNotifyWhileDragging(true);
        rangeSeekBar.setOnRangeSeekBarChangeListener(this);
        video_seek_bar_layout.addView(rangeSeekBar);

        RelativeLayout.LayoutParams timeTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        timeTextParams.addRule(RelativeLayout.ABOVE,R.id.seekBar);
        timeTextParams.bottomMargin = UiUtils.dpToPx(getActivity(),10);
        durationText = new TextView(getActivity());
        durationText.setGravity(Gravity.CENTER);
        durationText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // The initial text shows the selected length, end minus start.
        durationText.setText(UiUtils.formatDuration((endTime - startTime)));
        durationText.setTextColor(getResources().getColor(R.color.menu_bottom_textcolor_font));

        durationText.setLayoutParams(timeTextParams);

        video_seek_bar_layout.addView(durationText);

        parentView.findViewById(R.id.btn_preview).setOnClickListener(this);
        parentView.findViewById(R.id.btn_split).setOnClickListener(this);
        parentView.findViewById(R.id.btn_range_confirm).setOnClickListener(this);

        return parentView;
    }

    @Override
    public void onRangeChanged(RangeSeekBar<?> rangeSeekBar, Integer minValue, Integer maxValue) {
        // The Integer values unbox for comparison with the int fields. An end is stored and
        // reported only when it actually moved, so dragging one thumb fires only that end's
        // callback.
        if (minValue != startTime) {
            startTime = minValue;
            if (callback != null)
                callback.onStartTimeChanged(startTime);
        }

        if (maxValue != endTime) {
            endTime = maxValue;
            if (callback != null)
                callback.onEndTimeChanged(endTime);
        }

        int time = ((endTime - startTime) - 1000) > 0 ? (endTime - startTime) - 1000 : 0;
        Log.i("endTime - startTime", (endTime - startTime) + "time " + time);

        // The length text is refreshed on every call, even when neither end moved.
        durationText.setText(UiUtils.formatDuration((endTime - startTime)));
    }

    @Override
    public void onClick(View view) {
        // Preview and split pass their own button id as the which argument, and tracking runs only
        // when a callback exists.
        switch (view.getId()) {
            //预览
            case R.id.btn_preview:
                if (callback != null) {
                    callback.onPreviewClick(R.id.btn_preview);
                    ActionTracker.trackPreviewClick(getActivity());
                }
                break;

            //拆分
            case R.id.btn_split:
                if (callback != null) {
                    callback.onSplitClick(R.id.btn_split);
                    ClickTracker.trackSplitClick(getActivity());
                }
                break;

            case R.id.btn_range_confirm:
                confirm();
                break;
        }
    }
    

    /**
     * This can also be called from outside the fragment; it notifies the host only when a callback
     * is attached.
     */
    public void confirm() {
        if (callback != null)
            callback.onRangeConfirmed();
    }
}
