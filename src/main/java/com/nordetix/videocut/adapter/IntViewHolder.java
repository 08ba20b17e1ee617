/*
 * Holds a row's TextView so a recycled row need not look it up again.
 */
package com.nordetix.videocut.adapter;

import android.widget.TextView;

class IntViewHolder {
	final IntArrayAdapter adapter;
	
	TextView textView;
	IntViewHolder(IntArrayAdapter adapter) {
		this.adapter = adapter;
	}
}
