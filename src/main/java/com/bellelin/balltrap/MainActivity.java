/*
 * Menu screen whose five image buttons each start one action: opening the level or like-us
 * screens, sharing a text message, composing an email, or opening a store listing. Every tap first
 * plays a fade-in on the tapped view. On creation it reads a launch counter from private
 * preferences named after the app and calls the rating helper once that count exceeds two.
 * Pressing back shows a custom exit dialog instead of leaving at once; the dialog can close
 * itself, finish the activity or open the store page.
 */
package com.bellelin.balltrap;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initView();
        // The counter is only read here; a missing value reads as 0, so the helper runs only for
        // counts of 3 or more.
        int count = getSharedPreferences(getResources().getString(R.string.app_name),Context.MODE_PRIVATE).getInt("launch_count",0);
        if(count>2)
            AppRatingUtil.app_launched(this);
    }
    ImageView iv_play,iv_like_us,iv_share,iv_contact_us,iv_rate_us;
    private AlphaAnimation animation;

    private void initView() {
        iv_play = findViewById(R.id.iv_play);
        iv_like_us = findViewById(R.id.iv_like_us);
        iv_share = findViewById(R.id.iv_share);
        iv_contact_us = findViewById(R.id.iv_contact_us);
        iv_rate_us = findViewById(R.id.iv_rate_us);


        iv_play.setOnClickListener(this);
        iv_like_us.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        iv_contact_us.setOnClickListener(this);
        iv_rate_us.setOnClickListener(this);

        // Fades from 10% to full opacity over 800 ms; this single instance is shared by all five
        // buttons.
        animation = new AlphaAnimation(.1f, 1);
        animation.setDuration(800);
    }

    @Override
    public void onClick(View view) {
        view.startAnimation(animation);
        // Views are matched by identity against the fields initView filled, so initView must run
        // before any click arrives.
        if (view == iv_like_us) {
            Intent i = new Intent(this, LikeUsActivity.class);
            startActivity(i);
        }
        else if(view==iv_play)
        {
            Intent i = new Intent(this,LevelActivity.class);
            startActivity(i);

        }
        else if(view == iv_share)
        {
            // Sends a fixed plain-text message through ACTION_SEND so any app that accepts text
            // can take it.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Its awesome,Check out this app! " +
                    "\nBallTrap is fantastic 2D game with smooth gameplay! You have to control steel ball by tilting a wooden labyrinth." +
                    "\n Download it for free at \n https://play.google.com/store/apps/details?id=com.example.balltrap");
            sendIntent.setType("text/plain");
            startActivity(sendIntent);

        }
        else if(view==iv_contact_us)
        {
            // ACTION_SENDTO with a mailto URI limits the targets to apps that handle email.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO,Uri.parse("mailto:info@balltrap.example"));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT,"BallTap");
            startActivity(Intent.createChooser(emailIntent,"Chooser Title"));
        }else if(view==iv_rate_us)
        {
            startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.example.balltrap")));
        }
    }

    Dialog exitDialog;

    @Override
    public void onBackPressed() {
        // A new dialog is built on each back press and kept in a field so the anonymous listeners
        // below can dismiss it.
        exitDialog = new Dialog(this);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        exitDialog.setContentView(R.layout.exit_dialog);
        // Not cancelable, so the back key and outside taps leave it open; only the three text
        // buttons close it.
        exitDialog.setCancelable(false);
        TextView tv_rate, tv_yes, tv_no, tv_title, tv_msg;
        tv_title = exitDialog.findViewById(R.id.tv_title);
        tv_msg = exitDialog.findViewById(R.id.tv_msg);
        tv_rate = exitDialog.findViewById(R.id.tv_rate);
        tv_yes = exitDialog.findViewById(R.id.tv_yes);
        tv_no = exitDialog.findViewById(R.id.tv_no);
        tv_title.setText("Exit Application");
        tv_no.setText("No");
        tv_rate.setText("Rate App");
        tv_msg.setText("Are you sure you want to exit?");
        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
            }
        });

        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
                // The dialog is dismissed before finish so it is not left attached to a finishing
                // activity.
                finish();
            }
        });

        tv_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the store link from the running package name rather than a fixed id.
                startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id="
                                + getApplicationContext()
                                .getPackageName())));
                // The dialog closes after the store intent is started, leaving the menu in place
                // underneath.
                exitDialog.dismiss();
            }
        });
        exitDialog.show();

    }
}
