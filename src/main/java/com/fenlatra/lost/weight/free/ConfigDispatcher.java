/*
 * Keeps smile-level answers and reminder settings in a private line-based text file, loading it
 * once when the object is built and rewriting the whole file after each change. ConfigItem holds
 * the state, SmileItem is one dated smile level, and CurrentDateTime supplies today's or a shifted
 * date plus a day difference. writeAnswer is the main path: writeMonthAnswer uses LastSmileItem to
 * update or add a daily entry, writeTimeAnswer appends a timestamped copy, removeOldAnswers trims
 * both lists, and SaveConfig persists. saveAlarmInfo stores a future moment that showLastQuestion
 * later compares with the clock.
 */
package com.fenlatra.lost.weight.free;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.util.Calendar;
import java.util.Vector;

public class ConfigDispatcher {
	/**
	 * Smile level a new daily entry starts from before its first answer is applied, so a fresh
	 * entry becomes 8 after a positive answer or 5 after a negative one.
	 */
	private final static int START_EMOTE = 7;
	public final static int MAX_DAYS_HISTORY = 28;
	public final static int MAX_TIMES_HISTORY = 12;
	/**
	 * A daily entry whose daysCount exceeds this (27) is stale: writeMonthAnswer restarts from
	 * START_EMOTE, and removeOldAnswers drops time entries older than this.
	 */
	public final static int MAX_DAYS_HISTORY_TO_RESET_SMILE = MAX_DAYS_HISTORY - 1;
    private final static String FILE_NAME = "settings.cfg";
    public ConfigItem config = new ConfigItem();
    private Context context;
    private Resources resources;
    private String filePath;
    /**
     * Set by writeAnswer to the latest answer and its resulting smile level; like currentAnswer,
     * these are kept in memory only and SaveConfig does not write them.
     */
    public boolean lastArrowPositive;
    public int lastSmile;
    private static final String TAG = "config";
    /**
     * Resolves a drawable resource id by its name in this app's package; Resources.getIdentifier
     * returns 0 when no such resource exists.
     */
    public int getDrawableId(String stringName) {
        return resources.getIdentifier(stringName, "drawable", context.getPackageName());
    }

    public ConfigDispatcher(Activity act, Context context) {
        this.context = context;
        resources = context.getResources();
        // Same internal files directory that openFileInput and openFileOutput use for FILE_NAME,
        // so the exists check in LoadConfig tests the file that is actually read.
        filePath = context.getFilesDir().getPath() + "/" + FILE_NAME;
        // Reset is allowed here, so a missing or unreadable file ends up replaced by defaults.
        LoadConfig(true);
    }
    
    public boolean currentAnswer;
    
    /**
     * Discards all current state, including history, and writes the defaults to disk at once.
     */
    private void resetConfig() {
    	config = new ConfigItem();
    	SaveConfig();
    }
    
    /**
     * Stores the moment minutsDelay minutes from now as year, day of year, hour and minute; with a
     * delay of 1 at 23:59 on the last day of a year, this stores day 1 of the next year at 0:00.
     */
    public void saveAlarmInfo(boolean alarm) {
    	Calendar alarmDate = Calendar.getInstance();
    	alarmDate.add(Calendar.MINUTE, config.minutsDelay);
        config.showLastQuestion = alarm;
        config.lastQuestionYear = alarmDate.get(Calendar.YEAR);
        config.lastQuestionDayOfYear = alarmDate.get(Calendar.DAY_OF_YEAR);
        config.lastQuestionHour = alarmDate.get(Calendar.HOUR_OF_DAY);
        config.lastQuestionMinut = alarmDate.get(Calendar.MINUTE);
        alarmDate.add(Calendar.MINUTE, -config.minutsDelay);
        SaveConfig();
    }
    
    /**
     * While set, showLastQuestion returns true regardless of the stored time or showLastQuestion
     * flag.
     */
    public void forceLastQuestion(boolean forceQuestion) {
    	config.forceLastQuestion = forceQuestion;
    	SaveConfig();
    		
    }
    
