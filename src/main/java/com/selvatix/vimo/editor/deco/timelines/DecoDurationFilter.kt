/*
 * A decoration bar for filter-type decos that uses its own layout and shows the deco's display
 * name in a label on each info refresh. configure() runs the base setup, then logs an error for
 * any type other than the three filter kinds, without rejecting the data.
 */
package com.selvatix.vimo.editor.deco.timelines

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.widget.TextView
import butterknife.BindView
import com.selvatix.vimo.R
import com.syletia.vimomodule.deco.DecoData

class DecoDurationFilter : DecoDurationBase {

    @BindView(R.id.tv_name)
    lateinit var mTvName: TextView

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun getLayoutResourceId(): Int {
        return R.layout.deco_duration_filter
    }

    override fun hasLayoutResource(): Boolean {
        return true
    }

    override fun configure(decoData: DecoData, normalColor: Int, editColor: Int) {
        super.configure(decoData, normalColor, editColor)

        // An unexpected type is only logged; the bar is still configured and shown.
        when (decoData.type()) {
            "filter_adjust", "filter_fx", "fx_mosaic" -> {
            }
            else -> Log.e("dev", "DecoDurationFilter - wrong type - " + decoData.type())
        }
    }

    /**
     * Called from updateState(), so the name label is refreshed on every update and reload.
     */
    override fun updateInfo() {
        super.updateInfo()
        mTvName.text = decoData.displayName
    }
}
