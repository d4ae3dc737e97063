/*
 * Drives a two-page panel inside the given activity: one page of paid content and one of free
 * content, switched by a pair of image buttons that each show the other page and hide themselves,
 * plus 26 app buttons that all share one click listener which opens a store search. The
 * constructor looks up every view by id, so the activity's layout must already contain them all.
 * The handlers take the constructing thread's looper, so the object must be built on a thread that
 * has one, normally the UI thread. The public methods only post runnables, so their view changes
 * run later on that looper.
 */
package com.fenlatra.lost.weight.free;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;

public class Basket {
	/**
	 * Thirteen pairs: the constructor fills each even index with an id without F and the following
	 * odd index with its F counterpart, so hideButton indices run 0 to 25.
	 */
	private final int BUTTONS_COUNT = 26;
	private Activity act;
	
	private View basketPaidContent;
	private View basketFreeContent;
	private ImageButton basketPaidButton;
	private ImageButton basketFreeButton;
	
	private View basketView;
	
	private View[] buttons = new View[BUTTONS_COUNT];
	
	private Intent browserIntent;
	private Resources res;
	
	/**
	 * Read by the runnables when they run, not when posted, so two hideButton calls before the
	 * first runnable executes both hide the second index; the separate second field lets a
	 * different button be hidden in the same pass.
	 */
	private int hideButtonIndex;
	private int hideButtonIndexSecond;
	Handler hideButtonHandler = new Handler();
	Runnable hideButtonRunnable = new Runnable() {
		@Override
		public void run() {
			buttons[hideButtonIndex].setVisibility(View.GONE);
		}
	};
	Runnable hideSecondButtonRunnable = new Runnable() {
		@Override
		public void run() {
			buttons[hideButtonIndexSecond].setVisibility(View.GONE);
		}
	};
	Handler showPaidHandler = new Handler();
	Runnable showPaidRunnable = new Runnable() {
		@Override
		public void run() {
			basketPaidContent.setVisibility(View.VISIBLE);
			basketFreeContent.setVisibility(View.GONE);
			basketPaidButton.setVisibility(View.VISIBLE);
			basketFreeButton.setVisibility(View.GONE);
		}
	};
	Handler showFreeHandler = new Handler();
	Runnable showFreeRunnable = new Runnable() {
		@Override
		public void run() {
			basketPaidContent.setVisibility(View.GONE);
			basketFreeContent.setVisibility(View.VISIBLE);
			basketPaidButton.setVisibility(View.GONE);
			basketFreeButton.setVisibility(View.VISIBLE);
		}
	};
	