    /**
     * Replaces the configuration with fixed sample data dated relative to today: ten time entries
     * over the last four days and 27 daily entries from 26 days ago through today, then saves.
     */
    private void setScreenShotConfig() {
    	config = new ConfigItem();
    	
    	config.timeSmiles.add(new SmileItem(new CurrentDateTime(-4, 10, 33), 8, true));
    	config.timeSmiles.add(new SmileItem(new CurrentDateTime(-4, 15, 10), 6, false));
    	config.timeSmiles.add(new SmileItem(new CurrentDateTime(-4, 20, 54), 4, false));
    	
    	config.timeSmiles.add(new SmileItem(new CurrentDateTime(-3, 10, 40), 5, true));
    	config.timeSmiles.add(new SmileItem(new CurrentDateTime(-3, 16, 0), 6, true));
    	config.timeSmiles.add(new SmileItem(new CurrentDateTime(-3, 21, 0), 7, true));
    	
    	config.timeSmiles.add(new SmileItem(new CurrentDateTime(-2, 11, 11), 8, true));
    	config.timeSmiles.add(new SmileItem(new CurrentDateTime(-2, 16, 45), 9, true));
    	config.timeSmiles.add(new SmileItem(new CurrentDateTime(-2, 22, 15), 10, true));
    	
    	config.timeSmiles.add(new SmileItem(new CurrentDateTime(-1, 10, 20), 11, true));

    	// Each index equals the current size, so these calls append in order, oldest first;
    	// LastSmileItem relies on the last entry being the most recent.
    	config.monthSmiles.add(0, new SmileItem(new CurrentDateTime(-26, 0, 0),  0, false));
    	config.monthSmiles.add(1, new SmileItem(new CurrentDateTime(-25, 0, 0),  1, true));
    	config.monthSmiles.add(2, new SmileItem(new CurrentDateTime(-24, 0, 0),  2, true));
    	config.monthSmiles.add(3, new SmileItem(new CurrentDateTime(-23, 0, 0),  3, true));
    	config.monthSmiles.add(4, new SmileItem(new CurrentDateTime(-22, 0, 0),  4, true));

    	config.monthSmiles.add(5, new SmileItem(new CurrentDateTime(-21, 0, 0),  5, true));
    	config.monthSmiles.add(6, new SmileItem(new CurrentDateTime(-20, 0, 0),  6, true));
    	config.monthSmiles.add(7, new SmileItem(new CurrentDateTime(-19, 0, 0),  4, false));

    	config.monthSmiles.add(8, new SmileItem(new CurrentDateTime(-18, 0, 0),  5, true));
    	config.monthSmiles.add(9, new SmileItem(new CurrentDateTime(-17, 0, 0),  6, true));
    	config.monthSmiles.add(10, new SmileItem(new CurrentDateTime(-16, 0, 0),  7, true));

    	config.monthSmiles.add(11, new SmileItem(new CurrentDateTime(-15, 0, 0), 8, true));
    	config.monthSmiles.add(12, new SmileItem(new CurrentDateTime(-14, 0, 0), 9, false));
    	config.monthSmiles.add(13, new SmileItem(new CurrentDateTime(-13, 0, 0), 7, false));

    	config.monthSmiles.add(14, new SmileItem(new CurrentDateTime(-12, 0, 0), 8, false));
    	config.monthSmiles.add(15, new SmileItem(new CurrentDateTime(-11, 0, 0), 9, false));
    	config.monthSmiles.add(16, new SmileItem(new CurrentDateTime(-10, 0, 0), 10, false));

    	config.monthSmiles.add(17, new SmileItem(new CurrentDateTime(-9, 0, 0), 8, false));
    	config.monthSmiles.add(18, new SmileItem(new CurrentDateTime(-8, 0, 0), 6, false));
    	config.monthSmiles.add(19, new SmileItem(new CurrentDateTime(-7, 0, 0), 7, false));

    	config.monthSmiles.add(20, new SmileItem(new CurrentDateTime(-6, 0, 0), 8, false));
    	config.monthSmiles.add(21, new SmileItem(new CurrentDateTime(-5, 0, 0), 9, false));
    	config.monthSmiles.add(22, new SmileItem(new CurrentDateTime(-4, 0, 0), 10, false));

    	config.monthSmiles.add(23, new SmileItem(new CurrentDateTime(-3, 0, 0), 11, false));
    	config.monthSmiles.add(24, new SmileItem(new CurrentDateTime(-2, 0, 0), 9, false));
    	config.monthSmiles.add(25, new SmileItem(new CurrentDateTime(-1, 0, 0), 10, false));
    	config.monthSmiles.add(26, new SmileItem(new CurrentDateTime(0, 0, 0), 11, false));

    	SaveConfig();
    }

