/*
 * Fills a pinned-section list with generated sample data: one header row per letter section, each
 * followed by a computed number of item rows. Headers have type 1 and items type 0. That type
 * chooses the view type, the header background and whether the list pins the row. The two hooks
 * called while generating are empty and can be overridden to build a section index.
 */
package com.raldaro.nlws.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.raldaro.nlws.R;
import com.raldaro.nlws.ui.mine.AccountBalanceActivity_old;
import com.raldaro.nlws.ui.widget.PinnedSectionListView;

import java.util.Locale;

	public class SimpleAdapter_old extends ArrayAdapter<AccountBalanceActivity_old.Item> implements PinnedSectionListView.PinnedSectionListAdapter  {

		public SimpleAdapter_old(Context context, int resource, int textViewResourceId) {
			super(context, resource, textViewResourceId);
			// Generates 26 sections at construction, without clearing first.
			generateDataset('A', 'Z', false);
		}
		
		public void generateDataset(char from, char to, boolean clear) {
			if (clear) {
				clear();
			}
			
			// Labels are always counted from 'A'. The from and to arguments only fix how many
			// sections are made, and if to is before from, none are made.
			final int sectionsNumber = to - from + 1;
			prepareSections(sectionsNumber);
			
			int sectionPosition = 0, listPosition = 0;
			for (char i = 0; i < sectionsNumber; i++) {
				// type 1 marks a section header
				AccountBalanceActivity_old.Item section = new AccountBalanceActivity_old.Item(1, String.valueOf((char)('A' + i)));
				section.sectionPosition = sectionPosition;
				section.listPosition = listPosition++;
				onSectionAdded(section, sectionPosition);
				add(section);

				// The result is |cos(2π/3 · n / (i+1))| · 25, truncated. For n = 26: i = 0 gives
				// cos(4π/3) = -0.5, so 12 items; i = 2 gives about 0.766, so 19 items.
				final int itemsNumber = (int) Math.abs(Math.cos(2 * Math.PI / 3 * sectionsNumber / (i + 1.0F)) * 25.0);
				for (int j = 0; j < itemsNumber; j++) {
					// type 0 marks an ordinary item
					AccountBalanceActivity_old.Item item = new AccountBalanceActivity_old.Item(0, section.text.toUpperCase(Locale.ENGLISH) + " - " + j);
					item.sectionPosition = sectionPosition;
					item.listPosition = listPosition++;
					add(item);
				}

				sectionPosition++;
			}
		}
		
		/**
		 * Called once before any rows are added, with the section count.
		 */
		protected void prepareSections(int sectionsNumber) {}
		
		/**
		 * Called for each header just before it is added, with its section index.
		 */
		protected void onSectionAdded(AccountBalanceActivity_old.Item section, int sectionPosition) {}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view = (TextView) super.getView(position, convertView, parent);
			view.setTextColor(Color.DKGRAY);
			// Each row's tag is its position as a String.
			view.setTag("" + position);
	
			AccountBalanceActivity_old.Item item = getItem(position);
			// Only headers are recolored. Because there are two view types, a recycled header view
			// is only reused for headers, so item rows never inherit this background.
			if (item.type == 1) {
				view.setBackgroundColor(parent.getResources().getColor(R.color.gray400));
			}
			return view;
		}

		@Override
		public int getViewTypeCount() {
			// getItemViewType returns the item's type directly, so every type must be 0 or 1.
			return 2;
		}
		
		@Override
		public int getItemViewType(int position) {
			return getItem(position).type;
		}

		@Override
		public boolean isItemViewTypePinned(int viewType) {
			return viewType == 1;
		}
		

	}
