/*
 * Shows a row of dot indicators, one ImageView per page, inside a LinearLayout inflated from
 * ui_pagecontrol. No dots exist after construction. setMaxPage builds them, keeps each in pageMap
 * under its zero-based index, and selects page 0. setCurrentPage then swaps each dot's drawable
 * between the focused and unfocused shapes, so it has no visible effect until setMaxPage has run.
 */
package com.selvatix.vimo.utils.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.convert.DpConverter;

import java.util.HashMap;
import java.util.Map;

public class UIPageControl extends FrameLayout {

    private String TAG = "UIPageControl";

    private Context context;
    private LinearLayout pageLayout;
    private Map<Integer, ImageView> pageMap;
    private int maxPage;
    private int currentPage;

    public UIPageControl(Context context) {
        super(context);
        this.context = context;

        init(1);
    }

    public UIPageControl(Context context, int maxPage) {
        super(context);
        this.context = context;

        this.init(maxPage);
    }

    public UIPageControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        init(1);
    }

    public UIPageControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        init(1);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public UIPageControl(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;

        init(1);
    }

    /**
     * Inflates into this view itself, so uipage_layout is found among its own children. pageMap
     * starts empty whatever maxPage is given.
     */
    private void init(int maxPage) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ui_pagecontrol, this);

        pageLayout = (LinearLayout) findViewById(R.id.uipage_layout);

        this.maxPage = maxPage;
        this.pageMap = new HashMap<Integer, ImageView>();
    }

    /**
     * Rebuilds every dot from scratch, so repeated calls never duplicate dots, and always resets
     * the selection to page 0.
     */
    public void setMaxPage(int maxPage) {
        this.maxPage = maxPage;

        Log.i(TAG, "set max");
        int pageWidth = DpConverter.dpToPx(10);
        int pageHeight = DpConverter.dpToPx(10);
        int pageMargin = DpConverter.dpToPx(5);

        // Sizes the row to fit the dots plus their side margins. With d = dpToPx(10) and m =
        // dpToPx(5), three pages give 3 × (d + 2m) pixels. A count of 0 or less gives width 0 or
        // less and no dots.
        pageLayout.getLayoutParams().width = (pageWidth  + (pageMargin * 2)) * this.maxPage;
        pageLayout.getLayoutParams().height = pageHeight;

        for (ImageView oldView : pageMap.values()) {
            pageLayout.removeView(oldView);
        }
        pageMap.clear();

        for (int i = 0; i < this.maxPage; i++) {
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);

            param.width = pageWidth;
            param.height = pageHeight;
            param.leftMargin = pageMargin;
            param.rightMargin = pageMargin;

            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(param);
            imageView.setBackground(context.getResources().getDrawable(R.drawable.shape_page_unfocus));
            // The tag records the page index on the dot.
            imageView.setTag(i);

            pageLayout.addView(imageView);
            pageMap.put(i, imageView);
        }
        this.setCurrentPage(0);
    }

    /**
     * Stores page even when it is out of range; then no dot matches and every dot shows unfocused.
     * Looking up keys 0 to size - 1 works because setMaxPage fills pageMap with contiguous
     * indices.
     */
    public void setCurrentPage(int page) {
        this.currentPage = page;

        if (pageMap != null && pageMap.size() > 0) {

            for (int i = 0; i < pageMap.size(); i++) {
                ImageView imageView = pageMap.get(i);

                if (i == this.currentPage) {
                    imageView.setBackground(context.getResources().getDrawable(R.drawable.shape_page_focus));
                } else {
                    imageView.setBackground(context.getResources().getDrawable(R.drawable.shape_page_unfocus));
                }
            }
        }
    }

    /**
     * Returns the last requested count, which is 1 from four of the constructors before setMaxPage
     * runs, even though no dots exist yet.
     */
    public int getMaxPage() {
        return this.maxPage;
    }

    public int getCurrentPage() {
        return this.currentPage;
    }

}
