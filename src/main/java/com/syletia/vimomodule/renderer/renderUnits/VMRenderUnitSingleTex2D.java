/*
 * Draws one VMTexture2D onto the output as a textured quad with adjustable opacity, using a
 * sampler2D in the fragment shader. Both coordinate buffers are allocated at construction, and the
 * texture coordinates are filled once there. readyToRender requires an attached texture. doRender
 * sets the viewport, the optional clear, the blend mode and the scissor mask, and setAttributes
 * binds the program, the texture on unit 0, the MVP and ST matrices from mOption and the vertex
 * arrays before a four-vertex strip is drawn. Positions come straight from mOption.mTargetRect, so
 * the MVP matrix must map them into clip space.
 */
package com.syletia.vimomodule.renderer.renderUnits;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.syletia.vimomodule.renderer.GLHelper;
import com.syletia.vimomodule.renderer.textures.VMTexture2D;
import com.syletia.vimoutil.util.CGRect;
import com.syletia.vimoutil.util.CGSize;

import java.nio.FloatBuffer;

/**
 * general RenderUnit which can draw single texture - Tex2D
 */

public class VMRenderUnitSingleTex2D extends VMRenderUnitBase {

    private static final String VERTEX_SHADER_STRING =
                    "uniform mat4 mvpMatrix;\n" +
                    "uniform mat4 stMatrix;\n" +
                    "attribute vec2 position;\n" +
                    "attribute vec2 texCoords;\n" +
                    "varying vec2 vTexCoords;\n" +
                    "void main() {\n" +
                    "     gl_Position = mvpMatrix * vec4(position, 0.0, 1.0);\n" +
                    "     vTexCoords = (stMatrix * vec4(texCoords, 0.0, 1.0)).xy;\n" +
                    "}\n";
    private static final String FRAGMENT_SHADER_STRING =
                    "precision mediump float;\n" +
                    "uniform float opacity;\n" +
                    "varying vec2 vTexCoords;\n" +
                    "uniform sampler2D texture0;\n" +
                    "void main() {\n" +
                    "     gl_FragColor = texture2D(texture0, vTexCoords);\n" +
                    "     gl_FragColor.a = gl_FragColor.a * opacity;\n" +
                    "}\n";

    /**
     * Four corners of two floats each; this sizes the scratch array and both buffers.
     */
    private static final int NUM_COORD_FLOATS = 8;

    /**
     * Texture for the next draw. Null blocks rendering through readyToRender, and reset sets it
     * back to null.
     */
    protected VMTexture2D mInputTexture = null;

    protected int mUniformMvpMatrix;
    protected int mUniformStMatrix;
    protected int mAttributePosition;
    protected int mAttributeTexCoords;
    protected int mUniformOpacity;
    protected int mUniformTexture0;

    private float[] mTmpVertices;
    private FloatBuffer mVertexBuffer;
    /**
     * Constant unit-square texture coordinates, written once during construction.
     */
    private FloatBuffer mTexCoordBuffer;

    public VMRenderUnitSingleTex2D() {
        super();

        initBuffers();
    }

    public VMRenderUnitSingleTex2D(CGSize size) {
        super(size);

        initBuffers();
    }

    // initialize Buffers
    private void initBuffers() {
        mTmpVertices = new float[NUM_COORD_FLOATS];
        mVertexBuffer = GLHelper.createFloatBuffer(NUM_COORD_FLOATS);
        mTexCoordBuffer = GLHelper.createFloatBuffer(NUM_COORD_FLOATS);

        // The texture coordinates never change, so they are filled here once rather than per draw.
        makeTextureCoords();
    }

    /**
     * get currently attached texture
     * @return attached texture
     */
    public VMTexture2D getInputTexture() {
        return mInputTexture;
    }

    /**
     * attach texture
     * @param texture texture
     */
    public void setInputTexture(VMTexture2D texture) {
        mInputTexture = texture;
    }

    @Override
    public void reset() {
        super.reset();

        mInputTexture = null;
    }

    @Override
    protected boolean readyToRender() {
        // This guard keeps setAttributes from dereferencing a null texture.
        return mInputTexture != null;
    }

    @Override
    protected void doRender() {
        GLES20.glViewport(0, 0, (int)mOutputSize.width, (int)mOutputSize.height);

        if (mOption.mClear && mOption.mClearColor2.isARGB()) {
            float[] clearColor = GLHelper.floatsFromIntColor(mOption.mClearColor2.getARGBColor());;
            GLES20.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        }

        GLES20.glEnable(GLES20.GL_BLEND);
        // With premultiplied alpha the color already includes alpha, so the source is added with
        // weight one; otherwise the blend multiplies the color by its alpha.
        if (mOption.mAlphaPremultiplied) {
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        } else {
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        }

        if(mOption.mUseMask) {
            GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
            GLES20.glScissor((int)mOption.mMaskRect.origin.x, (int)mOption.mMaskRect.origin.y,
                    (int)mOption.mMaskRect.size.width, (int)mOption.mMaskRect.size.height);
        }

        setAttributes();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // glFlush hands the commands to the driver without waiting for completion.
        GLES20.glFlush();

        if (mOption.mUseMask) {
            GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
        }
    }

