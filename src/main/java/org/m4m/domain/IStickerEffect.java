/*
 * Declares a video effect that draws a sticker onto a texture at a timestamp, using a transform
 * matrix and a stored rotation angle.
 */
package org.m4m.domain;

import org.m4m.IBaseVideoEffect;

public interface IStickerEffect extends IBaseVideoEffect {

    void applyEffect(int textureId, long timeStamp, float[] transformMatrix);

    void setAngle(int detectRotationAngle);

    int getAngle();

    @Override
    void start();

    @Override
    void setInputResolution(Resolution inputRes);
}
