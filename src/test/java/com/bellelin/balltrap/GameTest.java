package com.bellelin.balltrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.bellelin.balltrap.Game.GameStage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class GameTest extends GameRunner {

    @Test
    public void tiltRollsTheBallIntoTheCentreAndClearsTheLevel() {
        open(1, true);
        touchToPlay();
        assertEquals(GameStage.STATE.PLAY, GameStage.state);
        float startY = balls().first().getPosition().y;
        tilt(0, -1);
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(balls().first().getPosition().y < startY - 1);
    }
}
