/*
 * Checks that Method.ChangeTime turns a "yyyy-MM-dd HH:mm:ss" timestamp into 刚刚, into 今天 or 昨天
 * with hour and minute, or into month and day, building each input from the current clock.
 */
package com.norronex.tools;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;

public class MethodTest {
	private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Formats now minus amount units of field; (SECOND, 5) gives five seconds ago.
	 */
	private static String ago(int field, int amount) {
		Calendar c = Calendar.getInstance();
		c.add(field, -amount);
		return FORMAT.format(c.getTime());
	}

	@Test
	public void changeTimeNamesTheMomentTodayYesterdayOrTheDate() {
		assertEquals("刚刚", Method.ChangeTime(ago(Calendar.SECOND, 5)));

		// Takes minute 5 of this hour; if that is under a minute old or still ahead (at 14:03,
		// say), 13:05 is used instead.
		Calendar today = Calendar.getInstance();
		today.set(Calendar.MINUTE, 5);
		if (today.getTimeInMillis() > System.currentTimeMillis() - 60 * 1000) {
			today.add(Calendar.HOUR_OF_DAY, -1);
		}
		// Going back an hour can cross midnight (00:03 gives 23:05 of the day before), so the 今天
		// check is skipped then.
		if (today.get(Calendar.DAY_OF_MONTH) == Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) {
			// The expected hour is not padded, as in 今天 9:05.
			assertEquals("今天 " + today.get(Calendar.HOUR_OF_DAY) + ":05",
					Method.ChangeTime(FORMAT.format(today.getTime())));
		}

		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		yesterday.set(Calendar.HOUR_OF_DAY, 13);
		yesterday.set(Calendar.MINUTE, 42);
		assertEquals("昨天 13:42", Method.ChangeTime(FORMAT.format(yesterday.getTime())));
		// the noon hour is 12, not 0
		yesterday.set(Calendar.HOUR_OF_DAY, 12);
		assertEquals("昨天 12:42", Method.ChangeTime(FORMAT.format(yesterday.getTime())));

		// the same day a year ago is not today
		Calendar lastYear = Calendar.getInstance();
		// The expected text has an unpadded month and day, such as 3月7日.
		lastYear.add(Calendar.YEAR, -1);
		assertEquals((lastYear.get(Calendar.MONTH) + 1) + "月" + lastYear.get(Calendar.DAY_OF_MONTH) + "日",
				Method.ChangeTime(FORMAT.format(lastYear.getTime())));

		Calendar old = Calendar.getInstance();
		old.add(Calendar.DAY_OF_MONTH, -40);
		assertEquals((old.get(Calendar.MONTH) + 1) + "月" + old.get(Calendar.DAY_OF_MONTH) + "日",
				Method.ChangeTime(FORMAT.format(old.getTime())));
	}
}
