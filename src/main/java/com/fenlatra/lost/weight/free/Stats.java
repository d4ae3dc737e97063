/*
 * Drives a statistics screen that switches between a month grid and a list of recent timed
 * entries, with an info panel that can replace both. The month and time buttons first refresh both
 * panels from ConfigDispatcher data, then swap which panel is visible. Each view change is a
 * Runnable posted to its own Handler after any pending copy is removed, so repeated requests
 * collapse into one run. All handlers are created on the constructing thread and share its queue,
 * so refreshes posted first complete before the swap. Every view lookup happens in the
 * constructor, before any of these posts can run.
 */
package com.fenlatra.lost.weight.free;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;

public class Stats  {
	
	/**
	 * Shared config source. It supplies the month and time smile history and drawable ids, and is
	 * asked to prune old answers.
	 */
	ConfigDispatcher cfg;
	Activity act;
	
	// Views
	ImageButton monthButton;
	ImageButton timeButton;
	ImageButton showInfoButton;
	ImageButton hideInfoButton;

	View monthView;
	View timeView;
	/**
	 * currentView and infoView are swapped by the info Runnables; menuView and menuInfoView are
	 * their respective button bars.
	 */
	View currentView;
	View infoView;
	View menuView;
	View menuInfoView;
	
	/**
	 * The constructor fills indices 0 to 27 in reading order from four rows of seven cells; the
	 * month Runnable paints today into cell 27, the bottom-right one.
	 */
	ImageView[] monthEmoteView = new ImageView[ConfigDispatcher.MAX_DAYS_HISTORY];
	TextView[] monthTextView = new TextView[ConfigDispatcher.MAX_DAYS_HISTORY];
	
	/**
	 * Parallel slot arrays: slot i of each array belongs to the same list row. The constructor
	 * fills slots 0 to 11.
	 */
	View[] timeItemView = new View[ConfigDispatcher.MAX_TIMES_HISTORY];
	ImageView[] timeEmoteView = new ImageView[ConfigDispatcher.MAX_TIMES_HISTORY];
	ImageView[] timeArrowView = new ImageView[ConfigDispatcher.MAX_TIMES_HISTORY];
	TextView[] timeHourView = new TextView[ConfigDispatcher.MAX_TIMES_HISTORY];
	TextView[] timeDateView = new TextView[ConfigDispatcher.MAX_TIMES_HISTORY];
	
	// Listeners
	View.OnClickListener monthButtonListener = new View.OnClickListener() {
        @Override
        public void onClick( View v ) {
            // The refresh is posted before the swap, so the panel becomes visible already holding
            // current data.
            prepareStatsView();
            showMonthView();
        }
    };
    
    View.OnClickListener timeButtonListener = new View.OnClickListener() {
        @Override
        public void onClick( View v ) {
            prepareStatsView();
            showTimeView();
        }
    };
    
    View.OnClickListener showInfoButtonListener = new View.OnClickListener() {
        @Override
        public void onClick( View v ) {
            showInfoView();
        }
    };
    
    View.OnClickListener hideInfoButtonListener = new View.OnClickListener() {
        @Override
        public void onClick( View v ) {
            hideInfoView();
        }
    };
       
    // Handlers & Runnables        
    Handler showMonthHandler = new Handler();
    /**
     * Shows the month grid together with the button that leads to the time list, and hides the
     * opposite pair; showTimeRunnable does the reverse.
     */
    Runnable showMonthRunnable = new Runnable() {
        @Override
        public void run() {
            timeView.setVisibility(View.GONE);
            monthButton.setVisibility(View.GONE);

            monthView.setVisibility(View.VISIBLE);
            timeButton.setVisibility(View.VISIBLE);
        }
    };

    Handler showTimeHandler = new Handler();
    Runnable showTimeRunnable = new Runnable() {
        @Override
        public void run() {
            timeView.setVisibility(View.VISIBLE);
            monthButton.setVisibility(View.VISIBLE);

            monthView.setVisibility(View.GONE);
            timeButton.setVisibility(View.GONE);
        }
    };
    
