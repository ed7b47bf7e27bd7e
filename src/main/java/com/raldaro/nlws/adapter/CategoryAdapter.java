/*
 * Feeds an array of category strings into rows of the ui_dialog_item layout, one TextView per row,
 * and reuses recycled rows through a ViewCache kept in each row's tag.
 */
package com.raldaro.nlws.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldaro.nlws.R;
import com.raldaro.nlws.ui.fragment.HallFragment;

public class CategoryAdapter extends BaseAdapter {

	private HallFragment context;

	private String[] listdata;

	private LayoutInflater inflater;

	/**
	 * The fragment must already be attached when this runs, because the inflater is taken from its
	 * activity and getActivity returns null before attachment.
	 */
	public CategoryAdapter(HallFragment context, String[] listdata) {
		this.context = context;
		inflater = LayoutInflater.from(context.getActivity());
		this.listdata = listdata;
	}

	@Override
	public int getCount() {
		return listdata.length;
	}

	@Override
	public Object getItem(int position) {
		return listdata[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewCache cache;
		String data = listdata[position];

		// Only a new row is inflated and searched for its text view; a recycled row gets its cache
		// back from the tag.
		if (convertView == null) {
			cache = new ViewCache();
			convertView = inflater.inflate(R.layout.ui_dialog_item,
					parent, false);
			cache.category = (TextView) convertView.findViewById(R.id.text);

			convertView.setTag(cache);
		} else {
			cache = (ViewCache) convertView.getTag();

		}
		cache.category.setText(data);
		return convertView;
	}

	public class ViewCache {
		public TextView category;
	}
}
