/*
 * Drives the stats panel of a started MainActivity: entries are added straight to the shared
 * config, then a click on the month or time tab renders them into the view arrays that Stats
 * exposes. In the month grid today sits in cell 27, so an entry n days old lands in cell 27 − n.
 */
package com.fenlatra.lost.weight.free;

import static com.fenlatra.lost.weight.free.MainActivityTest.click;
import static com.fenlatra.lost.weight.free.MainActivityTest.resIdOf;
import static com.fenlatra.lost.weight.free.MainActivityTest.start;
import static com.fenlatra.lost.weight.free.MainActivityTest.visibility;
import static org.junit.Assert.assertEquals;

import android.view.View;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatsTest {

	@Test
	public void monthEntryFillsItsDayAndLeavesTheOthersHidden() {
		MainActivity act = start();
		act.cfg.config.monthSmiles.add(ConfigDispatcherTest.item(act.cfg, 3, 9));
		click(act, R.id.statsMonthButton);
		assertEquals(View.VISIBLE, visibility(act, R.id.statsMonthView));
		assertEquals(View.GONE, visibility(act, R.id.statsTimeView));

		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, -3);
		// 3 days back gives 27 − 3 = cell 24, labelled with that date's day of month.
		assertEquals(String.valueOf(c.get(Calendar.DAY_OF_MONTH)), act.stats.monthTextView[24].getText().toString());
		assertEquals(View.VISIBLE, act.stats.monthEmoteView[24].getVisibility());
		assertEquals(R.drawable.emote9, resIdOf(act.stats.monthEmoteView[24]));
		for (int i : new int[] { 0, 23, 25, 26, 27 }) {
			// Cells with no entry, today's cell 27 included, are INVISIBLE rather than GONE.
			assertEquals(View.INVISIBLE, act.stats.monthEmoteView[i].getVisibility());
		}
	}

	@Test
	public void timeEntryShowsHourAndCalendarDate() {
		MainActivity act = start();
		act.cfg.config.timeSmiles.add(ConfigDispatcherTest.item(act.cfg, 0, 4));
		click(act, R.id.statsMonthButton);
		// Month first and then time, so the switch to the time tab is made from the other tab.
		click(act, R.id.statsTimeButton);
		assertEquals(View.VISIBLE, visibility(act, R.id.statsTimeView));
		assertEquals(View.GONE, visibility(act, R.id.statsMonthView));

		Calendar c = Calendar.getInstance();
		// Hour and minute come from the item's 7 and 5, padded to two digits.
		assertEquals("07:05", act.stats.timeHourView[0].getText().toString());
		// Calendar months count from 0, hence the + 1 in the shown date.
		assertEquals(String.format("%02d-%02d-%d", c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH) + 1,
				c.get(Calendar.YEAR)), act.stats.timeDateView[0].getText().toString());
	}

	@Test
	public void infoReplacesTheStatsUntilHidden() {
		MainActivity act = start();
		// The info panel covers the current stats and their buttons until it is hidden.
		click(act, R.id.statsInfoButton);
		assertEquals(View.VISIBLE, visibility(act, R.id.statsInfoView));
		assertEquals(View.VISIBLE, visibility(act, R.id.statsInfoButtonLayout));
		assertEquals(View.GONE, visibility(act, R.id.statsCurrentView));
		assertEquals(View.GONE, visibility(act, R.id.statsButtonLayout));

		click(act, R.id.statsHideInfoButton);
		assertEquals(View.GONE, visibility(act, R.id.statsInfoView));
		assertEquals(View.GONE, visibility(act, R.id.statsInfoButtonLayout));
		assertEquals(View.VISIBLE, visibility(act, R.id.statsCurrentView));
		assertEquals(View.VISIBLE, visibility(act, R.id.statsButtonLayout));
	}
}
