/*
 * Overlays a three-by-three guide grid of dashed lines on a photo editing area. Nothing is drawn
 * until setSize is called. It then adds two full-size LinearLayout containers to this FrameLayout,
 * one split into three equal columns and one into three equal rows. In each container the first
 * cell is empty and the second and third carry a dashed line along their leading edge, so lines
 * fall at one third and two thirds of the width and height. Each call to setSize adds two more
 * containers; earlier ones are not removed.
 */
package com.selvatix.vimo.photo_ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.data.Size;

public class PhotoEditGridView extends FrameLayout {
    /**
     * Kept from the constructor because child views are only built later, inside setSize.
     */
    private Context context;

    /**
     * Width and height, used as the exact layout size of both grid containers.
     */
    private Size size;

    public PhotoEditGridView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public PhotoEditGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public PhotoEditGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PhotoEditGridView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        init();
    }

    private void init() {

    }

    public void setSize(Size size) {
        this.size = size;

        // Vertical lines are added first and horizontal ones second, so the row container is drawn
        // on top when the two overlap in this FrameLayout.
        createVertivalLines();
        createHorizontalLines();
    }

    private void createHorizontalLines() {
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        // Only width and height take effect here because the parent is a FrameLayout; the weight
        // of 90 is not used by FrameLayout layout.
        LinearLayout.LayoutParams containerPararms = new LinearLayout.LayoutParams(size.width, size.height, 90);
        container.setLayoutParams(containerPararms);
        addView(container);

        // With three rows of equal weight and the line sitting at the top of rows two and three, a
        // height of 900 gives rows of 300 and lines at y=300 and y=600.
        LinearLayout topLayout = makeLineH(false);
        LinearLayout centerLayout = makeLineH(true);
        LinearLayout btmLayout = makeLineH(true);

        container.addView(topLayout);
        container.addView(centerLayout);
        container.addView(btmLayout);

    }

    private void createVertivalLines() {
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams containerPararms = new LinearLayout.LayoutParams(size.width, size.height, 90);
        container.setLayoutParams(containerPararms);
        addView(container);

        // The same split across the width: a width of 600 gives columns of 200 and vertical lines
        // at x=200 and x=400, each at a column's left edge.
        LinearLayout topLayout = makeLineV(false);
        LinearLayout centerLayout = makeLineV(true);
        LinearLayout btmLayout = makeLineV(true);

        container.addView(topLayout);
        container.addView(centerLayout);
        container.addView(btmLayout);
    }

    /**
     * Builds one row that is as wide as its parent, with zero height and weight 30 so the three
     * rows share the height equally. When line is true, the horizontal dash image is stretched
     * with FIT_XY to the row width at its natural height and sits at the row's top.
     */
    private LinearLayout makeLineH(boolean line) {
        LinearLayout lineLayout;

        lineLayout = new LinearLayout(context);
        lineLayout.setOrientation(LinearLayout.VERTICAL);
        lineLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 30));

        if (line) {
            ImageView lineImageView = new ImageView(context);
            lineImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.photo_edit_dash_line_h));
            lineImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            lineImageView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            lineLayout.addView(lineImageView);
        }

        return lineLayout;
    }

    /**
     * Builds one column with zero width and weight 30, so three columns split the width equally.
     * When line is true, the vertical dash image spans the full column height at its natural width
     * and sits at the column's left edge.
     */
    private LinearLayout makeLineV(boolean line) {
        LinearLayout lineLayout;

        lineLayout = new LinearLayout(context);
        lineLayout.setOrientation(LinearLayout.VERTICAL);
        lineLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 30));

        if (line) {
            ImageView lineImageView = new ImageView(context);
            lineImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.photo_edit_dash_line_v));
            lineImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            lineImageView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            lineLayout.addView(lineImageView);
        }

        return lineLayout;
    }
}
