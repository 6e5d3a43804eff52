/*
 * Base class for the Robolectric game tests. It writes the level and first-run flag to
 * preferences, registers a fake accelerometer, builds AndroidLauncher with the level extra and,
 * when asked to draw, starts a RenderThread and waits for its GameStage. Helpers then drive the
 * activity from the test thread: touch, idle, await and tilt act on views, the main looper and the
 * sensor, while stage, balls and field reach into the running game by reflection and through the
 * static world. stopRender runs after every test and before every open, so at most one render
 * thread is alive.
 */
package com.bellelin.balltrap;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.physics.box2d.Body;
import com.bellelin.balltrap.Game.GameStage;
import com.bellelin.balltrap.Game.WorldUtils;
import com.bellelin.balltrap.host.RenderThread;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** Opens the game screen on a level as LevelActivity does, with the render thread and an accelerometer. */
public abstract class GameRunner {

    protected AndroidLauncher launcher;
    /**
     * Null unless the last open set draw; stopRender clears it.
     */
    protected RenderThread render;
    private Sensor accelerometer;
    /**
     * Each open stores this as the first-run preference, so subclasses set it before calling open.
     */
    protected boolean firstRun;

    protected void open(int level, boolean draw) throws InterruptedException {
        // Quits any render thread left by a previous open, so it does not keep drawing the old
        // launcher's game.
        stopRender();
        Context context = RuntimeEnvironment.getApplication();
        Preferences prefs = new Preferences(context);
        // Written before the activity is built, because the screen shows the stored level and hint
        // state as it is created.
        prefs.setLevel(level);
        prefs.setFirst(firstRun);
        // A fresh accelerometer is registered on each open, and tilt sends its events to this one.
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(context.getSystemService(SensorManager.class)).addSensor(accelerometer);
        launcher = Robolectric.buildActivity(AndroidLauncher.class,
                new Intent(context, AndroidLauncher.class).putExtra("level", level)).setup().get();
        if (draw) {
            render = RenderThread.start(launcher);
            // The stage exists only after the render thread has created the game and its screen,
            // so later helpers would see null before this point.
            await(() -> stage() != null);
        }
    }

    @After
    public void stopRender() throws InterruptedException {
        if (render != null) {
            render.quit();
            render = null;
        }
    }

    protected static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        // Down and then up at (5, 5) in the view's coordinates, 50 ms apart, which gives a
        // click-style touch.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** A player's touch on the game view, then the 1.2 s until play starts. */
    protected void touchToPlay() {
        touch(launcher.fl1.getChildAt(0));
        // Waits until the touch has posted a delayed task on the main looper, so the 1.2 s idle
        // covers the start delay instead of running before the render thread handles the touch.
        await(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0);
        idle(1200);
    }

    protected static void idle(long millis) {
        // Advances Robolectric's fake clock and runs every main-thread task that falls due,
        // without sleeping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Tilts the device so that the balls roll by (dx, dy) on the board. */
    protected void tilt(float dx, float dy) {
        // Maps the board direction onto accelerometer axes in landscape: tilt(0, -1) sends (9.8,
        // 0, 0) and tilt(1, 0) sends (0, 9.8, 0), one g along the chosen axis.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class))
                .sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                        .setValues(new float[]{-dy * 9.8f, dx * 9.8f, 0}).setTimestamp(System.nanoTime()).build());
    }

    protected GameStage stage() {
        // Null until the render thread has created the game.
        Object listener = launcher.getApplicationListener();
        Object screen = listener == null ? null : ((Game) listener).getScreen();
        return screen == null ? null : (GameStage) field(screen, "stage");
    }

    protected Array<Body> balls() {
        Array<Body> bodies = new Array<>();
        WorldUtils.world.getBodies(bodies);
        Array<Body> balls = new Array<>();
        for (Body body : bodies) {
            // Every dynamic body in the shared world counts as a ball; bodies of other types are
            // skipped.
            if (body.getType() == com.badlogic.gdx.physics.box2d.BodyDef.BodyType.DynamicBody) {
                balls.add(body);
            }
        }
        return balls;
    }

    protected static Object field(Object owner, String name) {
        try {
            // getDeclaredField sees only fields declared by the object's own class, not inherited
            // ones.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            // A missing or unreadable field fails the test as an assertion error.
            throw new AssertionError(e);
        }
    }

    /** Waits, running the main thread's tasks, until the condition holds or 20 s have passed. */
    protected static void await(BooleanSupplier condition) {
        // Uses the real clock because the render thread runs in real time; each pass first runs
        // the main-thread tasks that are due, so tasks the render thread posts get handled.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }
}
