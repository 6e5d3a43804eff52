/*
 * Hosts a libGDX game view inside an Android layout between two side panels, and acts as the
 * game's ActionResolver for dialogs, ads, the timer and rating prompts. The level read from
 * Preferences sets the clock: levels 25 to 30 count down from a fixed limit, and lower levels
 * count up from zero. Touching the main layout calls startTimer, which waits 1.2 s, starts the
 * countdown once per reset of GameStage.timerStarted, and requests an interstitial. showDialog
 * stops the clock and shows a game-over or level-cleared dialog. Its buttons leave, restart
 * through GameStage.state, or advance the level and rebuild the game view or the whole activity.
 * min, sec, seconds and levelStatus are shared by the timer, the dialog handlers and getTimeDiff.
 */
package com.bellelin.balltrap;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.widget.AppCompatTextView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.bellelin.balltrap.Game.GameStage;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AndroidLauncher extends AndroidApplication implements ActionResolver,View.OnClickListener,View.OnTouchListener {

	/**
	 * Ad unit passed to the InterstitialAd in loadInterstitialAd.
	 */
	private static final String AD_UNIT_ID_INTERSTITIAL ="ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	/**
	 * Built in onCreate, loaded by showOrLoadInterstital, and shown from the restart and
	 * next-level buttons.
	 */
	private InterstitialAd interstitialAd;
	/**
	 * Built in initViewAction, started only from startTimer, and cancelled by showDialog and the
	 * back icon.
	 */
	CountDownTimer myCountDown;
	ImageView iv_back;
	Runnable runnable;
	LinearLayout ll1,ll2,ll_hint,ll_main;
	AppCompatTextView tv_level,tv_timer;
	AndroidApplicationConfiguration config;
	FrameLayout fl1;
	ActionResolver actionResolver;
	/**
	 * Holds the current level, the first-run flag and level lock states; the level number selects
	 * timer limits throughout.
	 */
	Preferences prefs;
	Animation animation;
	public Dialog levelDialog,exitDialog;
	/**
	 * Clock shown in tv_timer: on levels 25 to 30 it is time left and counts down, otherwise it is
	 * time elapsed and counts up.
	 */
	int min=0,sec=0;
	/**
	 * Set to "gameover" when a timed level runs out; any other value makes showDialog present the
	 * level-cleared layout.
	 */
	String levelStatus = "";
	/**
	 * Restarts since the last interstitial was shown; reset to 0 each time one is shown.
	 */
	public int restartCount;
	/**
	 * Seconds elapsed on a timed level, checked against each level's limit in onTick.
	 */
	int seconds = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The ad object is built before the views are wired, so every later callback that touches
		// interstitialAd finds it set.
		loadInterstitialAd();
		setContentView(R.layout.game_play);
		initView();

	}

	/**
	 * Only builds and configures the ad; the actual request is sent from showOrLoadInterstital
	 * once play starts.
	 */
	private void loadInterstitialAd() {
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(AD_UNIT_ID_INTERSTITIAL);
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
			}

			@Override
			public void onAdClosed() {
			}
		});
	}

	/**
	 * prefs must be created here before initViewAction runs, because that method reads the level
	 * and first-run flag straight away.
	 */
	private void initView() {
		ll_main = findViewById(R.id.ll_main);
		ll_hint = findViewById(R.id.ll_hint);
		ll1 = findViewById(R.id.ll1);
		ll2 = findViewById(R.id.ll2);
		fl1 = findViewById(R.id.fl1);
		iv_back = findViewById(R.id.iv_back);
		tv_level = findViewById(R.id.tv_level);
		tv_timer = findViewById(R.id.tv_timer);
		// Fade from 10% to full opacity over 800 ms, reused for every button tap.
		animation = new AlphaAnimation(0.1f, 1.0f);
		animation.setDuration(800);
		prefs = new Preferences(this);
		iv_back.setOnClickListener(this);
		initViewAction();
	}

	private void initViewAction() {
		tv_level.setText("Level "+prefs.getLevel());
		// Timed levels start from their limit, e.g. level 28 starts at 2 min 20 s; levels up to 24
		// start from 00:00.
		if(prefs.getLevel()>24){
			if(prefs.getLevel() == 25){
				min = 1;
				sec = 10;
			} else if(prefs.getLevel() == 26){
				min = 1;
				sec = 15;
			}else if(prefs.getLevel() == 27){
				min = 1;
				sec = 30;
			}else if(prefs.getLevel() == 28){
				min = 2;
				sec = 20;
			}else if(prefs.getLevel() == 29){
				min = 2;
				sec = 25;
			}else if(prefs.getLevel() == 30){
				min = 2;
				sec = 30;
			}
			seconds = 0;
		}else {
			min = 0;
			sec = 0;
		}
		// Pads each field to two digits, e.g. min 1 and sec 5 give "01:05".
		tv_timer.setText((min<10?"0"+min:min)+":"+(sec<10?"0"+sec:sec));
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y;
		// Half the amount by which the screen width exceeds its height goes to each of ll1 and
		// ll2, e.g. 1920 x 1080 gives 420 px per panel.
		int len = ((width-height)/2);
		ViewGroup.LayoutParams params = ll1.getLayoutParams();
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		params.width = len;
		ll1.setLayoutParams(params);

		 params = ll2.getLayoutParams();
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		params.width = len;
		ll2.setLayoutParams(params);
		// The libGDX backend gets accelerometer and compass input enabled.
		config = new AndroidApplicationConfiguration();
		config.useAccelerometer = true;
		config.useCompass = true;
		// The game receives this activity as its ActionResolver, so its calls land on the methods
		// below.
		actionResolver = this;

		// On first run only the hint is shown; touching it in onTouch clears the flag and reveals
		// the main layout.
		if (prefs.getFirst()){
			ll_hint.setVisibility(View.VISIBLE);
			ll_main.setVisibility(View.GONE);
		}else {
			ll_hint.setVisibility(View.GONE);
			ll_main.setVisibility(View.VISIBLE);
		}



		// Any earlier game view is removed so fl1 holds a single game built for the current level.
		fl1.removeAllViews();
		View v = initializeForView(new StartGame(actionResolver,prefs.getLevel()),config);
		fl1.addView(v);

		// A zero here lets the next startTimer call start the countdown.
		GameStage.timerStarted =0;
		System.out.println("size--"+size.x+" "+size.y);
		// Screens wider than 1950 px hide the level label.
		if (size.x>1950){
			tv_level.setVisibility(View.GONE);
		}else {
			tv_level.setVisibility(View.VISIBLE);
		}
		// Ticks once a second for about 24 days, so untimed levels keep counting up and the longest
		// timed level (150 s) is covered; onFinish does nothing.
		myCountDown = new CountDownTimer(Integer.MAX_VALUE,1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				//Runs once a second; timed levels count down, others count up

				if(prefs.getLevel() > 24){
					// When sec reaches 0 the clock borrows a minute and sec becomes 60. For
					// example, level 25 starts at 01:10 and reaches game over on the 70th tick.
					seconds = seconds+1;
					sec--;
					if(sec == 0){
						min--;
						sec = 60;
					}
					// Each limit in seconds equals that level's starting clock: 70, 75, 90, 140,
					// 145 and 150.
					if(prefs.getLevel() == 25 && seconds == 70){
						levelStatus = "gameover";
						showDialog();
					} else if(prefs.getLevel() == 26 && seconds == 75){
						levelStatus = "gameover";
						showDialog();
					} else if(prefs.getLevel() == 27 && seconds == 90){
						levelStatus = "gameover";
						showDialog();
					} else if(prefs.getLevel() == 28 && seconds == 140){
						levelStatus = "gameover";
						showDialog();
					} else if(prefs.getLevel() == 29 && seconds == 145){
						levelStatus = "gameover";
						showDialog();
					} else if(prefs.getLevel() == 30 && seconds == 150){
						levelStatus = "gameover";
						showDialog();
					}
				}else {
					// At 60 the seconds roll over into minutes, so 00:59 is followed by 01:00.
					sec = sec+1;
					if(sec == 60){
						min = min+1;
						sec = 0;
					}
				}
				// Same two-digit padding as before, but with spaces around the colon.
				if (sec>9&&min>9){
					tv_timer.setText(min+" : "+sec);
				}else if (sec>9&&min<10){
					tv_timer.setText("0"+min+" : "+sec);
				}else if (sec<10&&min>9){
					tv_timer.setText(min+" : "+"0"+sec);
				}else {
					tv_timer.setText("0"+min+" : "+"0"+sec);
				}

			}

			@Override
			public void onFinish() {
				//this function will be called when the timecounter is finished
			}
		};

		// Touching the main layout starts the timer, and touching the hint dismisses it; both go
		// through onTouch.
		ll_main.setOnTouchListener(this);

		ll_hint.setOnTouchListener(this);
	}

	@Override
	public void showDialog() {
		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					levelDialog = new Dialog(AndroidLauncher.this);
					View view = LayoutInflater.from(AndroidLauncher.this).inflate(R.layout.dialog_layout, null);

					ImageView iv_menu = view.findViewById(R.id.iv_menu);
					ImageView iv_next = view.findViewById(R.id.iv_next);
					ImageView iv_restart = view.findViewById(R.id.iv_restart);
					ImageView iv_title = view.findViewById(R.id.iv_title);
					AppCompatTextView tv_time_msg = view.findViewById(R.id.tv_time_msg);

					// Stopping the clock first freezes min and sec for the time message below.
					myCountDown.cancel();

					// The next startTimer call may start the countdown again.
					GameStage.timerStarted = 0;

					// Game over hides the next button and the time message and zeroes all
					// counters.
					if (levelStatus.equalsIgnoreCase("gameover")){
						iv_title.setImageResource(R.drawable.ic_game_over);
						iv_next.setVisibility(View.GONE);
						tv_time_msg.setVisibility(View.GONE);
						min = 0;
						sec = 0;
						seconds = 0;
					} else {
						iv_title.setImageResource(R.drawable.ic_level_cleared);
						iv_next.setVisibility(View.VISIBLE);
						tv_time_msg.setVisibility(View.VISIBLE);
						// On timed levels min and sec hold the time left, so getTimeDiff turns
						// them into time used before they are shown.
						if(prefs.getLevel()>24){
							getTimeDiff();
						}
					}

					tv_time_msg.setText("Your Time is "+(min<10?"0"+min:min)+":"+(sec<10?"0"+sec:sec));

					iv_menu.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// The menu button puts the game back in PLAY and closes the activity.
							iv_menu.startAnimation(animation);
							levelDialog.dismiss();
							GameStage.state = GameStage.STATE.PLAY;
							finish();
						}
					});

					iv_restart.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							iv_restart.startAnimation(animation);
							levelDialog.dismiss();
							GameStage.state = GameStage.STATE.PLAY;
							levelStatus = "";
							restartCount++;
							// The interstitial shows on the third restart, or the first one after it
							// once it has loaded.
							if (interstitialAd.isLoaded() && restartCount >= 3) {
								interstitialAd.show();
								restartCount = 0;
							}

							// Same per-level starting clock as in initViewAction.
							if(prefs.getLevel()>24){
								if(prefs.getLevel() == 25){
									min = 1;
									sec = 10;
								} else if(prefs.getLevel() == 26){
									min = 1;
									sec = 15;
								}else if(prefs.getLevel() == 27){
									min = 1;
									sec = 30;
								}else if(prefs.getLevel() == 28){
									min = 2;
									sec = 20;
								}else if(prefs.getLevel() == 29){
									min = 2;
									sec = 25;
								}else if(prefs.getLevel() == 30){
									min = 2;
									sec = 30;
								}
								seconds = 0;
							}else {
								min = 0;
								sec = 0;
							}
							tv_timer.setText((min<10?"0"+min:min)+":"+(sec<10?"0"+sec:sec));
							// Set last, so GameStage.state ends at RESTART and not at the PLAY set
							// above.
							GameStage.state = GameStage.STATE.RESTART;
						}
					});

					iv_next.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							iv_next.startAnimation(animation);
							// After level 30 play wraps back to level 1.
							if (prefs.getLevel()+1>30){
								prefs.setLevel(1);
							}else {
								prefs.setLevel(prefs.getLevel()+1);
							}
							// This local SharedPreferences hides the prefs field, hence
							// AndroidLauncher.this.prefs below; a launch count under 3 triggers
							// the rating prompt.
							SharedPreferences prefs = getSharedPreferences(getResources().getString(R.string.app_name), MODE_PRIVATE);
							int launchCount = prefs.getInt("launch_count",0);
							if (launchCount < 3) {
								rateUsDialog();
							}
							tv_level.setText("Level "+AndroidLauncher.this.prefs.getLevel());

							if(AndroidLauncher.this.prefs.getLevel()>24){
								if(AndroidLauncher.this.prefs.getLevel() == 25){
									min = 1;
									sec = 10;
								} else if(AndroidLauncher.this.prefs.getLevel() == 26){
									min = 1;
									sec = 15;
								}else if(AndroidLauncher.this.prefs.getLevel() == 27){
									min = 1;
									sec = 30;
								}else if(AndroidLauncher.this.prefs.getLevel() == 28){
									min = 2;
									sec = 20;
								}else if(AndroidLauncher.this.prefs.getLevel() == 29){
									min = 2;
									sec = 25;
								}else if(AndroidLauncher.this.prefs.getLevel() == 30){
									min = 2;
									sec = 30;
								}
								seconds = 0;
							}else {
								min = 0;
								sec = 0;
							}
							tv_timer.setText((min<10?"0"+min:min)+":"+(sec<10?"0"+sec:sec));

							if (AndroidLauncher.this.prefs.getFirst()){
								ll_hint.setVisibility(View.VISIBLE);
								ll_main.setVisibility(View.GONE);
							}else {
								ll_hint.setVisibility(View.GONE);
								ll_main.setVisibility(View.VISIBLE);
							}


							// With a loaded ad, the ad is shown unless the launch count is exactly
							// 3, and the game view is rebuilt in place. Without one, the activity
							// relaunches itself with a fade, and onCreate rebuilds everything.
							if (interstitialAd.isLoaded()) {

								if(getSharedPreferences(getResources().getString(R.string.app_name), MODE_PRIVATE).getInt("launch_count",0) != 3) {
									interstitialAd.show();
								}

								fl1.removeAllViews();
								View v = initializeForView(new StartGame(actionResolver,AndroidLauncher.this.prefs.getLevel()),config);
								fl1.addView(v);
								// The new view's input gets the resume that the activity's own resume would give.
								input.onResume();
							} else if (!interstitialAd.isLoaded()) {
								Intent intent = new Intent(AndroidLauncher.this, AndroidLauncher.class);
								startActivity(intent);
								overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
								finish();
							}
							// Runs after the level has been advanced, so the newly reached level
							// is the one unlocked.
							updateLockOfLevel();
							levelDialog.dismiss();
						}
					});

					// The dialog has no title and a transparent background, and is not cancelable,
					// so the player must leave it through one of its buttons.
					levelDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					levelDialog.setContentView(view);
					levelDialog.setCancelable(false);
					levelDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					levelDialog.show();

				}
			});
		} catch (final Exception e) {
			System.out.println("sec--"+e.getMessage());
		}
	}

	@Override
	public void showOrLoadInterstital() {
		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					AdRequest interstitialRequest = new AdRequest.Builder().build();
					interstitialAd.loadAd(interstitialRequest);

				}
			});
		} catch (final Exception e) {
		}
	}

	@Override
	public void startTimer() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						if (GameStage.timerStarted == 0 && !isFinishing()){
							GameStage.state = GameStage.STATE.PLAY;
							myCountDown.start();
							showOrLoadInterstital();
							GameStage.timerStarted=1;
						}
					}

				}, 1200);
			}
		});
	}

	/**
	 * Expects level 25 to 30 and min:sec holding the time left; timeLimit stays null for any other
	 * level.
	 */
	public void getTimeDiff() {

		try{
			// Both times are parsed with the same pattern, so their difference depends only on
			// minutes and seconds. For example, level 25 with 0:40 left gives 70 s minus 40 s,
			// which is 30 s, so min becomes 0 and sec 30.
			DateFormat df = new SimpleDateFormat("mm:ss");
			Date timeLeft=null, timeLimit=null;
			timeLeft = df.parse(min+":"+sec);
			if(prefs.getLevel() == 25){
				timeLimit = df.parse("01:10");
			} else if(prefs.getLevel() == 26){
				timeLimit = df.parse("01:15");
			}else if(prefs.getLevel() == 27){
				timeLimit = df.parse("01:30");
			}else if(prefs.getLevel() == 28){
				timeLimit = df.parse("02:20");
			}else if(prefs.getLevel() == 29){
				timeLimit = df.parse("02:25");
			}else if(prefs.getLevel() == 30){
				timeLimit = df.parse("02:30");
			}
			long diff = timeLimit.getTime() - timeLeft.getTime();
			long diffSeconds = diff / 1000;
			min = (int)diffSeconds/60;
			sec = (int)(diffSeconds-(min*60));
		}catch (ParseException e){
			System.out.println("sec--time"+e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Marks the current level as unlocked when it is between 8 and 30; lower levels are left
	 * unchanged.
	 */
	private void updateLockOfLevel(){

		if(prefs.getLevel() > 7){
			if(prefs.getLevel() == 8){
				prefs.setLevel_LockState(8, false);
			}else if(prefs.getLevel() == 9){
				prefs.setLevel_LockState(9, false);
			}else if(prefs.getLevel() == 10){
				prefs.setLevel_LockState(10, false);
			}else if(prefs.getLevel() == 11){
				prefs.setLevel_LockState(11, false);
			}else if(prefs.getLevel() == 12){
				prefs.setLevel_LockState(12, false);
			}else if(prefs.getLevel() == 13){
				prefs.setLevel_LockState(13, false);
			}else if(prefs.getLevel() == 14){
				prefs.setLevel_LockState(14, false);
			}else if(prefs.getLevel() == 15){
				prefs.setLevel_LockState(15, false);
			}else if(prefs.getLevel() == 16){
				prefs.setLevel_LockState(16, false);
			}else if(prefs.getLevel() == 17){
				prefs.setLevel_LockState(17, false);
			}else if(prefs.getLevel() == 18){
				prefs.setLevel_LockState(18, false);
			}else if(prefs.getLevel() == 19){
				prefs.setLevel_LockState(19, false);
			}else if(prefs.getLevel() == 20){
				prefs.setLevel_LockState(20, false);
			}else if(prefs.getLevel() == 21){
				prefs.setLevel_LockState(21, false);
			}
			if(prefs.getLevel() == 22){
				prefs.setLevel_LockState(22, false);
			}else if(prefs.getLevel() == 23){
				prefs.setLevel_LockState(23, false);
			}else if(prefs.getLevel() == 24){
				prefs.setLevel_LockState(24, false);
			}else if(prefs.getLevel() == 25){
				prefs.setLevel_LockState(25, false);
			}else if(prefs.getLevel() == 26){
				prefs.setLevel_LockState(26, false);
			}else if(prefs.getLevel() == 27){
				prefs.setLevel_LockState(27, false);
			}else if(prefs.getLevel() == 28){
				prefs.setLevel_LockState(28, false);
			}else if(prefs.getLevel() == 29){
				prefs.setLevel_LockState(29, false);
			}else if(prefs.getLevel() == 30){
				prefs.setLevel_LockState(30, false);
			}
		}
	}

	@Override
	public void onClick(View view) {
		// The back icon stops the clock before closing the activity.
		if(view==iv_back){
			iv_back.startAnimation(animation);
			myCountDown.cancel();
			finish();
		}

	}

	/**
	 * The empty body ignores the system back key, so the player leaves only through iv_back or the
	 * dialog's menu button.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {

		// Android calls this for every motion event, not just taps, and returning true consumes
		// all of them.
		if (view == ll_main){
			startTimer();
		}else if (view == ll_hint){
			ll_hint.setVisibility(View.GONE);
			ll_main.setVisibility(View.VISIBLE);
			prefs.setFirst(false);
		}

		return true;
	}

	@Override
	public void rateUsDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AppRatingUtil.app_launched(AndroidLauncher.this);
			}
		});
	}


}