    /**
     * Reads fields in exactly the order SaveConfig writes them: sound, delay, a count and that
     * many daily entries, a count and that many time entries, then the six last-question fields.
     * Entries are appended to the current vectors, which are empty on a fresh ConfigItem.
     */
    private void LoadConfig(boolean needReset) {
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        
        File file = new File(filePath);
        if (!file.exists()) {
        	// A missing file is not an error: defaults are written and nothing is read.
        	resetConfig();
        	return;
        }
        try {
            fis = context.openFileInput(FILE_NAME);
            isr = new InputStreamReader(fis);
            br = new BufferedReader(isr);
            config.sound = Integer.parseInt(br.readLine());
            config.minutsDelay = Integer.parseInt(br.readLine());

            int sz = Integer.parseInt(br.readLine());
            for (int i = 0; i < sz; i++) {
                SmileItem smileItem = new SmileItem();
                smileItem.loadFromFile(br);
                config.monthSmiles.add(smileItem);
            }

            sz = Integer.parseInt(br.readLine());
            for (int i = 0; i < sz; i++) {
                SmileItem smileItem = new SmileItem();
                smileItem.loadFromFile(br);
                config.timeSmiles.add(smileItem);
            }
            config.showLastQuestion = Boolean.parseBoolean(br.readLine());
            config.lastQuestionYear = Integer.parseInt(br.readLine());
            config.lastQuestionDayOfYear = Integer.parseInt(br.readLine());
            config.lastQuestionHour = Integer.parseInt(br.readLine());
            config.lastQuestionMinut = Integer.parseInt(br.readLine());
            config.forceLastQuestion = Boolean.parseBoolean(br.readLine());
        } catch (Exception e) {
            if (needReset) {
            	resetConfig();
            	
            	LoadConfig(false);
            }
            e.printStackTrace();
        	return;
        } finally {
            try {
            	// Nothing was opened when openFileInput threw, leaving br null; otherwise all
            	// three streams are closed.
            	if (br != null) {
            		br.close();
                	isr.close();
                	fis.close();
            	}
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Compares the stored moment with now from year down to minute and returns true only once the
     * current minute is strictly later. With a stored day 100 at 10:30, it is false at 10:30 on
     * day 100 and true at 10:31.
     */
    public boolean showLastQuestion() {
        //показываем, когда установлен флаг force
        if (config.forceLastQuestion) return true;
        //не показываем, когда флаг показа не установлен
        CurrentDateTime now = new CurrentDateTime();
        if (!config.showLastQuestion) return false; 
        //сравниваем года
        if (config.lastQuestionYear < now.year) return true;
        if (config.lastQuestionYear > now.year) return false;
        //сравниваем день
        if (config.lastQuestionDayOfYear < now.dayOfYear) return true;
        if (config.lastQuestionDayOfYear > now.dayOfYear) return false;
        //сравниваем часы
        if (config.lastQuestionHour < now.hour) return true;
        if (config.lastQuestionHour > now.hour) return false;
        //сравниваем минуты
        if (config.lastQuestionMinut < now.minut) return true;
        return false;
    }

    /**
     * MODE_PRIVATE truncates the file, so every call rewrites the full state. Write errors are
     * printed and swallowed; callers are not told, and the in-memory config keeps the new values.
     */
    private void SaveConfig() {
        FileOutputStream fos = null;
        OutputStreamWriter osw = null;
        BufferedWriter wr = null;
        try {
            fos = context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
            osw = new OutputStreamWriter(fos);
            wr = new BufferedWriter(osw);

            wr.write(String.valueOf(config.sound) + "\n");
            wr.write(String.valueOf(config.minutsDelay) + "\n");

            // The count goes before the entries so LoadConfig knows how many entry lines to read
            // before the last-question fields.
            wr.write(String.valueOf(config.monthSmiles.size()) + "\n");
            for (int i = 0; i < config.monthSmiles.size(); i++) {
                config.monthSmiles.get(i).saveToFile(wr);
            }

            wr.write(String.valueOf(config.timeSmiles.size()) + "\n");
            for (int i = 0; i < config.timeSmiles.size(); i++) {
                config.timeSmiles.get(i).saveToFile(wr);
            }
            
            wr.write(Boolean.toString(config.showLastQuestion) + "\n");
            wr.write(Integer.toString(config.lastQuestionYear) + "\n");
            wr.write(Integer.toString(config.lastQuestionDayOfYear) + "\n");
            wr.write(Integer.toString(config.lastQuestionHour) + "\n");
            wr.write(Integer.toString(config.lastQuestionMinut) + "\n");
            wr.write(Boolean.toString(config.forceLastQuestion) + "\n");

            wr.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
            	if (wr != null) {
            		wr.close();
                	osw.close();
                	fos.close();
            	}
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public int getMinutsDelay() {
        return config.minutsDelay;
    }
    /**
     * Each setter persists immediately.
     */
    public void setMinutsDelay(int minuts) {
        config.minutsDelay = minuts;
        SaveConfig();
    }
    public int getSound() {
        return config.sound;
    }
    public void setSound(int sound) {
        config.sound = sound;
        SaveConfig();
    }

    /**
     * Field defaults are what a reset writes; showLastQuestion starts false, so showLastQuestion()
     * stays false until saveAlarmInfo or forceLastQuestion changes that.
     */
    public class ConfigItem implements Serializable {
        private static final long serialVersionUID = 226650962103447856L;
        int minutsDelay = 1;
        int sound = 0;
        public Vector<SmileItem> monthSmiles = new Vector<SmileItem>();
        public Vector<SmileItem> timeSmiles = new Vector<SmileItem>();
        public boolean showLastQuestion = false;
        public int lastQuestionYear = 2999;
        public int lastQuestionDayOfYear = 1;
        public int lastQuestionHour  = 0;
        public int lastQuestionMinut  = 0;
        public boolean forceLastQuestion = false;
    }

    private class CurrentDateTime {
        public int year;
        public int month;
        public int dayOfMonth;
        public int dayOfYear;
        public int hour;
        public int minut;
        Calendar calendar;

        public CurrentDateTime() {
            calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minut = calendar.get(Calendar.MINUTE);
        }

        /**
         * Takes the date from today shifted by shiftDays and the hour and minute from the
         * arguments; the second add moves the calendar back to today.
         */
        public CurrentDateTime(int shiftDays, int hour, int minut) {
            calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_YEAR, shiftDays);
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
            calendar.add(Calendar.DAY_OF_YEAR, -shiftDays);

            this.hour = hour;
            this.minut = minut;
        }

        /**
         * Days from the item's date to this date as the day-of-year difference plus 365 per year
         * of difference, ignoring leap days. An item on day 360 and this date on day 3 of the next
         * year give -357 + 365 = 8; a later item gives a negative result.
         */
        public int daysCount(SmileItem item1) {
            int result = 0;
            if (item1.dayOfYear < dayOfYear) {
                result = result + (dayOfYear - item1.dayOfYear);
            } else {
                result = result - (item1.dayOfYear - dayOfYear);
            }
            result = result + ((year - item1.year) * 365);
            return result;
        }
    }

    /**
     * Stored as one line of eight space-separated fields: year, month, day of month, day of year,
     * hour, minute, smile, positive.
     */
    public class SmileItem implements Serializable {
        private final static String SEPARATOR = " ";
        public boolean isEmpty = true;
        public int year;
        public int month;
        public int dayOfMonth;
        public int dayOfYear;
        public int hour;
        public int minut;
        public int smile;
        public boolean positive;

        public SmileItem() {
        }

        public SmileItem(CurrentDateTime now, int smile, boolean positive) {
            this.isEmpty = false;
            this.year = now.year;
            this.month = now.month;
            this.dayOfMonth = now.dayOfMonth;
            this.dayOfYear = now.dayOfYear;
            this.hour = now.hour;
            this.minut = now.minut;
            this.smile = smile;
            this.positive = positive;
        }

        /**
         * Returns isEmpty, which is false after a successful parse. Only IOException is caught
         * here, so a null line, a missing field or a bad number propagates to LoadConfig's catch
         * and triggers its reset.
         */
        public boolean loadFromFile(BufferedReader br) {
            try {
                String line = br.readLine();
                // saveToFile leaves a separator after the last field; split drops that trailing
                // empty string, so exactly eight fields remain.
                String[] params = line.split(SEPARATOR);
                year = Integer.parseInt(params[0]);
                month = Integer.parseInt(params[1]);
                dayOfMonth = Integer.parseInt(params[2]);
                dayOfYear = Integer.parseInt(params[3]);
                hour = Integer.parseInt(params[4]);
                minut = Integer.parseInt(params[5]);
                smile = Integer.parseInt(params[6]);
                positive = Boolean.parseBoolean(params[7]);
                isEmpty = false;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return isEmpty;
        }

        public void saveToFile(BufferedWriter bw) {
            try {
            	bw.write(String.valueOf(year) + SEPARATOR);
                bw.write(String.valueOf(month) + SEPARATOR);
                bw.write(String.valueOf(dayOfMonth) + SEPARATOR);
                bw.write(String.valueOf(dayOfYear) + SEPARATOR);
                bw.write(String.valueOf(hour) + SEPARATOR);
                bw.write(String.valueOf(minut) + SEPARATOR);
                bw.write(String.valueOf(smile) + SEPARATOR);
                bw.write(String.valueOf(positive) + SEPARATOR);
                bw.write("\n");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        /**
         * Raises the level by one up to 11 on a positive answer and lowers it by two down to 0 on
         * a negative one; a level of 1 drops to 0.
         */
        public void answer(boolean positive){
        	this.positive = positive;
        	if (positive) {
        		addPositiveSmile();
        	} else {
        		addNegativeSmile();
        	}
        }

        private void addPositiveSmile(){
        	if (smile < 11) smile++;
        }
        
        private void addNegativeSmile(){
        	smile-=2;
        	if (smile < 0) smile = 0;
        }
    }

    /**
     * Scans the daily entries and keeps the last non-empty one, its index and the days since it;
     * with none, index and pastDays stay -1 and item stays null.
     */
    public class LastSmileItem {
        int index;
        int pastDays;
        SmileItem item;
        public LastSmileItem() {
        	index = -1;
        	pastDays = -1;
        	item = null;
            CurrentDateTime now = new CurrentDateTime();
            int currentIndex = -1;
            for (SmileItem s : config.monthSmiles) {
                currentIndex++;
                if (!s.isEmpty) {
                	pastDays = now.daysCount(s);
                	index = currentIndex;
                	item = s;
                }
            }
        }
    }
    
    public LastSmileItem getLastSmileItem(){
    	return new LastSmileItem();
    }
    
    /**
     * First caps both lists by removing from the front, where the oldest entries are, then removes
     * time entries more than 27 days old.
     */
    public void removeOldAnswers(){
    	//remove old items
        while (config.monthSmiles.size() > MAX_DAYS_HISTORY) {
            config.monthSmiles.remove(0);
        }
        while (config.timeSmiles.size() > MAX_TIMES_HISTORY) {
            config.timeSmiles.remove(0);
        }
        
    	//remove time smiles older than the reset limit
        CurrentDateTime now = new CurrentDateTime();
        for (int i = 0; i < config.timeSmiles.size(); i++) {
            if (now.daysCount(config.timeSmiles.get(i)) > MAX_DAYS_HISTORY_TO_RESET_SMILE) {
            	config.timeSmiles.remove(i);
            	// Removal shifts the next element into index i, so stepping back makes the loop
            	// check it.
            	i--;
            }
        }
    }
    
    /**
     * The daily entry is updated first so the time entry records the resulting level; trimming
     * precedes the single save so the file never holds the excess.
     */
    public void writeAnswer(boolean positive){
    	currentAnswer = positive;
    	int lastSmile = writeMonthAnswer(positive);
    	writeTimeAnswer(lastSmile, positive);
    	removeOldAnswers();
    	SaveConfig();
    	this.lastSmile = lastSmile;
    	this.lastArrowPositive = positive;
    }

    public void writeTimeAnswer(int currentSmile, boolean positive) {
        SmileItem newTimeSmile = new SmileItem(new CurrentDateTime(), currentSmile, positive);
        config.timeSmiles.add(newTimeSmile);
    }

    /**
     * Three cases: no entry or a stale one starts a new entry from START_EMOTE; an entry from
     * today is changed in place; anything else copies the last level into a new entry for today
     * and applies the answer. A negative answer one day after an entry at level 9 adds a new entry
     * at 7.
     */
    public int writeMonthAnswer(boolean positive) {
    	int currentSmile = 0;
        LastSmileItem lastSmileItem = new LastSmileItem();
        // A negative pastDays, from an entry dated after today, fails both this test and the next
        // one and falls to the copying branch.
        if (lastSmileItem.item == null || (lastSmileItem.item != null && lastSmileItem.pastDays > MAX_DAYS_HISTORY_TO_RESET_SMILE)) {
            SmileItem newMonthSmile = new SmileItem(new CurrentDateTime(), START_EMOTE, positive);
            newMonthSmile.answer(positive);
            config.monthSmiles.add(newMonthSmile);
            currentSmile = newMonthSmile.smile;
        } else if (lastSmileItem.pastDays == 0) {
            lastSmileItem.item.answer(positive);
            currentSmile = lastSmileItem.item.smile;
        } else {
        	SmileItem newMonthSmile = new SmileItem(new CurrentDateTime(), lastSmileItem.item.smile, positive);
            newMonthSmile.answer(positive);
            config.monthSmiles.add(newMonthSmile);
            currentSmile = newMonthSmile.smile;
        }
        return currentSmile;
    }
}
