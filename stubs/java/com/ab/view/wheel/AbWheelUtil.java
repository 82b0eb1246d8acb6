// Stand-in for AndBase's AbWheelUtil: wires date, hour and minute wheels to a TextView showing "yyyy-MM-dd HH:mm:ss".
package com.ab.view.wheel;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ab.activity.AbActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class AbWheelUtil {

	/** Days the date wheel offers before and after its start day. */
	private static final int DAY_RANGE = 365;

	/**
	 * Fills the three wheels, left to right: month-day, hour, minute. They start at now when initStart is set
	 * (and the text gets now at once), else at the given year/month (1-12)/day/hour/minute. Every change of a
	 * wheel rewrites the text; ok (if given) rewrites it too and closes the bottom dialog, cancel (if given)
	 * closes it.
	 */
	public static void initWheelTimePicker(final AbActivity activity, final TextView mText,
			final AbWheelView mWheelViewMD, final AbWheelView mWheelViewHH, final AbWheelView mWheelViewMM,
			Button okBtn, Button cancelBtn, int defaultYear, int defaultMonth, int defaultDay, int defaultHour,
			int defaultMinute, boolean initStart) {
		final Calendar start = Calendar.getInstance();
		if (!initStart) {
			start.set(defaultYear, defaultMonth - 1, defaultDay, defaultHour, defaultMinute, 0);
		}
		final List<Calendar> days = new ArrayList<Calendar>();
		final List<String> dayLabels = new ArrayList<String>();
		SimpleDateFormat dayFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
		for (int i = -DAY_RANGE; i <= DAY_RANGE; i++) {
			Calendar d = (Calendar) start.clone();
			d.add(Calendar.DAY_OF_MONTH, i);
			days.add(d);
			dayLabels.add(dayFormat.format(d.getTime()));
		}
		mWheelViewMD.setAdapter(new AbWheelAdapter() {
			@Override
			public int getItemsCount() {
				return dayLabels.size();
			}

			@Override
			public String getItem(int index) {
				return dayLabels.get(index);
			}
		});
		mWheelViewMD.setCurrentItem(DAY_RANGE);

		mWheelViewHH.setAdapter(numbers(24));
		mWheelViewHH.setCyclic(true);
		mWheelViewHH.setLabel("时");
		mWheelViewHH.setCurrentItem(start.get(Calendar.HOUR_OF_DAY));

		mWheelViewMM.setAdapter(numbers(60));
		mWheelViewMM.setCyclic(true);
		mWheelViewMM.setLabel("分");
		mWheelViewMM.setCurrentItem(start.get(Calendar.MINUTE));

		if (initStart) {
			mText.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(start.getTime()));
		}

		final Runnable write = new Runnable() {
			@Override
			public void run() {
				Calendar c = (Calendar) days.get(mWheelViewMD.getCurrentItem()).clone();
				c.set(Calendar.HOUR_OF_DAY, mWheelViewHH.getCurrentItem());
				c.set(Calendar.MINUTE, mWheelViewMM.getCurrentItem());
				c.set(Calendar.SECOND, 0);
				mText.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(c.getTime()));
			}
		};
		AbOnWheelChangedListener changed = new AbOnWheelChangedListener() {
			@Override
			public void onChanged(AbWheelView wheel, int oldValue, int newValue) {
				write.run();
			}
		};
		mWheelViewMD.addChangingListener(changed);
		mWheelViewHH.addChangingListener(changed);
		mWheelViewMM.addChangingListener(changed);

		if (okBtn != null) {
			okBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					write.run();
					activity.removeDialog(AbActivity.DIALOGBOTTOM);
				}
			});
		}
		if (cancelBtn != null) {
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.removeDialog(AbActivity.DIALOGBOTTOM);
				}
			});
		}
	}

	private static AbWheelAdapter numbers(final int count) {
		return new AbWheelAdapter() {
			@Override
			public int getItemsCount() {
				return count;
			}

			@Override
			public String getItem(int index) {
				return String.format(Locale.US, "%02d", index);
			}
		};
	}
}
