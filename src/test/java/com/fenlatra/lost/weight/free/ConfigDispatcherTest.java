/*
 * Checks ConfigDispatcher against its settings.cfg file in the app's files directory. Each
 * newConfig reads that file, so a second instance shows what the first one saved, and writeFile
 * plants raw text to test parsing. The item helper builds an answer entry dated relative to today
 * at 07:05, so the dates stay valid whatever day the tests run.
 */
package com.fenlatra.lost.weight.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigDispatcherTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private ConfigDispatcher newConfig() {
		return new ConfigDispatcher(null, context);
	}

	/** An answer entry dated daysAgo days before today. */
	static ConfigDispatcher.SmileItem item(ConfigDispatcher cfg, int daysAgo, int smile) {
		Calendar c = Calendar.getInstance();
		// Calendar rolls month and year as needed, so 30 days back from early in a month still
		// gives a real date.
		c.add(Calendar.DAY_OF_YEAR, -daysAgo);
		ConfigDispatcher.SmileItem s = cfg.new SmileItem();
		s.isEmpty = false;
		s.year = c.get(Calendar.YEAR);
		s.month = c.get(Calendar.MONTH);
		s.dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
		s.dayOfYear = c.get(Calendar.DAY_OF_YEAR);
		s.hour = 7;
		s.minut = 5;
		s.smile = smile;
		return s;
	}

	private void writeFile(String text) throws IOException {
		try (FileOutputStream out = context.openFileOutput("settings.cfg", Context.MODE_PRIVATE)) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		}
	}

	@Test
	public void answersMoveTheSmileByTheRules() {
		ConfigDispatcher cfg = newConfig();
		cfg.writeAnswer(true);
		// From an empty config a yes gives 8; the numbers below fit a yes adding 1 to the last
		// smile and a no taking 2 from it.
		assertEquals(8, cfg.lastSmile);
		assertTrue(cfg.lastArrowPositive);

		// a second answer the same day changes that day's entry
		cfg.writeAnswer(false);
		// Same day, so 8 minus 2 gives 6 in the one month entry, while every answer adds its own
		// time entry.
		assertEquals(6, cfg.lastSmile);
		assertFalse(cfg.lastArrowPositive);
		assertEquals(1, cfg.config.monthSmiles.size());
		assertEquals(2, cfg.config.timeSmiles.size());

		cfg.config.monthSmiles.get(0).smile = 1;
		cfg.writeAnswer(false);
		// Held at the bottom: 1 minus 2 gives 0, not -1.
		assertEquals(0, cfg.lastSmile);
		cfg.config.monthSmiles.get(0).smile = 11;
		cfg.writeAnswer(true);
		// Held at the top: 11 plus 1 stays 11.
		assertEquals(11, cfg.lastSmile);
	}

	@Test
	public void anEarlierDayGoesOnFromItsSmileAndAnOldOneStartsAgain() {
		ConfigDispatcher cfg = newConfig();
		cfg.config.monthSmiles.add(item(cfg, 1, 3));
		cfg.writeAnswer(true);
		// Yesterday's 3 carries on: a yes gives 4, stored in a new entry for today.
		assertEquals(4, cfg.lastSmile);
		assertEquals(2, cfg.config.monthSmiles.size());

		cfg.config.monthSmiles.clear();
		cfg.config.monthSmiles.add(item(cfg, 30, 11));
		cfg.writeAnswer(false);
		// A 30-day-old 11 is not carried on: a no gives 5, the same as from an empty config.
		assertEquals(5, cfg.lastSmile);
		assertEquals(2, cfg.config.monthSmiles.size());
	}

	@Test
	public void removeOldAnswersKeepsTheLimits() {
		ConfigDispatcher cfg = newConfig();
		for (int i = 0; i < 30; i++) {
			// Entries run from 29 days back to today, oldest first, with smiles cycling 0 to 11.
			cfg.config.monthSmiles.add(item(cfg, 29 - i, i % 12));
		}
		ConfigDispatcher.SmileItem third = cfg.config.monthSmiles.get(2);
		cfg.config.timeSmiles.add(item(cfg, 0, 1));
		cfg.config.timeSmiles.add(item(cfg, 0, 1));
		cfg.config.timeSmiles.add(item(cfg, 40, 2));
		for (int i = 0; i < 11; i++) {
			cfg.config.timeSmiles.add(item(cfg, 0, 3));
		}
		cfg.removeOldAnswers();
		// The two oldest go, so the entry from 27 days back, which was third, now leads.
		assertEquals(28, cfg.config.monthSmiles.size());
		assertEquals(third, cfg.config.monthSmiles.get(0));
		// two dropped from the oldest end by count, the 40-day-old one by age
		assertEquals(11, cfg.config.timeSmiles.size());
		for (ConfigDispatcher.SmileItem s : cfg.config.timeSmiles) {
			assertEquals(3, s.smile);
		}
	}

	@Test
	public void everythingSavedIsReadBack() {
		ConfigDispatcher cfg = newConfig();
		cfg.setSound(5);
		cfg.setMinutsDelay(45);
		cfg.config.monthSmiles.add(item(cfg, 2, 9));
		// A yes after a 2-day-old 9 gives 10, which the read-back time entry must hold.
		cfg.writeAnswer(true);
		cfg.saveAlarmInfo(true);
		cfg.forceLastQuestion(true);

		ConfigDispatcher read = newConfig();
		assertEquals(5, read.getSound());
		assertEquals(45, read.getMinutsDelay());
		assertEquals(2, read.config.monthSmiles.size());
		assertEquals(1, read.config.timeSmiles.size());
		for (int i = 0; i < 2; i++) {
			ConfigDispatcher.SmileItem a = cfg.config.monthSmiles.get(i), b = read.config.monthSmiles.get(i);
			// Fields are joined into one string so that a mismatch shows every field at once.
			assertEquals(a.year + " " + a.month + " " + a.dayOfMonth + " " + a.dayOfYear + " " + a.hour + " " + a.minut
					+ " " + a.smile + " " + a.positive,
					b.year + " " + b.month + " " + b.dayOfMonth + " " + b.dayOfYear + " " + b.hour + " " + b.minut
					+ " " + b.smile + " " + b.positive);
		}
		assertEquals(10, read.config.timeSmiles.get(0).smile);
		assertTrue(read.config.timeSmiles.get(0).positive);
		assertTrue(read.config.showLastQuestion);
		assertEquals(cfg.config.lastQuestionYear, read.config.lastQuestionYear);
		assertEquals(cfg.config.lastQuestionDayOfYear, read.config.lastQuestionDayOfYear);
		assertEquals(cfg.config.lastQuestionHour, read.config.lastQuestionHour);
		assertEquals(cfg.config.lastQuestionMinut, read.config.lastQuestionMinut);
		assertTrue(read.config.forceLastQuestion);
	}

	@Test
	public void unreadableFileIsRewrittenWithDefaults() throws IOException {
		// The second line cannot be parsed as a number.
		writeFile("3\nnot a number\n");
		ConfigDispatcher cfg = newConfig();
		// The failed read falls back to sound 0 and a delay of 1 minute, and the whole file is
		// written again.
		assertEquals(0, cfg.getSound());
		assertEquals(1, cfg.getMinutsDelay());
		assertEquals("0\n1\n0\n0\nfalse\n2999\n1\n0\n0\nfalse\n",
				new String(Files.readAllBytes(Paths.get(context.getFilesDir().getPath(), "settings.cfg")),
						StandardCharsets.UTF_8));
	}

	@Test
	public void questionShowsWhenSwitchedOnAndPastOrForced() throws IOException {
		ConfigDispatcher cfg = newConfig();
		assertFalse(cfg.showLastQuestion());
		cfg.saveAlarmInfo(true);
		// Switching on alone does not make the question show; forcing it does.
		assertFalse(cfg.showLastQuestion());
		cfg.forceLastQuestion(true);
		assertTrue(cfg.showLastQuestion());

		// In the raw file the fifth line is the on switch and the question time lies in the year
		// 2000, long past, so only the copy with true shows it.
		writeFile("0\n1\n0\n0\nfalse\n2000\n100\n10\n10\nfalse\n");
		assertFalse(newConfig().showLastQuestion());
		writeFile("0\n1\n0\n0\ntrue\n2000\n100\n10\n10\nfalse\n");
		assertTrue(newConfig().showLastQuestion());
	}
}
