/*
 * Holds one display-list entry: a shape tag plus an optional placement transform, colour transform
 * and clipping depth. draw checks the tag's type and renders only the four static shape
 * definitions; morph-shape tags match a branch that draws nothing. A shape is drawn in twips,
 * scaled into the caller's matrix, with its own transform applied after the scale. When a clipping
 * depth is set, the shape's paths are added to the canvas clip instead of being painted. All
 * fields can be replaced through the setters or init, so one instance can be reused.
 */
package com.syletia.swfinterface;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.flagstone.transform.MovieTag;
import com.flagstone.transform.datatype.Color;
import com.flagstone.transform.datatype.ColorTransform;
import com.flagstone.transform.datatype.CoordTransform;
import com.flagstone.transform.renderer.ColorOverride;
import com.flagstone.transform.renderer.RenderPath;
import com.flagstone.transform.shape.DefineMorphShape;
import com.flagstone.transform.shape.DefineMorphShape2;
import com.flagstone.transform.shape.DefineShape;
import com.flagstone.transform.shape.DefineShape2;
import com.flagstone.transform.shape.DefineShape3;
import com.flagstone.transform.shape.DefineShape4;
import com.flagstone.transform.shape.ShapeTag;

import java.util.List;

public class Actor {
    public static int actorCounter = 0;

    protected CoordTransform coordTransform = null;
    protected ColorTransform colorTransform = null;
    protected MovieTag tagData = null;
    /**
     * Null marks an ordinary visible shape; any non-null value turns the actor into a mask in
     * drawShape.
     */
    protected Integer clippingDepth = null;
    /**
     * Paint and matrix are reused on every draw, avoiding allocations per frame.
     */
    private Paint mPaint = new Paint();
    private Matrix mTmpMatrix = new Matrix();

    public Actor() {
    }

    public Actor(CoordTransform newCoordTransform, ColorTransform newColorTransform, MovieTag newTagData, Integer newClippingDepth) {
        init(newCoordTransform, newColorTransform, newTagData, newClippingDepth);
    }

    private void drawShape(Canvas canvas, Matrix matrix, ColorOverride colorOverride, Color tintColor, SWFContext swfContext) {
        ShapeTag shape = (ShapeTag) this.tagData;
        canvas.setMatrix(null);
        // The caller's matrix replaces the canvas matrix rather than being concatenated, so it
        // must already hold the full parent transform.
        canvas.setMatrix(matrix);
        // SWF coordinates are in twips (1/20 pixel)
        canvas.scale(0.05f, 0.05f);
        // The placement transform comes after the twip scale, so its translation is in twips: a
        // translation of 200 moves the shape 200 × 0.05 = 10 pixels.
        if (this.coordTransform != null) {
            this.mTmpMatrix.setValues(this.coordTransform.getAndroidMatrix());
            canvas.concat(this.mTmpMatrix);
        }
        List<RenderPath> paths = shape.getRenderPaths();
        // Each clipPath call narrows the current clip further. The method then returns without
        // painting, and it never saves or restores the canvas, so the clip stays in force until
        // the caller restores it.
        if (this.clippingDepth != null) {
            for (RenderPath path : paths) {
                // Entries with no Android path are skipped, both when clipping and in the else
                // case.
                if (path.path != null) {
                    canvas.clipPath(path.path);
                }
            }
            return;
        }

        // Reset clears whatever the previous path's drawOnCanvas left in the shared paint;
        // anti-aliasing is then turned back on.
        this.mPaint.reset();
        this.mPaint.setAntiAlias(true);
        for (RenderPath path : paths) {
            path.drawOnCanvas(canvas, colorOverride, tintColor, this.colorTransform, this.mPaint, swfContext);
        }
    }

    public void draw(Canvas canvas, Matrix matrix, ColorOverride colorOverride, Color tintColor, SWFContext swfContext) {
        // Tags of any other type fall through every branch and draw nothing.
        if ((this.tagData instanceof DefineShape) || (this.tagData instanceof DefineShape2) || (this.tagData instanceof DefineShape3) || (this.tagData instanceof DefineShape4)) {
            drawShape(canvas, matrix, colorOverride, tintColor, swfContext);
        } else if (this.tagData instanceof DefineMorphShape) {
        } else if (this.tagData instanceof DefineMorphShape2) {
        }
    }

    public Integer getClippingDepth() {
        return this.clippingDepth;
    }

    public ColorTransform getColorTransform() {
        return this.colorTransform;
    }

    public CoordTransform getCoordTransform() {
        return this.coordTransform;
    }

    public MovieTag getTagData() {
        return this.tagData;
    }

    public boolean hasClippingDepth() {
        return this.clippingDepth != null;
    }

    /**
     * All four fields are replaced, including with null, so the old transforms or clip depth
     * cannot carry over when an instance is reused.
     */
    public void init(CoordTransform newCoordTransform, ColorTransform newColorTransform, MovieTag newTagData, Integer newClippingDepth) {
        this.coordTransform = newCoordTransform;
        this.colorTransform = newColorTransform;
        this.tagData = newTagData;
        this.clippingDepth = newClippingDepth;
    }

    public void setClippingDepth(Integer newClippingDepth) {
        this.clippingDepth = newClippingDepth;
    }

    public void setColorTransform(ColorTransform newColorTransform) {
        this.colorTransform = newColorTransform;
    }

    public void setCoordTransform(CoordTransform newCoordTransform) {
        this.coordTransform = newCoordTransform;
    }

    public void setTagData(MovieTag newTagData) {
        this.tagData = newTagData;
    }
}
