package com.bellelin.balltrap.host;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the GPU under Robolectric, as GL20 for libGDX and GL10 for its renderer: status
 * queries answer success, glGen and glCreate calls hand out fresh ids, locations are ids of 0 or
 * more, the version is OpenGL ES 2.0, and every other call does nothing.
 */
public class GpuStandIn implements InvocationHandler {

    private final AtomicInteger ids = new AtomicInteger();

    public static GL20 gl20() {
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class}, new GpuStandIn());
    }

    public static GL10 gl10() {
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, new GpuStandIn());
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        switch (name) {
            case "glGetString":
                return args[0].equals(GL20.GL_VERSION) ? "OpenGL ES 2.0" : "";
            case "glGetShaderiv":
            case "glGetProgramiv":
                // Reports success for any shader or program, even invalid source that real OpenGL
                // ES would fail, and 0 for every other queried parameter.
                boolean status = args[1].equals(GL20.GL_COMPILE_STATUS) || args[1].equals(GL20.GL_LINK_STATUS);
                ((IntBuffer) args[2]).put(0, status ? GL20.GL_TRUE : 0);
                return null;
            case "glCheckFramebufferStatus":
                return GL20.GL_FRAMEBUFFER_COMPLETE;
            // Any name gets a fresh id from 1 up, even one the shader lacks, where real OpenGL ES
            // returns -1.
            case "glGetUniformLocation":
            case "glGetAttribLocation":
            case "glCreateShader":
            case "glCreateProgram":
                return ids.incrementAndGet();
            case "equals":
                return proxy == args[0];
            case "hashCode":
                return System.identityHashCode(proxy);
            case "toString":
                return "GpuStandIn";
        }
        if (name.startsWith("glGen")) {
            if (method.getReturnType() == int.class) {
                return ids.incrementAndGet();
            }
            IntBuffer buffer = (IntBuffer) args[1];
            for (int i = 0; i < (Integer) args[0]; i++) {
                buffer.put(buffer.position() + i, ids.incrementAndGet());
            }
            return null;
        }
        Class<?> type = method.getReturnType();
        if (type == boolean.class) {
            return false;
        }
        if (type == int.class) {
            return 0;
        }
        if (type == float.class) {
            return 0f;
        }
        if (type == long.class) {
            return 0L;
        }
        return null;
    }
}