    Handler showInfoHandler = new Handler();
    /**
     * Swaps the current panel and main button bar for the info panel and its own bar;
     * hideInfoRunnable is its exact inverse.
     */
    Runnable showInfoRunnable = new Runnable() {
        @Override
        public void run() {
            // Hide
            currentView.setVisibility(View.GONE);
            menuView.setVisibility(View.GONE);
            
            // Show
            infoView.setVisibility(View.VISIBLE);
            menuInfoView.setVisibility(View.VISIBLE);
        }
    };
    
    Handler hideInfoHandler = new Handler();
    Runnable hideInfoRunnable = new Runnable() {
        @Override
        public void run() {
            // Hide
            infoView.setVisibility(View.GONE);
            menuInfoView.setVisibility(View.GONE);
            
            // Show
            currentView.setVisibility(View.VISIBLE);
            menuView.setVisibility(View.VISIBLE);
        }
    };

    Handler prepareMothViewHandler = new Handler();
    /**
     * Fills the 28 month cells backward from today: cell 27 gets today, cell 26 yesterday, and so
     * on. Meanwhile index walks monthSmiles from the entry named by getLastSmileItem toward older
     * entries.
     */
    Runnable prepareMothViewRunnable = new Runnable() {
        @Override
        public void run() {
            ConfigDispatcher.LastSmileItem lsi = cfg.getLastSmileItem();
            int index = lsi.index;
            int year, day, doy; // day is day of month
            Calendar c = Calendar.getInstance();
            
            // Calendar.add moves c back one day per step and crosses month and year boundaries, so
            // year and day of year stay comparable with stored entries.
            for (int i = 0, last = 27; i < ConfigDispatcher.MAX_DAYS_HISTORY; ++i, --last, c.add(Calendar.DAY_OF_YEAR, -1)) {
                year = c.get(Calendar.YEAR);
                day = c.get(Calendar.DAY_OF_MONTH);
                doy = c.get(Calendar.DAY_OF_YEAR);
                
                // Paint day's number
                monthTextView[last].setText(String.valueOf(day));

                // Paint emote (or not)
                monthEmoteView[last].setVisibility(View.INVISIBLE);
                // The entry at index is consumed only when its year and day of year equal the
                // painted day. Otherwise the day keeps a hidden emote, and the same entry is tried
                // on the next older day. Example: today is day 100, and the entries at index 5 and
                // 4 are days 100 and 98. Cell 27 shows entry 5, cell 26 (day 99) stays empty, and
                // cell 25 shows entry 4. A negative index means no entries are left.
                if ((index < 0) ||
                    (cfg.config.monthSmiles.get(index).year != year) ||
                    (cfg.config.monthSmiles.get(index).dayOfYear != doy)
                ) { continue; }

                // The INVISIBLE set above keeps each cell's space and clears an emote left from an
                // earlier fill. On a match, the drawable is looked up by the name "emote" followed
                // by the smile number.
                monthEmoteView[last].setVisibility(View.VISIBLE);
                monthEmoteView[last].setImageResource(
                    cfg.getDrawableId("emote" + String
                    .valueOf(cfg.config.monthSmiles.get(index).smile)));                             
                --index;
            }

        }
    };