    @Override
    protected void setupProgram() {

        mProgramHandle = GLHelper.createProgram(VERTEX_SHADER_STRING, FRAGMENT_SHADER_STRING);
        mUniformMvpMatrix = GLES20.glGetUniformLocation(mProgramHandle, "mvpMatrix");
        mUniformStMatrix = GLES20.glGetUniformLocation(mProgramHandle, "stMatrix");

        mAttributePosition = GLES20.glGetAttribLocation(mProgramHandle, "position");
        mAttributeTexCoords = GLES20.glGetAttribLocation(mProgramHandle, "texCoords");
        mUniformOpacity = GLES20.glGetUniformLocation(mProgramHandle, "opacity");
        mUniformTexture0 = GLES20.glGetUniformLocation(mProgramHandle, "texture0");
    }

    protected void setAttributes() {
        GLES20.glUseProgram(mProgramHandle);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // The bind target follows what the texture reports, and the unit is always GL_TEXTURE0,
        // which matches the sampler value 0 set below.
        if (mInputTexture.isTextureOES()) {
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mInputTexture.getTextureId());
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mInputTexture.getTextureId());
        }
        GLES20.glUniform1i(mUniformTexture0, 0);

        GLES20.glUniformMatrix4fv(mUniformMvpMatrix, 1, false, mOption.mMVPMatrix, 0);
        // The vertex shader multiplies each texture coordinate by the ST matrix, so an identity
        // matrix samples the full texture as is.
        GLES20.glUniformMatrix4fv(mUniformStMatrix, 1, false, mOption.mSTMatrix, 0);

        FloatBuffer vertexBuffer = makeVertexCoords();
        // Rewinding again keeps the pointer at the first float even if an override of
        // makeVertexCoords returns the buffer at another position.
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(mAttributePosition, 2,
                GLES20.GL_FLOAT, false, 2 * 4,
                vertexBuffer);
        GLES20.glEnableVertexAttribArray(mAttributePosition);


        // glVertexAttribPointer starts at the buffer's current position, hence the rewind.
        mTexCoordBuffer.position(0);
        GLES20.glVertexAttribPointer(mAttributeTexCoords, 2,
                GLES20.GL_FLOAT, false, 2 * 4,
                mTexCoordBuffer);
        GLES20.glEnableVertexAttribArray(mAttributeTexCoords);

        // Only alpha is scaled by opacity: at 0.25, a texel with alpha 0.8 ends at 0.2 before
        // blending.
        GLES20.glUniform1f(mUniformOpacity, mOption.mOpacity);
    }

    protected FloatBuffer makeVertexCoords() {

        // vertexRect
        CGRect vertexRect = mOption.mTargetRect;
        // Rect values become positions without clip-space conversion. Origin (0,0) and size (1,1)
        // give corners 0 to 1, and the MVP matrix places them.
        float left = (float)vertexRect.origin.x;
        float top = (float)vertexRect.origin.y;
        float right = (float)(vertexRect.origin.x + vertexRect.size.width);
        float bottom = (float)(vertexRect.origin.y + vertexRect.size.height);

        // 0 1
        // 2 3
        mTmpVertices[0] = left; mTmpVertices[1] = top;
        // The order top-left, top-right, bottom-left, bottom-right matches the texture
        // coordinates, so the rect's origin corner samples (0,0).
        mTmpVertices[2] = right; mTmpVertices[3] = top;
        mTmpVertices[4] = left; mTmpVertices[5] = bottom;
        mTmpVertices[6] = right; mTmpVertices[7] = bottom;

        mVertexBuffer.position(0);
        mVertexBuffer.put(mTmpVertices);
        // Rewound after the put so the returned buffer exposes all eight floats.
        mVertexBuffer.position(0);
        return mVertexBuffer;
    }

    protected FloatBuffer makeTextureCoords() {
        // 0 1
        // 2 3

        mVertexBuffer.position(0);
        // These corners pair in order with the four vertices from makeVertexCoords.
        mTexCoordBuffer.put(new float[]{0.0f, 0.0f,
                1.0f, 0.0f,
                0.0f, 1.0f,
                1.0f, 1.0f });
        mTexCoordBuffer.position(0);

        return mTexCoordBuffer;
    }
}
