/*
 * Helpers for sizing and styling text in Android TextViews. binarySearchFontSize repeatedly
 * resizes the given view and measures its natural width, narrowing a font range by recursion until
 * the text is as wide as possible without passing a target width. It leaves the view at the size
 * it returns. The two span helpers colour, and optionally underline, the first occurrence of a
 * substring.
 */
package com.syletia.vimoutil.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.widget.TextView;

public class TextUtil {

    /**
     * Sets the size in pixels, replaces the text with a plain copy (any spans are dropped), and
     * measures with 0 specs, which are UNSPECIFIED, so getMeasuredWidth gives the unconstrained
     * text width.
     */
    private static void adjustFontSize(TextView textview, float fontsize) {
        String str = textview.getText().toString();
        textview.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontsize);
        textview.setText(str);
        textview.measure(0, 0);
    }

    /**
     * Only size.width is used. Example with min 10, default 20 and max 40: if 20 is too wide it
     * recurses on (10, 15, 20); if too narrow, on (20, 30, 40). An exact width match returns the
     * default unchanged.
     */
    public static float binarySearchFontSize(TextView text_field, CGSize size, int font_min, int font_def, int font_max ) {
        int textWidth;
        float currentFont = font_def;

        adjustFontSize(text_field, currentFont);
        textWidth = text_field.getMeasuredWidth();

        if (textWidth > size.width) {
            int fontMin_font_def_Avg = (font_min + font_def) / 2;
            if (fontMin_font_def_Avg < font_def && fontMin_font_def_Avg != font_min) {
                currentFont = binarySearchFontSize(text_field, size, font_min, fontMin_font_def_Avg, font_def);
            } else {
                // Reached when the midpoint cannot shrink any further, for example min 10 and
                // default 11 give 10; font_min is applied even if the text is still too wide.
                currentFont = font_min;
                adjustFontSize(text_field, currentFont);
            }
        } else if (textWidth < size.width) {
            int font_maxFontAvg = (font_def + font_max) / 2;
            // True only when font_def already equals or exceeds font_max.
            if (font_maxFontAvg >= font_max) {
                currentFont = font_max;
                adjustFontSize(text_field, currentFont);
            } else {
                // When the midpoint rounds down to font_def, e.g. 39 and 40 give 39, recursion
                // would not progress, so it tries font_max and keeps font_def if font_max is too wide.
                if (font_def == font_maxFontAvg) {
                    currentFont = font_max;
                    adjustFontSize(text_field, currentFont);
                    if (text_field.getMeasuredWidth() > size.width) {
                        currentFont = font_def;
                        adjustFontSize(text_field, currentFont);
                    }
                } else {
                    currentFont = binarySearchFontSize(text_field, size, font_def, font_maxFontAvg, font_max);
                }
            }
        }
        return currentFont;
    }

    public static SpannableString getColorText(String fullText, String target, int color) {
        SpannableString styledString = new SpannableString(fullText);

        // Precondition: target must occur in fullText, otherwise startIdx is -1 and setSpan
        // throws. Only the first occurrence is styled.
        int startIdx = fullText.indexOf(target);
        int endIdx = startIdx + target.length();

        // color the target text
        ForegroundColorSpan blackFcs = new ForegroundColorSpan(color);
        styledString.setSpan(blackFcs, startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return styledString;
    }

    public static SpannableString getUnderLineColorText(String fullText, String target, int color) {
        SpannableString styledString = new SpannableString(fullText);

        // Same precondition and first-occurrence rule as getColorText; both spans share one range.
        int startIdx = fullText.indexOf(target);
        int endIdx = startIdx + target.length();

        // color and underline the target text
        ForegroundColorSpan blackFcs = new ForegroundColorSpan(color);
        styledString.setSpan(blackFcs, startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledString.setSpan(new UnderlineSpan(), startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return styledString;
    }
}
