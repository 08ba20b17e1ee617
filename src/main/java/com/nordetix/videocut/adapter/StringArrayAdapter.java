/*
 * Shows a String array as list rows, one per element, with each row keeping its TextView in a
 * StringViewHolder stored as the view tag.
 */
package com.nordetix.videocut.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nordetix.videocut.R;

public class StringArrayAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private String[] values;

	public StringArrayAdapter(Context context, String[] values) {
		inflater = LayoutInflater.from(context);
		this.values = values;
	}

	@Override
	public int getCount() {
		// A null array gives an empty list; getItem and getView assume the position is below
		// getCount.
		return values != null ? values.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return values[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StringViewHolder holder = null;
		// A new row is inflated and tagged only when no recycled view is passed in.
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.item_text, null);
			holder = new StringViewHolder(this);
			holder.textView = convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		} else {
			holder = (StringViewHolder) convertView.getTag();
		}
		
		String value = values[position];
		// The literal "default" shows the default_text string; calling equals on the literal keeps
		// a null element from throwing here.
		if("default".equals(value)) {
			holder.textView.setText(R.string.default_text);
		} else {
			holder.textView.setText(value);
		}
		
		return convertView;
	}

}
