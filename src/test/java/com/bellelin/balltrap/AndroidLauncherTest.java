/*
 * Robolectric tests, run in landscape, of the game screen activity's timer, level dialog, level
 * progression, and ad and rating behaviour. They open AndroidLauncher on a stored level through
 * GameRunner without the render thread and drive the main looper's fake clock with idle. They end
 * a level by calling showDialog directly, which the dialog reports as cleared unless the countdown
 * ran out first.
 */
package com.bellelin.balltrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellelin.balltrap.Game.GameStage;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class AndroidLauncherTest extends GameRunner {

    /**
     * Expected countdown text before play for levels 25 to 30, indexed by level - 25; each entry
     * is that level's entry in the limits array below, in seconds, so 70 s shows as 01:10 and 140
     * s as 02:20.
     */
    private static final String[] COUNTDOWN_STARTS = {"01:10", "01:15", "01:30", "02:20", "02:25", "02:30"};

    /**
     * Reads the same preferences the activity writes, so tests can check the stored level and lock
     * states after a click.
     */
    private final Preferences prefs = new Preferences(RuntimeEnvironment.getApplication());

    /** A touch on the game screen beside the board, then the 1.2 s until play starts. */
    private void startPlay() {
        touch(launcher.ll_main);
        idle(1200);
    }

    private InterstitialAd ad() {
        // interstitialAd is private, so it is read by reflection through GameRunner.field.
        return (InterstitialAd) field(launcher, "interstitialAd");
    }

    private Dialog dialog() {
        // Fails at once if the dialog is hidden, and a null levelDialog throws here rather than at
        // the first view lookup.
        assertTrue(launcher.levelDialog.isShowing());
        return launcher.levelDialog;
    }

    private static int titleOf(Dialog dialog) {
        // Compares the title image by the drawable resource it was created from, which
        // Robolectric's shadow records.
        return shadowOf(((ImageView) dialog.findViewById(R.id.iv_title)).getDrawable()).getCreatedFromResId();
    }

    private static String timeMessage(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_time_msg)).getText().toString();
    }

    /** The game reports the level cleared: the dialog shows the cleared title, Next and the time. */
    private void assertShowsCleared(String time) {
        launcher.showDialog();
        Dialog dialog = dialog();
        assertEquals(R.drawable.ic_level_cleared, titleOf(dialog));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_next).getVisibility());
        assertEquals("Your Time is " + time, timeMessage(dialog));
    }

    @Test
    public void gameScreenOpensOnTheStoredLevel() throws InterruptedException {
        // Before any touch the timer of an untimed level shows 00:00, and the board, game view and
        // back icon are all on screen.
        open(7, false);
        assertEquals("Level 7", launcher.tv_level.getText().toString());
        assertEquals("00:00", launcher.tv_timer.getText().toString());
        assertTrue(launcher.ll_main.isShown());
        assertTrue(launcher.fl1.getChildAt(0).isShown());
        assertTrue(launcher.iv_back.isShown());
    }

    @Test
    public void backIconFinishesAndStopsTheCountdown() throws InterruptedException {
        // Level 25 counts down from 70 s, so idling 80 s would show game over had the back icon
        // not stopped it; the second round presses back before the 1.2 s start delay ends.
        open(25, false);
        startPlay();
        launcher.iv_back.performClick();
        assertTrue(launcher.isFinishing());
        idle(80000);
        assertNull(launcher.levelDialog);
        open(25, false);
        touch(launcher.ll_main);
        launcher.iv_back.performClick();
        idle(80000);
        assertNull(launcher.levelDialog);
    }

    @Test
    public void firstRunHintIsDismissedForGoodByATouch() throws InterruptedException {
        // open writes firstRun to preferences, so the value applies to the next screen opened.
        firstRun = true;
        open(2, false);
        assertEquals(View.VISIBLE, launcher.ll_hint.getVisibility());
        assertEquals(View.GONE, launcher.ll_main.getVisibility());
        assertTrue(launcher.iv_back.isShown());
        touch(launcher.ll_hint);
        assertEquals(View.GONE, launcher.ll_hint.getVisibility());
        assertEquals(View.VISIBLE, launcher.ll_main.getVisibility());
        // Reopening with the stored flag shows that the touch on the hint persisted the change
        // rather than only hiding the view.
        firstRun = prefs.getFirst();
        open(2, false);
        assertEquals(View.GONE, launcher.ll_hint.getVisibility());
    }

    @Test
    public void touchStartsPlayTheTimerAndAnAdRequestOnce() throws InterruptedException {
        open(3, false);
        // Traced from the touch: at 1.1 s neither play nor the ad request has started, and at 1.2
        // s both have. At 6.2 s the running timer shows 00 : 06 in its spaced format, and a second
        // touch plus 1.2 s gives 7.4 s, 00 : 07, so the timer is not reset.
        touch(launcher.ll_main);
        idle(1100);
        assertEquals("00:00", launcher.tv_timer.getText().toString());
        assertFalse(ad().isLoaded());
        idle(100);
        assertEquals(GameStage.STATE.PLAY, GameStage.state);
        assertTrue(ad().isLoaded());
        idle(5000);
        assertEquals("00 : 06", launcher.tv_timer.getText().toString());
        startPlay();
        assertEquals("00 : 07", launcher.tv_timer.getText().toString());
    }

    @Test
    public void countdownRunningOutShowsGameOver() throws InterruptedException {
        open(25, false);
        startPlay();
        // The 1.2 s delay plus 69 s passes the 70 s limit of level 25; game over hides both Next
        // and the time message.
        idle(69000);
        Dialog dialog = dialog();
        assertEquals(R.drawable.ic_game_over, titleOf(dialog));
        assertEquals(View.GONE, dialog.findViewById(R.id.iv_next).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_time_msg).getVisibility());
    }

    @Test
    public void restartAfterATimeOutLetsTheNewTryBeCleared() throws InterruptedException {
        open(25, false);
        startPlay();
        // After the restart, 1.2 s plus 9 s gives 10.2 s, shown as 00:10, so the timer began again
        // from zero instead of continuing the failed try.
        idle(69000);
        dialog().findViewById(R.id.iv_restart).performClick();
        startPlay();
        idle(9000);
        assertShowsCleared("00:10");
    }

    @Test
    public void eachTimedLevelStartsItsCountdownAndEndsAtItsLimit() throws InterruptedException {
        int[] limits = {70, 75, 90, 140, 145, 150};
        for (int level = 25; level <= 30; level++) {
            open(level, false);
            assertEquals(COUNTDOWN_STARTS[level - 25], launcher.tv_timer.getText().toString());
            startPlay();
            // Measured from the touch, the first check comes at limit - 0.8 s with no dialog yet
            // and the second at limit + 0.2 s with game over; for level 25 that is 69.2 s and 70.2
            // s.
            idle((limits[level - 25] - 2) * 1000L);
            assertTrue("level " + level, launcher.levelDialog == null);
            idle(1000);
            assertEquals("level " + level, R.drawable.ic_game_over, titleOf(dialog()));
        }
    }

    @Test
    public void clearedLevelShowsTheElapsedTime() throws InterruptedException {
        open(3, false);
        startPlay();
        // 1.2 s plus 64 s is 65.2 s, which shows as 01:05.
        idle(64000);
        assertShowsCleared("01:05");
    }

    @Test
    public void clearedTimedLevelShowsTheTimeUsed() throws InterruptedException {
        open(25, false);
        startPlay();
        // The message gives the time used, not the time left: level 25 at 30.2 s shows 00:30, and
        // level 28, with a 140 s limit, shows 01:40 at 100.2 s rather than the 39.8 s remaining.
        idle(29000);
        launcher.showDialog();
        assertEquals("Your Time is 00:30", timeMessage(dialog()));
        open(28, false);
        startPlay();
        idle(99000);
        launcher.showDialog();
        assertEquals("Your Time is 01:40", timeMessage(dialog()));
    }

    @Test
    public void menuFinishesTheGameScreen() throws InterruptedException {
        open(4, false);
        launcher.showDialog();
        dialog().findViewById(R.id.iv_menu).performClick();
        assertFalse(launcher.levelDialog.isShowing());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void restartResetsTheTimerAndShowsTheAdOnTheThirdRestart() throws InterruptedException {
        // Each pass idles 5 s, ends the level and restarts it, which puts the timer back to level
        // 26's 01:15 and the stage into RESTART. The ad stays loaded until the third restart shows
        // it, after which it is no longer loaded and restartCount is back at 0.
        open(26, false);
        startPlay();
        for (int restart = 1; restart <= 3; restart++) {
            assertTrue(ad().isLoaded());
            idle(5000);
            launcher.showDialog();
            dialog().findViewById(R.id.iv_restart).performClick();
            assertEquals("01:15", launcher.tv_timer.getText().toString());
            assertEquals(GameStage.STATE.RESTART, GameStage.state);
        }
        assertFalse(ad().isLoaded());
        assertEquals(0, launcher.restartCount);
    }

    @Test
    public void nextWithAnAdLoadedRebuildsTheGameOnTheNextLevel() throws InterruptedException {
        // startPlay requests the ad, so Next finds one loaded. The level advances to 9 and
        // unlocks, the game view is replaced in place without finishing the activity, the ad is
        // shown, and no rating dialog appears.
        open(8, false);
        startPlay();
        View gameView = launcher.fl1.getChildAt(0);
        launcher.showDialog();
        dialog().findViewById(R.id.iv_next).performClick();
        assertEquals(9, prefs.getLevel());
        assertFalse(prefs.getLevel_LockState(9));
        assertEquals("Level 9", launcher.tv_level.getText().toString());
        assertEquals("00:00", launcher.tv_timer.getText().toString());
        assertNotSame(gameView, launcher.fl1.getChildAt(0));
        assertFalse(launcher.isFinishing());
        assertFalse(ad().isLoaded());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void nextWithoutAnAdRestartsTheGameScreenOnTheNextLevel() throws InterruptedException {
        // There is no touch, so no ad was requested. Next still stores and unlocks level 25 but
        // then starts a fresh AndroidLauncher and finishes this one, with the timer already
        // showing level 25's 01:10.
        open(24, false);
        launcher.showDialog();
        dialog().findViewById(R.id.iv_next).performClick();
        assertEquals(25, prefs.getLevel());
        assertFalse(prefs.getLevel_LockState(25));
        assertEquals("01:10", launcher.tv_timer.getText().toString());
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(AndroidLauncher.class.getName(), intent.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void nextAfterTheLastLevelWrapsToTheFirst() throws InterruptedException {
        // Level 30 is the last level, so Next stores level 1.
        open(30, false);
        launcher.showDialog();
        dialog().findViewById(R.id.iv_next).performClick();
        assertEquals(1, prefs.getLevel());
        assertEquals("Level 1", launcher.tv_level.getText().toString());
    }

    @Test
    public void nextPromptsToRateAtTheThirdCountAndSkipsTheAd() throws InterruptedException {
        // A stored count of 2 makes this Next the third counted event, so the rating dialog
        // appears and the loaded ad stays unshown.
        MainActivityTest.storeLaunchCount(2);
        open(5, false);
        startPlay();
        launcher.showDialog();
        dialog().findViewById(R.id.iv_next).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(ad().isLoaded());
    }

    @Test
    public void progressSurvivesARestartOfTheApp() throws InterruptedException {
        // Next stores level 11, which a newly built level picker shows as open, and a screen
        // opened on the stored level starts there without the hint.
        open(10, false);
        touch(launcher.ll_hint);
        launcher.showDialog();
        dialog().findViewById(R.id.iv_next).performClick();
        LevelActivity picker = Robolectric.buildActivity(LevelActivity.class).setup().get();
        assertEquals("11", ((TextView) picker.findViewById(R.id.iv_level11)).getText().toString());
        open(prefs.getLevel(), false);
        assertEquals("Level 11", launcher.tv_level.getText().toString());
        assertEquals(View.GONE, launcher.ll_hint.getVisibility());
    }
}