    Handler prepareTimeViewHandler = new Handler();
    Runnable prepareTimeViewRunnable = new Runnable() {
        // Rebuilds the time list. Old answers are pruned through cfg first, so only kept entries
        // are shown. Every slot is then hidden and slots are filled from the end of timeSmiles, so
        // slot 0 holds the newest entry and unused slots stay hidden.
        @Override
        public void run() {
            // Remove old answers
            cfg.removeOldAnswers();

            // Hide all slots for smiles
            for (int i = 0; i < ConfigDispatcher.MAX_TIMES_HISTORY; ++i) {
                timeItemView[i].setVisibility(View.GONE);
            }

            // Fill the slots, newest first
            for (int i = 0, j = (cfg.config.timeSmiles.size() - 1);
                j >= 0; --j, ++i) {
                // j walks timeSmiles down from its last element while i counts slots up. The list
                // therefore has to fit in the 12 slots fetched by the constructor, or i indexes
                // past them.
                ConfigDispatcher.SmileItem smileItem = cfg.config.timeSmiles.get(j);

                // Show item
                timeItemView[i].setVisibility(View.VISIBLE);

                // Fill with emote and arrow
                timeEmoteView[i].setImageResource(
                    cfg.getDrawableId("emote" +
                    String.valueOf(smileItem.smile)));
                // Besides the arrow, hour and minute are joined as HH:MM and the date as
                // DD-MM-year, padded through zeroPrefix. Month gets 1 added first, so hour 7,
                // minute 5, day 3 and month 0 print as 07:05 and 03-01.
                if (smileItem.positive) {
                    timeArrowView[i].setImageResource(
                        R.drawable.up_arrow);
                } else {
                    timeArrowView[i].setImageResource(
                        R.drawable.down_arrow);
                }

                // Fill with time
                timeHourView[i].setText(zeroPrefix(smileItem.hour) +
                    ":" + zeroPrefix(smileItem.minut));

                // Fill with date
                timeDateView[i].setText(zeroPrefix(smileItem.dayOfMonth) +
                    "-" + zeroPrefix(smileItem.month + 1) +
                    "-" + String.valueOf(smileItem.year));
            }
        }
    };
   
