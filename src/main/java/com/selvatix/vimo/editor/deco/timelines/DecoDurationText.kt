/*
 * Timeline duration bar for text, caption and label decos that shows the deco's display name in
 * its bound text view. configure only checks the type, and updateInfo copies the name.
 */
package com.selvatix.vimo.editor.deco.timelines

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.widget.TextView

import butterknife.BindView

import com.selvatix.vimo.R
import com.syletia.vimomodule.deco.DecoData

class DecoDurationText : DecoDurationBase {

    @BindView(R.id.tv_name)
    lateinit var mTvName : TextView

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)


    override fun getLayoutResourceId(): Int {
        return R.layout.deco_duration_text
    }

    override fun hasLayoutResource(): Boolean {
        return true
    }

    override fun configure(decoData: DecoData, normalColor: Int, editColor: Int) {
        super.configure(decoData, normalColor, editColor)

        // A type outside these three is logged, not rejected.
        when (decoData.type()) {
            "text",
            "caption",
            "label" -> { }
            else -> Log.e("choi", "DecoDurationText - wrong type - " + decoData.type())
        }
    }

    override fun updateInfo() {
        super.updateInfo()

        // The label follows the deco's current displayName each time updateInfo runs.
        mTvName.text = this.decoData.displayName
    }
}
