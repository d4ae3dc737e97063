/*
 * Lets the user pick one of 20 sounds from image buttons found in a supplied view, and plays the
 * choice. Every button shares one click listener. The listener reads the button's tag as the sound
 * index, repaints the old and new buttons, and stores the index through the config dispatcher.
 * Repainting goes through ButtonBackground, which posts Runnables to Handlers instead of painting
 * directly. The constructor and listener must therefore run on a thread with a Looper, normally
 * the UI thread.
 */
package com.fenlatra.lost.weight.free;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;

import com.fenlatra.lost.weight.free.util.MediaPlayerUtils;

public class Sounds {
	
	private ConfigDispatcher cfg;
	private Resources resources;
	private Context context;
	
	// Views
	private ImageButton[] soundButton = new ImageButton[20];
	private ButtonBackground selectedButtonBg = new ButtonBackground();	
	
	// Listeners
	View.OnClickListener soundButtonListener = new View.OnClickListener() {
        // Deselect is requested before setSound so that it still receives the old index. The
        // posted deselect runs before the posted select, so tapping the already selected button
        // leaves it painted as selected. A tag that is not a decimal integer makes parseInt throw
        // NumberFormatException, and a value outside 0 to 19 fails only later, when the posted
        // Runnable indexes soundButton.
        @Override
        public void onClick( View v ) {
            // Get index from tag
            String sbSound = v.getTag().toString();

            // Mark deselected
            selectedButtonBg.setDeselectedBackground(cfg.getSound());
            
            // Update sound
            cfg.setSound(Integer.parseInt(sbSound));

            // Mark selected
            selectedButtonBg.setSelectedBackground(cfg.getSound());

            // Play selected
            MediaPlayerUtils.play(context, resources, cfg.config.sound);
        }
    };
    
    
    // C'tor
    public Sounds(Context context_, Resources resources_, View soundViews, ConfigDispatcher cfg_) {
        // soundViews must contain all 20 soundButton ids; a missing one leaves a null slot, and
        // the setup loop below throws NullPointerException on it.
        cfg = cfg_;              
        resources = resources_;
        context = context_;
               
        // Keep the player's current sound index in sync with the config
        MediaPlayerUtils.currentSoundIndex = cfg.config.sound;

        soundButton[0] = (ImageButton)soundViews.findViewById(R.id.soundButton0);
        soundButton[1] = (ImageButton)soundViews.findViewById(R.id.soundButton1);
        soundButton[2] = (ImageButton)soundViews.findViewById(R.id.soundButton2);
        soundButton[3] = (ImageButton)soundViews.findViewById(R.id.soundButton3);
        soundButton[4] = (ImageButton)soundViews.findViewById(R.id.soundButton4);
        soundButton[5] = (ImageButton)soundViews.findViewById(R.id.soundButton5);
        soundButton[6] = (ImageButton)soundViews.findViewById(R.id.soundButton6);
        soundButton[7] = (ImageButton)soundViews.findViewById(R.id.soundButton7);
        soundButton[8] = (ImageButton)soundViews.findViewById(R.id.soundButton8);
        soundButton[9] = (ImageButton)soundViews.findViewById(R.id.soundButton9);
        soundButton[10] = (ImageButton)soundViews.findViewById(R.id.soundButton10);
        soundButton[11] = (ImageButton)soundViews.findViewById(R.id.soundButton11);
        soundButton[12] = (ImageButton)soundViews.findViewById(R.id.soundButton12);
        soundButton[13] = (ImageButton)soundViews.findViewById(R.id.soundButton13);
        soundButton[14] = (ImageButton)soundViews.findViewById(R.id.soundButton14);
        soundButton[15] = (ImageButton)soundViews.findViewById(R.id.soundButton15);
        soundButton[16] = (ImageButton)soundViews.findViewById(R.id.soundButton16);
        soundButton[17] = (ImageButton)soundViews.findViewById(R.id.soundButton17);
        soundButton[18] = (ImageButton)soundViews.findViewById(R.id.soundButton18);
        soundButton[19] = (ImageButton)soundViews.findViewById(R.id.soundButton19);               

        // Initialize buttons layout
        for (int i = 0; i < soundButton.length; ++i) {
            soundButton[i].setOnClickListener(soundButtonListener);
            // Every button is painted deselected here, synchronously. The selected colour for the
            // configured index is posted afterwards, so it lands after this loop and overrides it.
            soundButton[i].setBackgroundColor(resources.getColor(R.color.deselected_sound));
        }

        // Set active button as active
        selectedButtonBg.setSelectedBackground(cfg.getSound());
    }
    
   
    /*
     * ButtonBackground: active button must be painted in sound view, 
     * last active button must be deselected
     */
    private class ButtonBackground {
        
        /**
         * Each index field is read only when its Runnable runs, so it holds the latest request
         * rather than the value present at post time.
         */
        private int selectedButtonIndex;
        private int deselectedButtonIndex;

        /**
         * Created without a Looper argument, so it binds to the Looper of the thread that builds
         * Sounds. Both handlers share that queue and run their posts in the order they were made.
         */
        Handler selectButtonHandler = new Handler();
        Runnable selectButtonRunnable = new Runnable() {
            @Override
            public void run() {
                soundButton[selectedButtonIndex].setBackgroundColor(
                    resources.getColor(R.color.selected_sound));
            }
        };

        Handler deselectButtonHandler = new Handler();
        Runnable deselectButtonRunnable = new Runnable() {
            @Override
            public void run() {
                soundButton[deselectedButtonIndex].setBackgroundColor(
                    resources.getColor(R.color.deselected_sound));
            }
        };
        
        public void setSelectedBackground(int buttonIndex) {
            selectedButtonIndex = buttonIndex;
            // Dropping a pending run before posting keeps at most one queued. Calling with 3 and
            // then 5 before the queue runs paints only button 5; button 3 is never painted.
            selectButtonHandler.removeCallbacks(selectButtonRunnable);
            selectButtonHandler.post(selectButtonRunnable);
        }

        public void setDeselectedBackground(int buttonIndex) {
            deselectedButtonIndex = buttonIndex;
            // Same collapsing as for selection: only the last index requested before the queue
            // runs gets the deselected colour.
            deselectButtonHandler.removeCallbacks(deselectButtonRunnable);
            deselectButtonHandler.post(deselectButtonRunnable);
        }
    }
}
