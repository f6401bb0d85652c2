/*
 * Adapts a list of Opreation items to a ListView using the platform's single-line row layout,
 * showing each item's title in text1. Item ids are simply the positions.
 */
package com.prileLin.teacher;

import Model.Opreation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of OpreateActivity: the title of one Opreation each.
 */
public class OpreateAdapter extends BaseAdapter {

	private List<Opreation> list;
	private Context context;

	public OpreateAdapter(List<Opreation> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is and only its text is replaced, since every row uses
		// the same layout.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(list.get(position).getTitle());
		return convertView;
	}
}
