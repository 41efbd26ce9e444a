package com.syletia.vimomodule.renderer;

import android.graphics.Color;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Static GL helpers shared by the programs, render units and contexts: float buffers, program
 * creation, error checks and colour conversion.
 */
public class GLHelper {
    private static final String TAG = "GLHelper";

    /**
     * GL_MAX_TEXTURE_SIZE of the context that was current at the last collectMaxTextureSizeInfo().
     */
    public static int maxTextureSize = 0;

    public static FloatBuffer createFloatBuffer(int capacity) {
        return ByteBuffer.allocateDirect(capacity * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    /**
     * Copies data into buf from its start and rewinds it, so it can be handed to
     * glVertexAttribPointer at once.
     */
    public static Buffer fillFloatBuffer(FloatBuffer buf, float[] data) {
        buf.clear();
        buf.put(data);
        buf.position(0);
        return buf;
    }

    public static FloatBuffer genFloatBuffer(float[] data) {
        FloatBuffer buf = createFloatBuffer(data.length);
        fillFloatBuffer(buf, data);
        return buf;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            Log.e(TAG, "shader compile failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * Compiles both shaders and links them; returns the program handle, or 0 when a step fails.
     */
    public static int createProgram(String vertexShader, String fragmentShader) {
        int vs = loadShader(GLES20.GL_VERTEX_SHADER, vertexShader);
        if (vs == 0) return 0;
        int fs = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
        if (fs == 0) {
            GLES20.glDeleteShader(vs);
            return 0;
        }

        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vs);
        GLES20.glAttachShader(program, fs);
        GLES20.glLinkProgram(program);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        // the shaders stay alive while attached; deleting them only marks them for deletion
        GLES20.glDeleteShader(vs);
        GLES20.glDeleteShader(fs);
        if (linked[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "program link failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    public static void collectMaxTextureSizeInfo() {
        int[] size = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, size, 0);
        maxTextureSize = size[0];
    }

    /**
     * Throws with op and the GL error code when an error is pending.
     */
    public static void checkGLError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            String msg = op + ": glError 0x" + Integer.toHexString(error);
            Log.e(TAG, msg);
            throw new RuntimeException(msg);
        }
    }

    /** {r, g, b, a} in 0..1 from an ARGB int. */
    public static float[] floatsFromIntColor(int color) {
        return new float[]{
                Color.red(color) / 255.0f,
                Color.green(color) / 255.0f,
                Color.blue(color) / 255.0f,
                Color.alpha(color) / 255.0f};
    }

    /** {r, g, b, a} in 0..255 from an ARGB int. */
    public static int[] intsFromIntColor(int color) {
        return new int[]{Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color)};
    }

    /** Four floats (r, g, b, a in 0..1) per colour, one after the other. */
    public static float[] floatArrayFromIntColorArray(int[] colors) {
        float[] result = new float[colors.length * 4];
        for (int i = 0; i < colors.length; i++) {
            float[] rgba = floatsFromIntColor(colors[i]);
            System.arraycopy(rgba, 0, result, i * 4, 4);
        }
        return result;
    }
}