	View.OnClickListener clickListener = new View.OnClickListener(){
		public void onClick(View v) {
			// Fallback search term, kept when the clicked id matches no case; the suffix below is
			// still appended, giving "SampleStudio samplestudio".
			String q = "SampleStudio";
			switch (v.getId()){
			case R.id.basketSmokeFAppButton:
				q = res.getString(R.string.smoke_app_name_free);
				break;
			case R.id.basketDrinkFAppButton:
				q = res.getString(R.string.drink_app_name_free);
				break;
			case R.id.basketDrinkCoffeeFAppButton:
				q = res.getString(R.string.drink_coffe_app_name_free);
				break;
			case R.id.basketLostWeightFAppButton:
				q = res.getString(R.string.lost_weight_app_name_free);
				break;
			case R.id.basketSweetsFAppButton:
				q = res.getString(R.string.sweets_app_name_free);
				break;
			case R.id.basketSlouchFAppButton:
				q = res.getString(R.string.slouch_app_name_free);
				break;
			case R.id.basketSquezeeFAppButton:
				q = res.getString(R.string.squezee_app_name_free);
				break;
			case R.id.basketMoneyFAppButton:
				q = res.getString(R.string.save_money_app_name_free);
				break;
			case R.id.basketNiceFAppButton:
				q = res.getString(R.string.nice_app_name_free);
				break;
			case R.id.basketBitingFAppButton:
				q = res.getString(R.string.biting_app_name_free);
				break;
			case R.id.basketClenchFAppButton:
				q = res.getString(R.string.clench_app_name_free);
				break;
			case R.id.basketClawFAppButton:
				q = res.getString(R.string.claw_app_name_free);
				break;
			case R.id.basketClawSkinsFAppButton:
				q = res.getString(R.string.claw_cuticle_app_name_free);
				break;
			case R.id.basketSmokeAppButton:
				q = res.getString(R.string.smoke_app_name);
				break;
			case R.id.basketDrinkAppButton:
				q = res.getString(R.string.drink_app_name);
				break;
			case R.id.basketDrinkCoffeeAppButton:
				q = res.getString(R.string.drink_coffe_app_name);
				break;
			case R.id.basketLostWeightAppButton:
				q = res.getString(R.string.lost_weight_app_name);
				break;
			case R.id.basketSweetsAppButton:
				q = res.getString(R.string.sweets_app_name);
				break;
			case R.id.basketSlouchAppButton:
				q = res.getString(R.string.slouch_app_name);
				break;
			case R.id.basketSquezeeAppButton:
				q = res.getString(R.string.squezee_app_name);
				break;
			case R.id.basketMoneyAppButton:
				q = res.getString(R.string.save_money_app_name);
				break;
			case R.id.basketNiceAppButton:
				q = res.getString(R.string.nice_app_name);
				break;
			case R.id.basketBitingAppButton:
				q = res.getString(R.string.biting_app_name);
				break;
			case R.id.basketClenchAppButton:
				q = res.getString(R.string.clench_app_name);
				break;
			case R.id.basketClawAppButton:
				q = res.getString(R.string.claw_app_name);
				break;
			case R.id.basketClawSkinsAppButton:
				q = res.getString(R.string.claw_cuticle_app_name);
				break;
			}
			q += " samplestudio";
			try {
				// The market scheme is tried first; if startActivity throws, for example because
				// no app handles it, the same query is retried as a web search URL, and a second
				// failure is only printed.
				browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + q));
				act.startActivity(browserIntent);
			} catch (Exception e) {
				try {
					browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=" + q));
					act.startActivity(browserIntent);
				} catch (Exception ex) {
					if (ex != null) ex.printStackTrace();
				}
			}
		}
    };
	
	public Basket(Activity act){
		this.act = act;
		res = act.getResources();
		basketPaidContent = act.findViewById(R.id.basketPaidContent);
		basketFreeContent = act.findViewById(R.id.basketFreeContent);
		basketPaidButton = (ImageButton) act.findViewById(R.id.basketPaidButton);
		// Tapping the paid button switches to the free page and swaps itself for the free button;
		// the free button does the reverse, so exactly one of the two toggles is visible at a
		// time.
		basketPaidButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				basketPaidContent.setVisibility(View.GONE);
				basketFreeContent.setVisibility(View.VISIBLE);
				basketPaidButton.setVisibility(View.GONE);
				basketFreeButton.setVisibility(View.VISIBLE);
			}
		});
		basketFreeButton = (ImageButton) act.findViewById(R.id.basketFreeButton);
		basketFreeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				basketPaidContent.setVisibility(View.VISIBLE);
				basketFreeContent.setVisibility(View.GONE);
				basketPaidButton.setVisibility(View.VISIBLE);
				basketFreeButton.setVisibility(View.GONE);
			}
		});
		// Initial state is the paid page, the same as showPaidRunnable sets;
		// setPaidContentAsDefault can change it afterwards.
		basketPaidContent.setVisibility(View.VISIBLE);
		basketFreeContent.setVisibility(View.GONE);
		basketPaidButton.setVisibility(View.VISIBLE);
		basketFreeButton.setVisibility(View.GONE);
		basketView = act.findViewById(R.id.basketView);
		buttons[0] = act.findViewById(R.id.basketSmokeAppButton);
		buttons[1] = act.findViewById(R.id.basketSmokeFAppButton);
		buttons[2] = act.findViewById(R.id.basketDrinkAppButton);
		buttons[3] = act.findViewById(R.id.basketDrinkFAppButton);
		buttons[4] = act.findViewById(R.id.basketLostWeightAppButton);
		buttons[5] = act.findViewById(R.id.basketLostWeightFAppButton);
		buttons[6] = act.findViewById(R.id.basketSweetsAppButton);
		buttons[7] = act.findViewById(R.id.basketSweetsFAppButton);
		buttons[8] = act.findViewById(R.id.basketSlouchAppButton);
		buttons[9] = act.findViewById(R.id.basketSlouchFAppButton);
		buttons[10] = act.findViewById(R.id.basketSquezeeAppButton);
		buttons[11] = act.findViewById(R.id.basketSquezeeFAppButton);
		buttons[12] = act.findViewById(R.id.basketNiceAppButton);
		buttons[13] = act.findViewById(R.id.basketNiceFAppButton);
		buttons[14] = act.findViewById(R.id.basketBitingAppButton);
		buttons[15] = act.findViewById(R.id.basketBitingFAppButton);
		buttons[16] = act.findViewById(R.id.basketClenchAppButton);
		buttons[17] = act.findViewById(R.id.basketClenchFAppButton);
		buttons[18] = act.findViewById(R.id.basketClawAppButton);
		buttons[19] = act.findViewById(R.id.basketClawFAppButton);
		buttons[20] = act.findViewById(R.id.basketClawSkinsAppButton);
		buttons[21] = act.findViewById(R.id.basketClawSkinsFAppButton);
		buttons[22] = act.findViewById(R.id.basketDrinkCoffeeAppButton);
		buttons[23] = act.findViewById(R.id.basketDrinkCoffeeFAppButton);
		buttons[24] = act.findViewById(R.id.basketMoneyAppButton);
		buttons[25] = act.findViewById(R.id.basketMoneyFAppButton);
		// Every slot must have been found, since a missing id leaves null here and the call
		// throws.
		for (int i = 0; i < BUTTONS_COUNT; i++){
			buttons[i].setOnClickListener(clickListener);
		}
	}
	/**
	 * Removing any still-pending run before posting means repeated calls queue at most one copy of
	 * that runnable; the opposite runnable is not removed, so if both are pending they run in
	 * posting order on the shared looper and the later call wins.
	 */
	public void setPaidContentAsDefault(boolean paid){
		if (paid) {
			showPaidHandler.removeCallbacks(showPaidRunnable);
			showPaidHandler.post(showPaidRunnable);
		} else {
			showFreeHandler.removeCallbacks(showFreeRunnable);
			showFreeHandler.post(showFreeRunnable);
		}
	}
	/**
	 * The index is stored now and used later on the handler's thread, so a value outside 0 to 25
	 * throws there, not here.
	 */
	public void hideButton(int i){
		hideButtonIndex = i;
		hideButtonHandler.post(hideButtonRunnable);
	}
	/**
	 * Posts to the same handler as hideButton, so after hideButton then hideSecondButton both hide
	 * runnables run in that order.
	 */
	public void hideSecondButton(int i){
		hideButtonIndexSecond = i;
		hideButtonHandler.post(hideSecondButtonRunnable);
	}
}
