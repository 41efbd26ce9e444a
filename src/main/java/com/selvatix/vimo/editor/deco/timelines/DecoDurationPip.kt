/*
 * A decoration bar for picture-in-picture decos that uses its own layout and reuses all of the
 * base bar's behavior. configure() runs the base setup and logs an error for any type other than
 * image, GIF or video, without rejecting it.
 */
package com.selvatix.vimo.editor.deco.timelines

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import com.selvatix.vimo.R
import com.syletia.vimomodule.deco.DecoData

class DecoDurationPip : DecoDurationBase {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun getLayoutResourceId(): Int {
        return R.layout.deco_duration_pip
    }

    override fun hasLayoutResource(): Boolean {
        return true
    }

    override fun configure(decoData: DecoData, normalColor: Int, editColor: Int) {
        super.configure(decoData, normalColor, editColor)

        when (decoData.type()) {
            "pip_image", "pip_gif", "pip_video" -> {
            }
            else -> Log.e("dev", "DecoDurationPip - wrong type - " + decoData.type())
        }
    }
}
