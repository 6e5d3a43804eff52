/*
 * Wraps the app's default shared preferences to store the current level, a per-level lock flag
 * keyed as "level" plus the number, and a first-run flag. Every setter writes synchronously with
 * commit.
 */
package com.bellelin.balltrap;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Preferences {
    SharedPreferences prefs;
    Context context;

    public Preferences(Context context) {
        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void setLevel(int level) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(context.getResources().getString(R.string.prefs_level), level);
        edit.commit();
    }

    public int getLevel() {
        // Reads as level 1 when nothing has been stored yet.
        return prefs.getInt(context.getResources().getString(R.string.prefs_level), 1);
    }

    public void setLevel_LockState(int level,boolean locked) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("level"+level,locked);
        edit.commit();
    }

    public boolean getLevel_LockState(int level) {
        // Any level never written reads as locked.
        return prefs.getBoolean("level"+level, true);
    }

    public boolean getFirst()
    {
        // True until setFirst stores otherwise.
        return prefs.getBoolean("first", true);
    }

    public void setFirst(boolean first)
    {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("first",first);
        edit.commit();
    }
}