    // C'tor
    public Stats(Activity act_, ConfigDispatcher cfg_) {
        // act must already show a layout holding every stats id, since all views are looked up
        // here once and reused by the Runnables.
        act = act_;
        cfg = cfg_;
                       
        monthButton = (ImageButton)act.findViewById(R.id.statsMonthButton);
        monthButton.setOnClickListener(monthButtonListener);
        
        timeButton = (ImageButton)act.findViewById(R.id.statsTimeButton);
        timeButton.setOnClickListener(timeButtonListener);

        showInfoButton = (ImageButton)act.findViewById(R.id.statsInfoButton);
        showInfoButton.setOnClickListener(showInfoButtonListener);

        hideInfoButton = (ImageButton)act.findViewById(R.id.statsHideInfoButton);
        hideInfoButton.setOnClickListener(hideInfoButtonListener);

        monthView = act.findViewById(R.id.statsMonthView);
        timeView = act.findViewById(R.id.statsTimeView);

        currentView = act.findViewById(R.id.statsCurrentView);
        infoView = act.findViewById(R.id.statsInfoView);

        menuView = act.findViewById(R.id.statsButtonLayout);
        menuInfoView = act.findViewById(R.id.statsInfoButtonLayout);
        
        // Initialize views
        showTimeView();

        // Pick up items holders
        timeItemView[0] = timeView.findViewById(R.id.statsTimeItem0);
        // showTimeView just above only posts its Runnable, so these lookups finish before it runs;
        // the time panel starts visible.
        timeItemView[1] = timeView.findViewById(R.id.statsTimeItem1);
        timeItemView[2] = timeView.findViewById(R.id.statsTimeItem2);
        timeItemView[3] = timeView.findViewById(R.id.statsTimeItem3);
        timeItemView[4] = timeView.findViewById(R.id.statsTimeItem4);
        timeItemView[5] = timeView.findViewById(R.id.statsTimeItem5);
        timeItemView[6] = timeView.findViewById(R.id.statsTimeItem6);
        timeItemView[7] = timeView.findViewById(R.id.statsTimeItem7);
        timeItemView[8] = timeView.findViewById(R.id.statsTimeItem8);
        timeItemView[9] = timeView.findViewById(R.id.statsTimeItem9);
        timeItemView[10] = timeView.findViewById(R.id.statsTimeItem10);
        timeItemView[11] = timeView.findViewById(R.id.statsTimeItem11);
        
        // Pick up time images, texts and date views
        timeEmoteView[0] = (ImageView)timeView.findViewById(R.id.statsTimeImage0);
        timeEmoteView[1] = (ImageView)timeView.findViewById(R.id.statsTimeImage1);
        timeEmoteView[2] = (ImageView)timeView.findViewById(R.id.statsTimeImage2);
        timeEmoteView[3] = (ImageView)timeView.findViewById(R.id.statsTimeImage3);
        timeEmoteView[4] = (ImageView)timeView.findViewById(R.id.statsTimeImage4);
        timeEmoteView[5] = (ImageView)timeView.findViewById(R.id.statsTimeImage5);
        timeEmoteView[6] = (ImageView)timeView.findViewById(R.id.statsTimeImage6);
        timeEmoteView[7] = (ImageView)timeView.findViewById(R.id.statsTimeImage7);
        timeEmoteView[8] = (ImageView)timeView.findViewById(R.id.statsTimeImage8);
        timeEmoteView[9] = (ImageView)timeView.findViewById(R.id.statsTimeImage9);
        timeEmoteView[10] = (ImageView)timeView.findViewById(R.id.statsTimeImage10);
        timeEmoteView[11] = (ImageView)timeView.findViewById(R.id.statsTimeImage11);
               
        timeArrowView[0] = (ImageView)timeView.findViewById(R.id.statsTimeImageArrow0);
        timeArrowView[1] = (ImageView)timeView.findViewById(R.id.statsTimeImageArrow1);
        timeArrowView[2] = (ImageView)timeView.findViewById(R.id.statsTimeImageArrow2);
        timeArrowView[3] = (ImageView)timeView.findViewById(R.id.statsTimeImageArrow3);
        timeArrowView[4] = (ImageView)timeView.findViewById(R.id.statsTimeImageArrow4);
        timeArrowView[5] = (ImageView)timeView.findViewById(R.id.statsTimeImageArrow5);
        timeArrowView[6] = (ImageView)timeView.findViewById(R.id.statsTimeImageArrow6);
        timeArrowView[7] = (ImageView)timeView.findViewById(R.id.statsTimeImageArrow7);
        timeArrowView[8] = (ImageView)timeView.findViewById(R.id.statsTimeImageArrow8);
        timeArrowView[9] = (ImageView)timeView.findViewById(R.id.statsTimeImageArrow9);
        timeArrowView[10] = (ImageView)timeView.findViewById(R.id.statsTimeImageArrow10);
        timeArrowView[11] = (ImageView)timeView.findViewById(R.id.statsTimeImageArrow11);
        
        timeHourView[0] = (TextView)timeView.findViewById(R.id.statsTimeHour0);
        timeHourView[1] = (TextView)timeView.findViewById(R.id.statsTimeHour1);
        timeHourView[2] = (TextView)timeView.findViewById(R.id.statsTimeHour2);
        timeHourView[3] = (TextView)timeView.findViewById(R.id.statsTimeHour3);
        timeHourView[4] = (TextView)timeView.findViewById(R.id.statsTimeHour4);
        timeHourView[5] = (TextView)timeView.findViewById(R.id.statsTimeHour5);
        timeHourView[6] = (TextView)timeView.findViewById(R.id.statsTimeHour6);
        timeHourView[7] = (TextView)timeView.findViewById(R.id.statsTimeHour7);
        timeHourView[8] = (TextView)timeView.findViewById(R.id.statsTimeHour8);
        timeHourView[9] = (TextView)timeView.findViewById(R.id.statsTimeHour9);
        timeHourView[10] = (TextView)timeView.findViewById(R.id.statsTimeHour10);
        timeHourView[11] = (TextView)timeView.findViewById(R.id.statsTimeHour11);
        
        timeDateView[0] = (TextView)timeView.findViewById(R.id.statsTimeDate0);
        timeDateView[1] = (TextView)timeView.findViewById(R.id.statsTimeDate1);
        timeDateView[2] = (TextView)timeView.findViewById(R.id.statsTimeDate2);
        timeDateView[3] = (TextView)timeView.findViewById(R.id.statsTimeDate3);
        timeDateView[4] = (TextView)timeView.findViewById(R.id.statsTimeDate4);
        timeDateView[5] = (TextView)timeView.findViewById(R.id.statsTimeDate5);
        timeDateView[6] = (TextView)timeView.findViewById(R.id.statsTimeDate6);
        timeDateView[7] = (TextView)timeView.findViewById(R.id.statsTimeDate7);
        timeDateView[8] = (TextView)timeView.findViewById(R.id.statsTimeDate8);
        timeDateView[9] = (TextView)timeView.findViewById(R.id.statsTimeDate9);
        timeDateView[10] = (TextView)timeView.findViewById(R.id.statsTimeDate10);
        timeDateView[11] = (TextView)timeView.findViewById(R.id.statsTimeDate11);
        
        // Pick up month rows and search up text and emote views
        View[] monthRowView = { monthView.findViewById(R.id.statsMonthRow0),
            monthView.findViewById(R.id.statsMonthRow1),
            monthView.findViewById(R.id.statsMonthRow2),
            monthView.findViewById(R.id.statsMonthRow3) };
        
        // j runs on across rows, so row 0 fills cells 0 to 6 and row 3 fills cells 21 to 27. Each
        // row reuses the same day ids, because every lookup is scoped to its own row view.
        for (int i = 0, j = 0; i < 4; ++i) {
            monthTextView[j] = (TextView)monthRowView[i].findViewById(R.id.statsMonthDayText0);
            monthEmoteView[j++] = (ImageView)monthRowView[i].findViewById(R.id.statsMonthDayImage0);
            monthTextView[j] = (TextView)monthRowView[i].findViewById(R.id.statsMonthDayText1);
            monthEmoteView[j++] = (ImageView)monthRowView[i].findViewById(R.id.statsMonthDayImage1);
            monthTextView[j] = (TextView)monthRowView[i].findViewById(R.id.statsMonthDayText2);
            monthEmoteView[j++] = (ImageView)monthRowView[i].findViewById(R.id.statsMonthDayImage2);
            monthTextView[j] = (TextView)monthRowView[i].findViewById(R.id.statsMonthDayText3);
            monthEmoteView[j++] = (ImageView)monthRowView[i].findViewById(R.id.statsMonthDayImage3);
            monthTextView[j] = (TextView)monthRowView[i].findViewById(R.id.statsMonthDayText4);
            monthEmoteView[j++] = (ImageView)monthRowView[i].findViewById(R.id.statsMonthDayImage4);
            monthTextView[j] = (TextView)monthRowView[i].findViewById(R.id.statsMonthDayText5);
            monthEmoteView[j++] = (ImageView)monthRowView[i].findViewById(R.id.statsMonthDayImage5);
            monthTextView[j] = (TextView)monthRowView[i].findViewById(R.id.statsMonthDayText6);
            monthEmoteView[j++] = (ImageView)monthRowView[i].findViewById(R.id.statsMonthDayImage6);
        }
    }
	
