/*
 * Drives a template animation actor: before each base update it fits the template layout to the
 * parent view's aspect ratio, and it hides the container while it has no parent.
 */
package com.syletia.vimomodule.deco.overlays.template

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.syletia.vimomodule.deco.overlays.actor_swf.Actor

class TemplateActor(context: Context): Actor(context){

    override val decoScale: Float
        get()=0.5f

    fun templateActorData():TemplateActorData {
        return decoData as TemplateActorData
    }

    override fun update() {
        val superView = containerView.parent as? ViewGroup
        if(superView === null){
            containerView.visibility=View.INVISIBLE
            return
        }else{
            actorData?.swfController?.setDrawMode(1)
            val layoutParams=superView.layoutParams
            // The ratio is the parent's layout width over its height, e.g. 1080×1920 gives 0.5625.
            templateActorData().setupInitialLayoutForScreen(layoutParams.width.toFloat()/layoutParams.height)
            super.update()
        }
    }

}
