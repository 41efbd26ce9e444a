/*
 * Adds nothing to ViewPager; the two constructors cover creation in code and inflation from XML.
 */
package com.selvatix.vimo.utils.ui

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/**
 * ViewPager of the deco timeline pages.
 */
class EventViewPager : ViewPager {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
}
