/*
 * Bottom-anchored date picker for a birthday. The constructor keeps the current birthday text,
 * onCreate sets up the window and moves the picker to that date, and the save button hands the
 * picked date to the listener as yyyy-MM-dd. The listener has to be set before save is tapped.
 * Save does not close the dialog itself, while cancel does.
 */
package com.raldaro.nlws.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.raldaro.nlws.R;
import com.raldaro.nlws.listener.CommunicationDailogListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 选择生日的对话框, 保存时把 "yyyy-MM-dd" 交给 CommunicationDailogListener
 */
public class CalendarClockDialog extends Dialog implements View.OnClickListener {
	private String birthday;
	private DatePicker datePicker;
	private CommunicationDailogListener listener;

	public CalendarClockDialog(Context context, int theme, String birthday) {
		super(context, theme);
		this.birthday = birthday;
	}

	public void setCommunicationDialogListener(CommunicationDailogListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_calendar_dialog);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		datePicker = (DatePicker) findViewById(R.id.datePicker);
		findViewById(R.id.item_popupwindows_save).setOnClickListener(this);
		findViewById(R.id.item_popupwindows_cancel).setOnClickListener(this);

		Calendar calendar = Calendar.getInstance();
		// An empty or unparsable birthday leaves the calendar on the current date; a parse error
		// is only printed.
		if (!TextUtils.isEmpty(birthday)) {
			try {
				calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(birthday));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// Calendar and DatePicker both count months from 0, so the month passes straight through
		// here.
		datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_popupwindows_save:
			// The picker's month is 0-based, hence the +1: year 1995, month 4, day 6 becomes
			// 1995-05-06, with %02d adding the leading zeros.
			String date = String.format(Locale.CHINA, "%04d-%02d-%02d", datePicker.getYear(),
					datePicker.getMonth() + 1, datePicker.getDayOfMonth());
			listener.SaveClickListener(date);
			break;
		case R.id.item_popupwindows_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}
}
