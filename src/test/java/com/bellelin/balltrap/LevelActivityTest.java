/*
 * Robolectric tests of the level picker: which tiles are numbered or locked, what a click on an
 * open or locked tile does, tile refresh on resume, the back icon and key, and the banner. Each
 * test builds a fresh LevelActivity and checks its effects through the shared Preferences and the
 * intents it starts.
 */
package com.bellelin.balltrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LevelActivityTest {

    private final Preferences prefs = new Preferences(RuntimeEnvironment.getApplication());

    private LevelActivity open() {
        return Robolectric.buildActivity(LevelActivity.class).setup().get();
    }

    private static TextView tile(LevelActivity activity, int level) {
        // Looks a tile up by the resource name iv_level followed by the number, so tiles 1 to 30
        // need ids of that form.
        return activity.findViewById(activity.getResources().getIdentifier("iv_level" + level, "id", activity.getPackageName()));
    }

    private static boolean showsLocked(TextView tile) {
        // A locked tile is recognised by the resource its background was created from.
        return shadowOf(tile.getBackground()).getCreatedFromResId() == R.drawable.locked_layer;
    }

    @Test
    public void freshInstallOpensOnlyTheFirstSevenLevels() {
        // With no stored progress, tiles 1 to 7 show their number, while 8 to 30 show no text and
        // the locked background.
        LevelActivity activity = open();
        for (int level = 1; level <= 30; level++) {
            TextView tile = tile(activity, level);
            assertTrue(tile.isShown());
            assertEquals("level " + level, level <= 7 ? String.valueOf(level) : "", tile.getText().toString());
            assertEquals("level " + level, level > 7, showsLocked(tile));
        }
    }

    @Test
    public void openTileStoresTheLevelAndStartsTheGame() {
        LevelActivity activity = open();
        // A click on open tile 5 starts AndroidLauncher with the level as an extra, stores 5 as
        // the current level and fades in.
        tile(activity, 5).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AndroidLauncher.class.getName(), intent.getComponent().getClassName());
        assertEquals(5, intent.getIntExtra("level", 0));
        assertEquals(5, prefs.getLevel());
        assertEquals(R.anim.fade_in, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void lockedTileShowsTheLockAlertAndStartsNothing() {
        // The stored level 3 must survive a click on a locked tile, which only shows the alert.
        prefs.setLevel(3);
        LevelActivity activity = open();
        tile(activity, 8).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("Level Lock Alert", shadowOf(alert).getTitle().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(3, prefs.getLevel());
    }

    @Test
    public void levelUnlockedWhileAwayOpensOnResume() {
        ActivityController<LevelActivity> controller = Robolectric.buildActivity(LevelActivity.class).setup();
        // The unlock is written while the activity is stopped, so tile 12 opening afterwards shows
        // that tiles are refreshed on return, not only at creation.
        controller.pause().stop();
        prefs.setLevel_LockState(12, false);
        controller.restart().start().resume();
        TextView tile = tile(controller.get(), 12);
        assertEquals("12", tile.getText().toString());
        assertFalse(showsLocked(tile));
        tile.performClick();
        assertEquals(12, shadowOf(controller.get()).getNextStartedActivity().getIntExtra("level", 0));
    }

    @Test
    public void backIconFinishesAndTheBackKeyIsIgnored() {
        LevelActivity activity = open();
        // The back key leaves the picker open; only the back icon finishes it.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bannerOpensItsStorePage() {
        LevelActivity activity = open();
        // The banner opens a store page through a market: view intent.
        activity.findViewById(R.id.iv_banner).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.example.rollingball", intent.getDataString());
    }
}
