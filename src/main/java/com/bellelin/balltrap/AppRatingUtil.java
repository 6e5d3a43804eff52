/*
 * Counts app launches in shared preferences and, once enough have been recorded, shows a dialog
 * whose Rate button opens the app's store page. Callers use only app_launched, which stores the
 * new count before it decides whether to prompt, so the decision always counts the current launch.
 */
package com.bellelin.balltrap;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Counts launches in "launch_count" of the private preferences named after app_name and, from the
 * third on, asks the player to rate the app.
 */
public class AppRatingUtil {

    private static final int LAUNCHES_UNTIL_PROMPT = 3;

    public static void app_launched(final Context context) {
        // The file name comes from the app_name string resource, so renaming the app changes the
        // file and the count starts again from zero.
        SharedPreferences prefs = context.getSharedPreferences(context.getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
        int count = prefs.getInt("launch_count", 0) + 1;
        // commit() writes synchronously before the dialog is built, so the new count is stored
        // even if the dialog is never answered.
        prefs.edit().putInt("launch_count", count).commit();
        if (count >= LAUNCHES_UNTIL_PROMPT) {
            showRateDialog(context);
        }
    }

    private static void showRateDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle("Rate " + context.getResources().getString(R.string.app_name))
                .setMessage("If you enjoy playing, please take a moment to rate it. Thanks for your support!")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The market: scheme with the running package name targets this app's
                        // listing; Later passes a null listener, so that button only dismisses the
                        // dialog.
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + context.getPackageName())));
                    }
                })
                .setNegativeButton("Later", null)
                .show();
    }
}
