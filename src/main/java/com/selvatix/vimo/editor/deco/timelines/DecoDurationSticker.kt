/*
 * Timeline duration bar for sticker and template decos that shows a still frame of the deco's SWF
 * movie. configure only checks the deco type; updateInfo looks up the movie by the actor's asset
 * path and draws its first frame into the bound SWF view.
 */
package com.selvatix.vimo.editor.deco.timelines

import android.content.Context
import android.util.AttributeSet
import android.util.Log

import butterknife.BindView

import com.selvatix.vimo.R
import com.syletia.swfinterface.SWFController
import com.syletia.swfinterface.SWFView
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.overlays.actor_swf.ActorData
import com.syletia.vimomodule.resource_manager.AssetCacheManager

class DecoDurationSticker : DecoDurationBase {

    @BindView(R.id.view_swf_sticker)
    lateinit var mSwfView : SWFView

    /**
     * The controller is rebuilt on each updateInfo call; this field keeps only the latest one.
     */
    private var mSWFControl: SWFController? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)


    override fun getLayoutResourceId(): Int {
        return R.layout.deco_duration_sticker
    }

    override fun hasLayoutResource(): Boolean {
        return true
    }

    override fun configure(decoData: DecoData, normalColor: Int, editColor: Int) {
        super.configure(decoData, normalColor, editColor)

        when (decoData.type()) {
            "sticker",
            "template" -> { }
            else -> Log.e("choi", "DecoDurationSticker - wrong type - " + decoData.type())
        }
    }

    override fun updateInfo() {
        super.updateInfo()

        val actorData : ActorData = this.decoData as ActorData
        // assetPath must be non-null here, or the !! throws before any drawing.
        val movie = AssetCacheManager.getMovieForAssetPath(actorData.assetPath!!)

        // The controller is built with no delegate and targets the bar's own SWF view.
        mSWFControl = SWFController.Builder()
                .withMovie(movie)
                .withDelegate(null)
                .withTargetView(mSwfView)
                .build()

        // Showing frame 1 gives a fixed thumbnail of the sticker.
        mSWFControl!!.gotoFrame(1)
    }
}
