package com.bellelin.balltrap;

import com.badlogic.gdx.math.Vector2;

public class Constants {

    // The world's gravity vector value; zero means no gravity
    public static final Vector2 WORLD_GRAVITY = new Vector2(0,0);

    // The time step for the world, in seconds.
    public static final float TIME_STEP = 1/60f;

    /**
     * 100 screen pixels make one world metre.
     */
    public static final float PIXELS_TO_METERS = 100f;
}
