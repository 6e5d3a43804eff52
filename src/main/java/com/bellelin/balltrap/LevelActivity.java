/*
 * Shows a level-selection screen of thirty numbered tiles and starts the game activity for the
 * chosen level. onCreate inflates the layout, and initView looks up every tile, the back button
 * and the banner, sends all their clicks to the single onClick handler, and then paints the lock
 * state of levels 8 to 30 from the shared Preferences object. onClick tells the views apart by
 * reference. An open level is both written to Preferences and passed as an int extra named "level"
 * to AndroidLauncher, while a locked one only brings up a dialog. onResume repaints the tiles so
 * that lock changes made while another activity was in front show on return.
 */
package com.bellelin.balltrap;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;

import pl.droidsonroids.gif.GifImageView;

/**
 * Acts as its own click listener, so one onClick method serves all 32 clickable views: thirty
 * tiles, the back button and the banner.
 */
public class LevelActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView iv_back;
    /**
     * A single fade-in built once in initView and started on whichever view is clicked, as touch
     * feedback.
     */
    Animation animation;
    /**
     * Tiles for levels 1 to 30, each matched by reference in onClick. Only tiles 8 to 30 are
     * repainted by updateLevelScreen, so tiles 1 to 7 keep whatever the layout gives them.
     */
    AppCompatTextView iv_level1, iv_level2, iv_level3, iv_level4, iv_level5, iv_level6, iv_level7, iv_level8, iv_level9, iv_level10, iv_level11, iv_level12, iv_level13, iv_level14, iv_level15, iv_level16, iv_level17, iv_level18, iv_level19, iv_level20, iv_level21, iv_level22, iv_level23, iv_level24, iv_level25, iv_level26, iv_level27, iv_level28, iv_level29, iv_level30;
    GifImageView iv_banner;
    /**
     * Static, so it is shared by every instance of this activity and replaced each time initView
     * runs. It must be set before updateLevelScreen or onClick use it.
     */
    private static Preferences prefs;
    private AdView mAdView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.level_layout);
        // The content view must be set first, because initView looks up every field with
        // findViewById. Without the layout, those lookups would come back null.
        initView();
    }

    /**
     * Binds the fields, creates prefs and the animation, and registers this activity as the
     * listener. updateLevelScreen runs last because it needs both prefs and the tiles in place.
     */
    private void initView() {
        iv_back = findViewById(R.id.iv_back);

        iv_level1 = findViewById(R.id.iv_level1);
        iv_level2 = findViewById(R.id.iv_level2);
        iv_level3 = findViewById(R.id.iv_level3);
        iv_level4 = findViewById(R.id.iv_level4);
        iv_level5 = findViewById(R.id.iv_level5);
        iv_level6 = findViewById(R.id.iv_level6);
        iv_level7 = findViewById(R.id.iv_level7);
        iv_level8 = findViewById(R.id.iv_level8);
        iv_level9 = findViewById(R.id.iv_level9);
        iv_level10 = findViewById(R.id.iv_level10);

        iv_level11 = findViewById(R.id.iv_level11);
        iv_level12 = findViewById(R.id.iv_level12);
        iv_level13 = findViewById(R.id.iv_level13);
        iv_level14 = findViewById(R.id.iv_level14);
        iv_level15 = findViewById(R.id.iv_level15);
        iv_level16 = findViewById(R.id.iv_level16);
        iv_level17 = findViewById(R.id.iv_level17);
        iv_level18 = findViewById(R.id.iv_level18);
        iv_level19 = findViewById(R.id.iv_level19);
        iv_level20 = findViewById(R.id.iv_level20);

        iv_level21 = findViewById(R.id.iv_level21);
        iv_level22 = findViewById(R.id.iv_level22);
        iv_level23 = findViewById(R.id.iv_level23);
        iv_level24 = findViewById(R.id.iv_level24);
        iv_level25 = findViewById(R.id.iv_level25);
        iv_level26 = findViewById(R.id.iv_level26);
        iv_level27 = findViewById(R.id.iv_level27);
        iv_level28 = findViewById(R.id.iv_level28);
        iv_level29 = findViewById(R.id.iv_level29);
        iv_level30 = findViewById(R.id.iv_level30);
        iv_banner = findViewById(R.id.iv_banner);

        // Must exist before updateLevelScreen at the end of this method, which reads each lock
        // state through it.
        prefs = new Preferences(LevelActivity.this);
        // Takes a view from 10% to full opacity over 800 ms. The same instance is reused for all
        // views.
        animation = new AlphaAnimation(0.1f, 1.0f);
        animation.setDuration(800);

        iv_back.setOnClickListener(this);

        iv_banner.setOnClickListener(this);

        // Tiles 1 to 7 get the same listener as the others, but onClick opens them without a lock
        // check.
        iv_level1.setOnClickListener(this);
        iv_level2.setOnClickListener(this);
        iv_level3.setOnClickListener(this);
        iv_level4.setOnClickListener(this);
        iv_level5.setOnClickListener(this);
        iv_level6.setOnClickListener(this);
        iv_level7.setOnClickListener(this);
        iv_level8.setOnClickListener(this);
        iv_level9.setOnClickListener(this);
        iv_level10.setOnClickListener(this);

        iv_level11.setOnClickListener(this);
        iv_level12.setOnClickListener(this);
        iv_level13.setOnClickListener(this);
        iv_level14.setOnClickListener(this);
        iv_level15.setOnClickListener(this);
        iv_level16.setOnClickListener(this);
        iv_level17.setOnClickListener(this);
        iv_level18.setOnClickListener(this);
        iv_level19.setOnClickListener(this);
        iv_level20.setOnClickListener(this);

        iv_level21.setOnClickListener(this);
        iv_level22.setOnClickListener(this);
        iv_level23.setOnClickListener(this);
        iv_level24.setOnClickListener(this);
        iv_level25.setOnClickListener(this);
        iv_level26.setOnClickListener(this);
        iv_level27.setOnClickListener(this);
        iv_level28.setOnClickListener(this);
        iv_level29.setOnClickListener(this);
        iv_level30.setOnClickListener(this);

        updateLevelScreen();
    }

    /**
     * Repaints tiles 8 to 30 from prefs.getLevel_LockState(n). True means locked: the tile gets
     * the locked_layer background and empty text. False gives the unlockes_level background with
     * the number as text. For example, if level 8 reads false, the tile shows "8" on the unlocked
     * background. Each block is checked on its own, so the screen shows exactly what prefs holds
     * for each level. Every call rewrites both background and text, so it can be called again at
     * any time to bring the screen up to date.
     */
    public void updateLevelScreen(){
        //level lock and unlock check
        if (prefs.getLevel_LockState(8))
        {
            iv_level8.setBackgroundResource(R.drawable.locked_layer);
            // Clearing the text hides the number so only the locked drawable shows. The else
            // branch must put the number back, because a tile can switch from locked to open
            // between calls.
            iv_level8.setText("");
        }
        else
        {
            iv_level8.setBackgroundResource(R.drawable.unlockes_level);
            iv_level8.setText("8");
        }

        if (prefs.getLevel_LockState(9))
        {
            iv_level9.setBackgroundResource(R.drawable.locked_layer);
            iv_level9.setText("");
        }
        else {
            iv_level9.setBackgroundResource(R.drawable.unlockes_level);
            iv_level9.setText("9");
        }

        if (prefs.getLevel_LockState(10))
        {
            iv_level10.setBackgroundResource(R.drawable.locked_layer);
            iv_level10.setText("");
        }
        else {
            iv_level10.setBackgroundResource(R.drawable.unlockes_level);
            iv_level10.setText("10");
        }

        if (prefs.getLevel_LockState(11)) {
            iv_level11.setBackgroundResource(R.drawable.locked_layer);
            iv_level11.setText("");
        }
        else {
            iv_level11.setBackgroundResource(R.drawable.unlockes_level);
            iv_level11.setText("11");
        }

        if (prefs.getLevel_LockState(12)) {
            iv_level12.setBackgroundResource(R.drawable.locked_layer);
            iv_level12.setText("");
        }
        else
            {
            iv_level12.setBackgroundResource(R.drawable.unlockes_level);
            iv_level12.setText("12");
        }

        if (prefs.getLevel_LockState(13)) {
            iv_level13.setBackgroundResource(R.drawable.locked_layer);
            iv_level13.setText("");
        }
        else {
            iv_level13.setBackgroundResource(R.drawable.unlockes_level);
            iv_level13.setText("13");
        }

        if (prefs.getLevel_LockState(14))
            {
            iv_level14.setBackgroundResource(R.drawable.locked_layer);
            iv_level14.setText("");
        }
        else {
            iv_level14.setBackgroundResource(R.drawable.unlockes_level);
            iv_level14.setText("14");
        }

        if (prefs.getLevel_LockState(15)) {
            iv_level15.setBackgroundResource(R.drawable.locked_layer);
            iv_level15.setText("");
        }
        else
            {
            iv_level15.setBackgroundResource(R.drawable.unlockes_level);
            iv_level15.setText("15");
        }

        if (prefs.getLevel_LockState(16)) {
            iv_level16.setBackgroundResource(R.drawable.locked_layer);
            iv_level16.setText("");
        }
        else {
            iv_level16.setBackgroundResource(R.drawable.unlockes_level);
            iv_level16.setText("16");
        }

        if (prefs.getLevel_LockState(17)) {
            iv_level17.setBackgroundResource(R.drawable.locked_layer);
            iv_level17.setText("");
        }
         else {
            iv_level17.setBackgroundResource(R.drawable.unlockes_level);
            iv_level17.setText("17");
        }

        if (prefs.getLevel_LockState(18)) {
            iv_level18.setBackgroundResource(R.drawable.locked_layer);
            iv_level18.setText("");
        }
        else {
            iv_level18.setBackgroundResource(R.drawable.unlockes_level);
            iv_level18.setText("18");
        }

        if (prefs.getLevel_LockState(19)) {
            iv_level19.setBackgroundResource(R.drawable.locked_layer);
            iv_level19.setText("");
        }
         else
            {
            iv_level19.setBackgroundResource(R.drawable.unlockes_level);
            iv_level19.setText("19");
        }

        if (prefs.getLevel_LockState(20)) {
            iv_level20.setBackgroundResource(R.drawable.locked_layer);
            iv_level20.setText("");
        }
        else {
            iv_level20.setBackgroundResource(R.drawable.unlockes_level);
            iv_level20.setText("20");
        }

        if (prefs.getLevel_LockState(21)) {
            iv_level21.setBackgroundResource(R.drawable.locked_layer);
            iv_level21.setText("");
        }
         else {
            iv_level21.setBackgroundResource(R.drawable.unlockes_level);
            iv_level21.setText("21");
        }

        if (prefs.getLevel_LockState(22))
            {
            iv_level22.setBackgroundResource(R.drawable.locked_layer);
            iv_level22.setText("");
        }
        else
            {
            iv_level22.setBackgroundResource(R.drawable.unlockes_level);
            iv_level22.setText("22");
        }

        if (prefs.getLevel_LockState(23))
            {
            iv_level23.setBackgroundResource(R.drawable.locked_layer);
            iv_level23.setText("");
        }
        else {
            iv_level23.setBackgroundResource(R.drawable.unlockes_level);
            iv_level23.setText("23");
        }

        if (prefs.getLevel_LockState(24))
            {
            iv_level24.setBackgroundResource(R.drawable.locked_layer);
            iv_level24.setText("");
        }
        else {
            iv_level24.setBackgroundResource(R.drawable.unlockes_level);
            iv_level24.setText("24");
        }

        if (prefs.getLevel_LockState(25))
             {
            iv_level25.setBackgroundResource(R.drawable.locked_layer);
            iv_level25.setText("");
        }
        else
        {
            iv_level25.setBackgroundResource(R.drawable.unlockes_level);
            iv_level25.setText("25");
        }

        if (prefs.getLevel_LockState(26)) {
            iv_level26.setBackgroundResource(R.drawable.locked_layer);
            iv_level26.setText("");
        }
        else
        {
            iv_level26.setBackgroundResource(R.drawable.unlockes_level);
            iv_level26.setText("26");
        }

        if (prefs.getLevel_LockState(27)) {
            iv_level27.setBackgroundResource(R.drawable.locked_layer);
            iv_level27.setText("");
        }
        else {
            iv_level27.setBackgroundResource(R.drawable.unlockes_level);
            iv_level27.setText("27");
        }

        if (prefs.getLevel_LockState(28))
            {
            iv_level28.setBackgroundResource(R.drawable.locked_layer);
            iv_level28.setText("");
        }
        else {
            iv_level28.setBackgroundResource(R.drawable.unlockes_level);
            iv_level28.setText("28");
        }

        if (prefs.getLevel_LockState(29)) {
            iv_level29.setBackgroundResource(R.drawable.locked_layer);
            iv_level29.setText("");
        }
       else {
            iv_level29.setBackgroundResource(R.drawable.unlockes_level);
            iv_level29.setText("29");
        }

        // Level 30 is the last tile. Adding a level means a new field, a lookup and listener in
        // initView, a block here and a branch in onClick.
        if (prefs.getLevel_LockState(30)) {
            iv_level30.setBackgroundResource(R.drawable.locked_layer);
            iv_level30.setText("");
        }
        else {
            iv_level30.setBackgroundResource(R.drawable.unlockes_level);
            iv_level30.setText("30");
        }
    }

    /**
     * Handles every click in two passes: first back and banner, then the level tiles. The Intent
     * for AndroidLauncher is built up front, even when the click does not use it. Since v is
     * compared by reference and each field holds a different view, at most one branch across all
     * the chains runs.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(LevelActivity.this, AndroidLauncher.class);

        // Plays the shared fade-in on the clicked view before any navigation happens.
        v.startAnimation(animation);
        if (v == iv_back) {
            // Leaving is handled here rather than in onBackPressed, which does nothing. This
            // button is what closes the screen.
            finish();
        } else if (v == iv_banner) {
            // Uses ACTION_VIEW with a market: URI, so an app that handles that scheme shows the
            // details page for the given package id.
            Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.rollingball"));
            startActivity(rateIntent);
        }

        // Levels 1 to 7 are always open. The level is saved in prefs, sent as the "level" extra,
        // and then the game activity starts.
        if(v == iv_level1) {
            // prefs and the extra both carry the same number, so the next activity can read the
            // level from either source.
            prefs.setLevel(1);
            intent.putExtra("level", 1);
            startActivity(intent);
        } else if(v == iv_level2) {
            prefs.setLevel(2);
            intent.putExtra("level", 2);
            startActivity(intent);
        } else if(v == iv_level3) {
            prefs.setLevel(3);
            intent.putExtra("level", 3);
            startActivity(intent);
        } else if(v == iv_level4) {
            prefs.setLevel(4);
            intent.putExtra("level", 4);
            startActivity(intent);
        } else if(v == iv_level5) {
            prefs.setLevel(5);
            intent.putExtra("level", 5);
            startActivity(intent);
        } else if(v == iv_level6) {
            prefs.setLevel(6);
            intent.putExtra("level", 6);
            startActivity(intent);
        } else if(v == iv_level7) {
            prefs.setLevel(7);
            intent.putExtra("level", 7);
            startActivity(intent);
        }
        else if(v == iv_level8) {
            // Levels 8 to 30 repeat the check used by updateLevelScreen, and only a false lock
            // state starts the game. For example, if level 8 is locked, tapping it shows the
            // dialog and leaves prefs and the intent untouched.
            if (!prefs.getLevel_LockState(8)) {
                prefs.setLevel(8);
                intent.putExtra("level", 8);
                startActivity(intent);
            } else {
                showAlert();
            }
        } else if(v == iv_level9)
        {
            if (!prefs.getLevel_LockState(9)) {
                prefs.setLevel(9);
                intent.putExtra("level", 9);
                startActivity(intent);
            } else {
                showAlert();
            }
        }
        else if(v == iv_level10)
        {
            if (!prefs.getLevel_LockState(10)) {
                prefs.setLevel(10);
                intent.putExtra("level", 10);
                startActivity(intent);
            } else {
                showAlert();
            }
        }
        else if(v == iv_level11) {
            if (!prefs.getLevel_LockState(11)) {
                prefs.setLevel(11);
                intent.putExtra("level", 11);
                startActivity(intent);
            } else {
                showAlert();
            }
        }
        else if(v == iv_level12) {
            if (!prefs.getLevel_LockState(12)) {
                prefs.setLevel(12);
                intent.putExtra("level", 12);
                startActivity(intent);
            } else {
                showAlert();
            }
        }
        else if(v == iv_level13) {
            if (!prefs.getLevel_LockState(13)) {
                prefs.setLevel(13);
                intent.putExtra("level", 13);
                startActivity(intent);
            } else {
                showAlert();
            }
        }
        else if(v == iv_level14) {
            if (!prefs.getLevel_LockState(14)) {
                prefs.setLevel(14);
                intent.putExtra("level", 14);
                startActivity(intent);
            } else {
                showAlert();
            }
        }
        else if(v == iv_level15) {
            if (!prefs.getLevel_LockState(15)) {
                prefs.setLevel(15);
                intent.putExtra("level", 15);
                startActivity(intent);
            } else {
                showAlert();
            }
        }
        else if(v == iv_level16) {
            if (!prefs.getLevel_LockState(16)) {
                prefs.setLevel(16);
                intent.putExtra("level", 16);
                startActivity(intent);
            } else {
                showAlert();
            }
        }
        else if(v == iv_level17) {
            if (!prefs.getLevel_LockState(17)) {
                prefs.setLevel(17);
                intent.putExtra("level", 17);
                startActivity(intent);
            } else {
                showAlert();
            }
        }
        else if(v == iv_level18) {
            if (!prefs.getLevel_LockState(18)) {
                prefs.setLevel(18);
                intent.putExtra("level", 18);
                startActivity(intent);
            } else {
                showAlert();
            }
        }
        else if(v == iv_level19) {
            if (!prefs.getLevel_LockState(19)) {
                prefs.setLevel(19);
                intent.putExtra("level", 19);
                startActivity(intent);
            } else {
                showAlert();
            }
        }
        else if(v == iv_level20) {
            if (!prefs.getLevel_LockState(20)) {
                prefs.setLevel(20);
                intent.putExtra("level", 20);
                startActivity(intent);
            } else {
                showAlert();
            }
        }
        else if(v == iv_level21) {
            if (!prefs.getLevel_LockState(21)) {
                prefs.setLevel(21);
                intent.putExtra("level", 21);
                startActivity(intent);
            } else {
                showAlert();
            }
        }
        else if(v == iv_level22) {
            if (!prefs.getLevel_LockState(22)) {
                prefs.setLevel(22);
                intent.putExtra("level", 22);
                startActivity(intent);
            } else {
                showAlert();
            }
        }
        // Starts its own if chain, tested after the one above. Because v matches at most one tile
        // field, clicks on back, banner or levels 1 to 22 pass through it with no effect.
        if(v == iv_level23) {
            if (!prefs.getLevel_LockState(23)) {
                prefs.setLevel(23);
                intent.putExtra("level", 23);
                startActivity(intent);
            } else {
                showAlert();
            }
        }
        else if(v == iv_level24) {
            if (!prefs.getLevel_LockState(24)) {
                prefs.setLevel(24);
                intent.putExtra("level", 24);
                startActivity(intent);
            } else {
                showAlert();
            }
        }
        else if(v == iv_level25) {
            if (!prefs.getLevel_LockState(25)) {
                prefs.setLevel(25);
                intent.putExtra("level", 25);
                startActivity(intent);
            } else {
                showAlert();
            }
        }
        else if(v == iv_level26) {
            if (!prefs.getLevel_LockState(26)) {
                prefs.setLevel(26);
                intent.putExtra("level", 26);
                startActivity(intent);
            } else {
                showAlert();
            }
        }
        else if(v == iv_level27) {
            if (!prefs.getLevel_LockState(27)) {
                prefs.setLevel(27);
                intent.putExtra("level", 27);
                startActivity(intent);
            } else {
                showAlert();
            }
        }
        else if(v == iv_level28) {
            if (!prefs.getLevel_LockState(28)) {
                prefs.setLevel(28);
                intent.putExtra("level", 28);
                startActivity(intent);
            } else {
                showAlert();
            }
        }
        else if(v == iv_level29) {
            if (!prefs.getLevel_LockState(29)) {
                prefs.setLevel(29);
                intent.putExtra("level", 29);
                startActivity(intent);
            } else {
                showAlert();
            }
        }
        else if(v == iv_level30) {
            if (!prefs.getLevel_LockState(30)) {
                prefs.setLevel(30);
                intent.putExtra("level", 30);
                startActivity(intent);
            } else {
                showAlert();
            }
        }
        // Runs for every click, including back, banner and locked tiles. It applies the fade_in
        // and fade_out pair to the startActivity or finish call made just before it.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Shows a notice for a locked level. setCancelable(false) stops back presses and outside taps
     * from closing it, so OK is the way out. The button's listener is empty because a positive
     * button closes an AlertDialog by itself.
     */
    public void showAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Level Lock Alert");
        builder.setMessage("You Need to Clear All Previous Level.");
        builder.setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                })
                .show();
    }

    /**
     * Left empty without calling super, so the system back action does not close this activity.
     * The on-screen iv_back button does that instead.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Only passes the call on to the superclass. Nothing is paused or saved here.
     */
    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Repaints the tiles each time the screen comes back to the front, such as after
     * AndroidLauncher returns, so any lock state stored in the meantime shows. On first start,
     * onCreate has already painted them, so this first pass repeats the same result.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Tile 8 is the first one updateLevelScreen touches. The check skips the repaint when that
        // field has not been bound.
        if(iv_level8!=null)
        {
            updateLevelScreen();
        }
    }

    /**
     * Only passes the call on to the superclass. The static prefs field still holds the object
     * created by this instance after it is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