    /**
     * Reads the live visibility, so an info show or hide that is still queued is not yet
     * reflected.
     */
    public boolean infoViewVisible() {
        return (infoView.getVisibility() == View.VISIBLE);
    }
    
    /**
     * Both refreshes are only posted here; the month and time views change later, on the handlers'
     * thread.
     */
    public void prepareStatsView() {
       prepareMonthView();
       prepareTimeView();
    }
    
    /**
     * Pads values below 10 to two digits, so 5 becomes 05 while 12 stays 12.
     */
    private String zeroPrefix(int i) {
        return (i < 10)
            ? "0" + String.valueOf(i)
            : String.valueOf(i);
    }
    
    // Runnable launchers
    void showMonthView() {
        // Removing before posting keeps at most one pending run per Runnable, so quick repeated
        // taps cause a single visibility change; the other launchers below work the same way.
        showMonthHandler.removeCallbacks(showMonthRunnable);
        showMonthHandler.post(showMonthRunnable);
    }

    void showTimeView() {
        showTimeHandler.removeCallbacks(showTimeRunnable);
        showTimeHandler.post(showTimeRunnable);
    }
    
    void showInfoView() {
        showInfoHandler.removeCallbacks(showInfoRunnable);
        showInfoHandler.post(showInfoRunnable);
    }
    
    void hideInfoView() {
        hideInfoHandler.removeCallbacks(hideInfoRunnable);
        hideInfoHandler.post(hideInfoRunnable);
    }
    
    private void prepareMonthView() {
        prepareMothViewHandler.removeCallbacks(prepareMothViewRunnable);
        prepareMothViewHandler.post(prepareMothViewRunnable);
    }
    
    private void prepareTimeView() {
        prepareTimeViewHandler.removeCallbacks(prepareTimeViewRunnable);
        prepareTimeViewHandler.post(prepareTimeViewRunnable);
    }    
}
