package com.bellelin.balltrap.host;

import android.view.View;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for Android's GL thread under Robolectric, which gives a GLSurfaceView no surface: it
 * drives the game view's renderer with the GPU stand-in as Android's continuous GL thread does,
 * onSurfaceCreated, onSurfaceChanged with the view's size, then onDrawFrame about 60 times a second
 * until it quits.
 */
public class RenderThread extends Thread {

    private final AndroidGraphics graphics;
    private volatile boolean running = true;
    private volatile long frames;

    public RenderThread(AndroidApplication application) {
        super("GLThread stand-in");
        graphics = (AndroidGraphics) application.getGraphics();
        setDaemon(true);
    }

    /** Starts a render thread for the application's current game view. */
    public static RenderThread start(AndroidApplication application) {
        RenderThread thread = new RenderThread(application);
        thread.start();
        return thread;
    }

    @Override
    public void run() {
        GL10 gl = GpuStandIn.gl10();
        View view = graphics.getView();
        graphics.setGL20(GpuStandIn.gl20());
        graphics.onSurfaceCreated(gl, null);
        // The size is read once; Android's GLThread calls onSurfaceChanged again whenever the
        // surface resizes, which never happens here.
        graphics.onSurfaceChanged(gl, view.getWidth(), view.getHeight());
        while (running) {
            graphics.onDrawFrame(gl);
            frames++;
            try {
                // A fixed 16 ms pause, not the display refresh that paces Android's GLThread
                // through eglSwapBuffers.
                Thread.sleep(16);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Waits until the given number of further frames have been drawn. */
    public void awaitFrames(long count) throws InterruptedException {
        long target = frames + count;
        while (frames < target && isAlive()) {
            Thread.sleep(2);
        }
    }

    public void quit() throws InterruptedException {
        running = false;
        join();
    }
}
