/*
 * Fills one rectangle of the output with a single color through a minimal GL program. setupProgram
 * compiles the two shaders and caches their uniform and attribute locations. doRender sets the
 * viewport, optionally clears, turns on alpha blending and an optional scissor mask, then calls
 * setAttributes, which binds the program, the MVP matrix, the four corners from makeVertexCoords
 * and the fill color before a four-vertex triangle strip is drawn. The rectangle and all flags are
 * read from the shared mOption, and mTmpVertices must be allocated by init before the first draw.
 */
package com.syletia.vimomodule.renderer.renderUnits;

import android.opengl.GLES20;

import com.syletia.vimomodule.renderer.GLHelper;
import com.syletia.vimoutil.util.CGRect;
import com.syletia.vimoutil.util.CGSize;

import java.nio.FloatBuffer;

/**
 * Render Unit for solid color fill
 */
public class VMRenderUnitColor extends VMRenderUnitBase {

    private static final String VERTEX_SHADER_STRING =
            "uniform mat4 mvpMatrix;\n" +
                    "attribute vec2 position;\n" +
                    "void main() {\n" +
                    "     gl_Position = mvpMatrix * vec4(position, 0.0, 1.0);\n" +
                    "}\n";
    private static final String FRAGMENT_SHADER_STRING =
            "precision mediump float;\n" +
                    "uniform vec4 fillColor;\n" +
                    "void main() {\n" +
                    "     gl_FragColor = fillColor;\n" +
                    "}\n";

    /**
     * Color as a packed int. setAttributes converts it with the same helper used for the ARGB
     * clear color and uploads it as a vec4 on every draw, so a change takes effect at the next
     * render.
     */
    protected int mFillColor;

    protected int mUniformFillColor;

    protected int mUniformMvpMatrix;
    protected int mAttributePosition;

    /**
     * Scratch array of four x,y pairs that every makeVertexCoords call rewrites; it stays null
     * until init runs.
     */
    protected float[] mTmpVertices = null;

    public VMRenderUnitColor() {
    }
    public VMRenderUnitColor(CGSize outputSize) {
        super(outputSize);
    }

    public int getFillColor() {
        return mFillColor;
    }
    public void setFillColor(int mFillColor) {
        this.mFillColor = mFillColor;
    }

    @Override
    protected void init() {
        super.init();
        mTmpVertices = new float[2 * 4];
    }

    @Override
    protected void doRender() {
        GLES20.glViewport(0, 0,
                          (int)mOutputSize.width, (int)mOutputSize.height);
        // Clears only when clearing is requested and the clear color is an ARGB value; otherwise
        // earlier content stays and the fill blends over it.
        if (mOption.mClear && mOption.mClearColor2.isARGB()) {

            float[] clearColor = GLHelper.floatsFromIntColor(mOption.mClearColor2.getARGBColor());
            GLES20.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        }

        GLES20.glEnable(GLES20.GL_BLEND);
        // Standard alpha blend: a fill with alpha 0.5 gives half fill color and half existing
        // pixel.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        if(mOption.mUseMask) {
            GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
            // The scissor box is in framebuffer pixels, truncated to int, and pixels outside it
            // are left untouched.
            GLES20.glScissor((int)mOption.mMaskRect.origin.x, (int)mOption.mMaskRect.origin.y,
                             (int)mOption.mMaskRect.size.width, (int)mOption.mMaskRect.size.height);
        }

        setAttributes();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // glFinish blocks until the draw has completed before returning.
        GLES20.glFinish();

        if (mOption.mUseMask) {
            // The scissor test is switched off again so later draws on the same context are not
            // clipped.
            GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
        }
    }

    @Override
    protected void setupProgram() {

        mProgramHandle = GLHelper.createProgram(VERTEX_SHADER_STRING, FRAGMENT_SHADER_STRING);

        mUniformFillColor = GLES20.glGetUniformLocation(mProgramHandle, "fillColor");
        mUniformMvpMatrix = GLES20.glGetUniformLocation(mProgramHandle, "mvpMatrix");

        mAttributePosition = GLES20.glGetAttribLocation(mProgramHandle, "position");
    }

    protected void setAttributes() {

        GLES20.glUseProgram(mProgramHandle);

        GLES20.glUniformMatrix4fv(mUniformMvpMatrix, 1, false, mOption.mMVPMatrix, 0);
        GLES20.glVertexAttribPointer(mAttributePosition, 2,
                                     GLES20.GL_FLOAT, false, 2 * 4,
                                     makeVertexCoords());
        GLES20.glEnableVertexAttribArray(mAttributePosition);

        float[] colorArray = GLHelper.floatsFromIntColor(mFillColor);
        GLES20.glUniform4fv(mUniformFillColor, 1, colorArray, 0);
    }

    protected FloatBuffer makeVertexCoords() {
        CGRect drawRect = mOption.mTargetRect;
        float left = (float)drawRect.origin.x;
        float top = (float)drawRect.origin.y;
        float right = (float)(drawRect.origin.x + drawRect.size.width);
        float bottom = (float)(drawRect.origin.y + drawRect.size.height);
        
        // normalized [0,1] rect -> clip space, y flipped
        left = left * 2.0f - 1.0f;
        // Example: origin (0.25,0.25) and size (0.5,0.5) give left -0.5, right 0.5, top
        // (1-0.25)*2-1 = 0.5 and bottom -0.5, which is a centered half-size quad.
        top = (1.0f - top) * 2.0f - 1.0f;
        right = right * 2.0f - 1.0f;
        bottom = (1.0f - bottom) * 2.0f - 1.0f;

        // 0 1
        // 2 3
        mTmpVertices[0] = left; mTmpVertices[1] = bottom;
        // The order bottom-left, bottom-right, top-left, top-right lets the strip form two
        // triangles that cover the quad.
        mTmpVertices[2] = right; mTmpVertices[3] = bottom;
        mTmpVertices[4] = left; mTmpVertices[5] = top;
        mTmpVertices[6] = right; mTmpVertices[7] = top;

        return GLHelper.genFloatBuffer(mTmpVertices);
    }

    /**
     * Returns a freshly allocated unit square in the same corner order as the vertices.
     */
    protected FloatBuffer makeTextureCoords() {
        // 0 1
        // 2 3
        return GLHelper.genFloatBuffer(
                new float[]{0.0f, 0.0f,
                            1.0f, 0.0f,
                            0.0f, 1.0f,
                            1.0f, 1.0f });
    }
}
