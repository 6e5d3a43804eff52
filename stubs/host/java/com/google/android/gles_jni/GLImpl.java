package com.google.android.gles_jni;

/**
 * Stand-in for Android's native GL binding, part of the renderer's stand-in under Robolectric: the
 * EGL classes make one when they load, and android-all's needs a native library that a JVM lacks.
 * The game draws through libGDX's GL20, never through this.
 */
public class GLImpl {
}
