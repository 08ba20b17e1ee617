/*
 * Keeps a row's TextView so a recycled row skips findViewById.
 */
package com.nordetix.videocut.adapter;

import android.widget.TextView;

class StringViewHolder {
	final StringArrayAdapter adapter;
	
	TextView textView;
	StringViewHolder(StringArrayAdapter adapter) {
		this.adapter = adapter;
	}
}
