/*
 * Launches MainActivity under Robolectric with the launcher intent, clicks its views and reads the
 * intent each click would start, checking where every home-screen button and exit-dialog choice
 * leads. Robolectric records started intents without creating their targets, so a test that must
 * see the target, such as the Like Us page, builds it from the recorded intent. The rating tests
 * seed launch_count in the preferences file named by the app_name string, before or after
 * launching, and watch the AlertDialog that the count brings up.
 */
package com.bellelin.balltrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * setup() takes the activity through create, start, resume and visible, so its views are shown
     * and the launch-time count update has run before any check.
     */
    private MainActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Launches a fresh activity on each call and returns the intent its click started, or null if
     * none; getNextStartedActivity also removes that intent from the queue.
     */
    private Intent click(int id) {
        MainActivity activity = launch();
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static int storedLaunchCount() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).getInt("launch_count", 0);
    }

    /**
     * commit() writes synchronously, so the seeded count is in place before the next launch or
     * app_launched call reads it.
     */
    static void storeLaunchCount(int count) {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).edit().putInt("launch_count", count).commit();
    }

    @Test
    public void homeScreenOpensWithItsButtons() {
        MainActivity activity = launch();
        for (int id : new int[]{R.id.iv_play, R.id.iv_like_us, R.id.iv_share, R.id.iv_contact_us, R.id.iv_rate_us}) {
            assertTrue(activity.findViewById(id).isShown());
        }
    }

    @Test
    public void playOpensTheLevelPicker() {
        assertEquals(LevelActivity.class.getName(), click(R.id.iv_play).getComponent().getClassName());
    }

    @Test
    public void likeUsOpensTheLikePage() {
        Intent intent = click(R.id.iv_like_us);
        assertEquals(LikeUsActivity.class.getName(), intent.getComponent().getClassName());
        LikeUsActivity likeUs = Robolectric.buildActivity(LikeUsActivity.class, intent).setup().get();
        WebView webView = likeUs.findViewById(R.id.web_view);
        assertEquals(likeUs.getString(R.string.like_us_url), shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void shareSendsTheShareText() {
        Intent intent = click(R.id.iv_share);
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("text/plain", intent.getType());
        assertTrue(intent.getStringExtra(Intent.EXTRA_TEXT).contains("BallTrap is fantastic 2D game"));
    }

    @Test
    public void contactUsOffersMailAppsWithTheSubject() {
        Intent chooser = click(R.id.iv_contact_us);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the mail intent in EXTRA_INTENT, so the action, address and subject
        // are checked on that inner intent.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:info@balltrap.example", mail.getDataString());
        assertEquals("BallTap", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void rateUsOpensTheStorePage() {
        Intent intent = click(R.id.iv_rate_us);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.example.balltrap", intent.getDataString());
    }

    /**
     * Back must bring up the exit dialog with this title and message; ShadowDialog.getLatestDialog
     * returns the newest dialog shown in this test, which the callers then click.
     */
    private Dialog backKey(MainActivity activity) {
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Exit Application", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Are you sure you want to exit?", ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
        return dialog;
    }

    @Test
    public void exitDialogNoKeepsTheHomeScreen() {
        MainActivity activity = launch();
        Dialog dialog = backKey(activity);
        dialog.findViewById(R.id.tv_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void exitDialogYesFinishes() {
        MainActivity activity = launch();
        Dialog dialog = backKey(activity);
        assertEquals("Yes", ((TextView) dialog.findViewById(R.id.tv_yes)).getText().toString());
        dialog.findViewById(R.id.tv_yes).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitDialogRateOpensTheAppsStorePage() {
        MainActivity activity = launch();
        Dialog dialog = backKey(activity);
        dialog.findViewById(R.id.tv_rate).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("market://details?id=com.bellelin.balltrap", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void homeScreenPromptsToRateFromTheThirdLaunchCount() {
        // Seeded at 3, the launch stores 4 and shows the prompt at once.
        storeLaunchCount(3);
        MainActivity activity = launch();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertEquals(4, storedLaunchCount());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // AlertDialog passes button clicks to its listener through a handler message, so the main
        // looper must idle before the started intent can be read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.bellelin.balltrap", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void homeScreenDoesNotPromptOnAFreshInstall() {
        // Robolectric clears preferences and dialog records between tests, so this launch starts
        // with no stored count, and the count still reads 0 afterwards, whether the key is absent
        // or holds 0.
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, storedLaunchCount());
    }

    @Test
    public void ratingPromptShowsFromTheThirdCountAndLaterClosesIt() {
        MainActivity activity = launch();
        // Seeded after the launch so only the direct calls count: 1 becomes 2 with no dialog, then
        // 2 becomes 3 and the prompt appears.
        storeLaunchCount(1);
        AppRatingUtil.app_launched(activity);
        assertEquals(2, storedLaunchCount());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        AppRatingUtil.app_launched(activity);
        assertEquals(3, storedLaunchCount());
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        // The negative button only closes the prompt, so no intent is recorded once the looper has
        // run the click.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prompt.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
