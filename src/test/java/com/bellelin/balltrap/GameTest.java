/*
 * End-to-end Robolectric tests that run levels with the real render thread and physics, tilting
 * the fake accelerometer and waiting on ball positions, stage flags and the level dialog. Private
 * GameStage state such as contact flags and sprite lists is read by reflection through
 * GameRunner.field, and the static GameStage.state is read directly. Where exact ordering matters,
 * the render thread is stopped and the test thread draws the frames itself.
 */
package com.bellelin.balltrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;
import com.bellelin.balltrap.Game.GameStage;
import com.bellelin.balltrap.Model.BodyRotation;
import com.bellelin.balltrap.host.RenderThread;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class GameTest extends GameRunner {

    private static int clearedCount() {
        // Counter of cleared levels, kept in its own RateUsCount preferences; Robolectric gives
        // each test fresh preferences, so one cleared level reads 1.
        return RuntimeEnvironment.getApplication().getSharedPreferences("RateUsCount", Context.MODE_PRIVATE).getInt("count", 0);
    }

    private boolean flag(String name) {
        // Cast to Boolean, so reading a field of another type fails.
        return (Boolean) field(stage(), name);
    }

    @SuppressWarnings("unchecked")
    private List<Sprite> ballSprites() {
        return (List<Sprite>) field(stage(), "ball_sprites");
    }

    /** Draws the stage's frames on this thread, with the render thread stopped, while the condition holds. */
    private static void drawWhile(GameStage stage, BooleanSupplier condition) {
        // Capped at 300 frames, so a condition that never changes cannot hang the test.
        for (int frame = 0; frame < 300 && condition.getAsBoolean(); frame++) {
            stage.draw();
        }
    }

    private void assertCleared() {
        await(() -> launcher.levelDialog != null && launcher.levelDialog.isShowing());
        assertEquals(View.VISIBLE, launcher.levelDialog.findViewById(R.id.iv_next).getVisibility());
        assertEquals(1, clearedCount());
    }

    @Test
    public void tiltRollsTheBallIntoTheCentreAndClearsTheLevel() throws InterruptedException {
        // On level 1 a downward tilt rolls the ball more than 1 unit down and clears the level,
        // after which the stage is paused.
        open(1, true);
        touchToPlay();
        assertEquals(GameStage.STATE.PLAY, GameStage.state);
        float startY = balls().first().getPosition().y;
        tilt(0, -1);
        assertCleared();
        assertTrue(balls().first().getPosition().y < startY - 1);
        assertEquals(GameStage.STATE.PAUSE, GameStage.state);
    }

    @Test
    public void ringsAndWallsHoldTheBall() throws InterruptedException {
        open(2, true);
        touchToPlay();
        Body ball = balls().first();
        tilt(0, -1);
        // The ball must come to rest, not just pass by: downward it stops at 2.56 + 0.7 + 0.08 =
        // 3.34 and upward at 5.12 - 0.08 = 5.04, each within 0.03, and play goes on.
        await(() -> ball.getPosition().y < 3.5f && Math.abs(ball.getLinearVelocity().y) < 0.01f);
        assertEquals(2.56f + 0.7f + 0.08f, ball.getPosition().y, 0.03f);
        tilt(0, 1);
        await(() -> ball.getPosition().y > 4.5f && Math.abs(ball.getLinearVelocity().y) < 0.01f);
        assertEquals(5.12f - 0.08f, ball.getPosition().y, 0.03f);
        assertEquals(GameStage.STATE.PLAY, GameStage.state);
    }

    @Test
    public void ballTouchingAHoleSinksAndANewBallStarts() throws InterruptedException {
        open(13, true);
        touchToPlay();
        // The ball below y = 1 is the one expected to stay; the other is tilted into a hole.
        Body other = balls().get(0).getPosition().y < 1 ? balls().get(0) : balls().get(1);
        tilt(1, 0);
        // The sinking ball's sprite must shrink below 0.17 wide while the hole contact lasts;
        // levelling the board afterwards lets the contact end.
        await(() -> flag("contactWithHole") && ballSprites().get((Integer) field(stage(), "holeContactBallNo")).getWidth() < 0.17f);
        tilt(0, 0);
        await(() -> !flag("contactWithHole"));
        Array<Body> balls = balls();
        assertEquals(2, balls.size);
        assertTrue(balls.contains(other, true));
        // The replacement ball is whichever one is not other, and it starts at (2.56, 4.70).
        Vector2 start = balls.get(balls.indexOf(other, true) == 0 ? 1 : 0).getPosition();
        assertEquals(2.56f, start.x, 0.05f);
        assertEquals(4.70f, start.y, 0.05f);
    }

    @Test
    public void ringsWithARotationTurnEachTheirWay() throws InterruptedException {
        open(19, true);
        // Rings turn without any touch, so 30 frames are enough. A positive rotation must turn the
        // body below -0.05 rad and a negative one above 0.05, and each sprite follows its body's
        // angle in degrees within 1 while keeping x at 0 and width at 5.12.
        render.awaitFrames(30);
        @SuppressWarnings("unchecked")
        List<BodyRotation> rings = (List<BodyRotation>) field(stage(), "circleBodyRotation");
        @SuppressWarnings("unchecked")
        List<Sprite> sprites = (List<Sprite>) field(stage(), "circleSprite");
        assertEquals(2, rings.size());
        for (BodyRotation ring : rings) {
            float angle = ring.getBody().getAngle();
            assertTrue(ring.getRotation() > 0 ? angle < -0.05f : angle > 0.05f);
            Sprite sprite = sprites.get(ring.getSpritePosition());
            assertEquals(Math.toDegrees(angle), sprite.getRotation(), 1);
            assertEquals(0, sprite.getX(), 0.001f);
            assertEquals(5.12f, sprite.getWidth(), 0.001f);
        }
    }

    @Test
    public void timedLevelClearsWhenEveryBallSinksInTheWinHole() throws InterruptedException {
        open(25, true);
        touchToPlay();
        tilt(0, -1);
        // On level 25 the win-hole contact must come first, and clearing then leaves no ball in
        // the world.
        await(() -> flag("contactWithWinHole"));
        assertCleared();
        assertEquals(0, balls().size);
    }

    @Test
    public void ballReachingTheWinHoleWhileAnotherSinksIsLeftWhole() throws InterruptedException {
        open(28, true);
        touchToPlay();
        // With the render thread stopped, the test can move bodies between frames it draws itself,
        // so the two contacts overlap exactly.
        stopRender();
        GameStage stage = stage();
        Body first = balls().get(0), second = balls().get(1);
        // The first ball goes 0.32 below (2.56, 2.56), and frames run until the win-hole contact
        // starts.
        first.setTransform(2.56f, 2.56f - 0.32f, 0);
        drawWhile(stage, () -> !flag("contactWithWinHole"));
        second.setTransform(2.56f, 2.56f + 0.32f, 0);
        // While the first ball sinks, the second is placed 0.32 above; once the contact ends only
        // the second is left, and its sprite keeps the full 0.18 width.
        drawWhile(stage, () -> flag("contactWithWinHole"));
        assertEquals(1, balls().size);
        assertEquals(second, balls().first());
        assertEquals(0.18f, ballSprites().get(0).getWidth(), 0.001f);
        // One frame with the second ball 0.6 above moves it off; putting it back lets it sink as a
        // new contact, which clears the level.
        second.setTransform(2.56f, 2.56f + 0.6f, 0);
        stage.draw();
        second.setTransform(2.56f, 2.56f + 0.32f, 0);
        drawWhile(stage, () -> balls().size > 0);
        assertCleared();
    }

    @Test
    public void restartPutsTheBallsBackAtTheirStart() throws InterruptedException {
        open(6, true);
        // The starts are copied before play, because getPosition returns a vector the body keeps
        // updating.
        Vector2[] starts = {balls().get(0).getPosition().cpy(), balls().get(1).getPosition().cpy()};
        touchToPlay();
        tilt(0, -1);
        await(() -> balls().get(0).getPosition().dst(starts[0]) > 0.5f);
        launcher.showDialog();
        launcher.levelDialog.findViewById(R.id.iv_restart).performClick();
        await(() -> GameStage.state == GameStage.STATE.PAUSE);
        for (Vector2 start : starts) {
            Array<Body> balls = balls();
            // The order of balls in the world can change, so each start may match either ball
            // within 0.01.
            assertTrue(balls.get(0).getPosition().dst(start) < 0.01f || balls.get(1).getPosition().dst(start) < 0.01f);
        }
    }

    @Test
    public void levelRebuiltByNextWithAnAdTakesTheTilt() throws InterruptedException {
        open(1, true);
        touchToPlay();
        launcher.showDialog();
        // Next rebuilds the game, so the render thread is stopped before the click and started
        // again after it, and await waits for the new stage.
        stopRender();
        launcher.levelDialog.findViewById(R.id.iv_next).performClick();
        render = RenderThread.start(launcher);
        await(() -> stage() != null);
        float startY = balls().first().getPosition().y;
        touchToPlay();
        tilt(0, -1);
        // The rebuilt level's ball must move more than 0.5 down, which shows the new game receives
        // sensor events.
        await(() -> balls().first().getPosition().y < startY - 0.5f);
    }

    @Test
    public void everyLevelLoadsAndRunsItsFirstFrames() throws InterruptedException {
        for (int level = 1; level <= 30; level++) {
            // Each of the 30 levels must run three frames without the render thread dying and must
            // hold at least one ball.
            open(level, true);
            render.awaitFrames(3);
            assertTrue("level " + level, render.isAlive());
            assertTrue("level " + level, balls().size > 0);
        }
    }
}
