/*
 * One callback that carries the bar and both ends of the range, already converted by the bar to
 * the Number type of its bounds.
 */
package com.nordetix.videocut.widget;

/**
 * Receives the selected range of a RangeSeekBar.
 */
public interface RangeSeekBarListener<T> {
	void onRangeChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
}
