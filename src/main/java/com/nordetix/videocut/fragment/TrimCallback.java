package com.nordetix.videocut.fragment;

public interface TrimCallback {
    /**
     * 改变视频起始点
     *
     * @param newStartTime
     */
    void onStartTimeChanged(int newStartTime);

    /**
     * 改变视频结束点
     *
     * @param newEndTime
     */
    void onEndTimeChanged(int newEndTime);

    /**
     * Receives the clicked button's id; TrimFragment passes R.id.btn_preview.
     */
    void onPreviewClick(int which);

    /**
     * 拆分
     *
     * @param which
     */
    void onSplitClick(int which);

    /**
     * 确认区间
     */
    void onRangeConfirmed();

}
