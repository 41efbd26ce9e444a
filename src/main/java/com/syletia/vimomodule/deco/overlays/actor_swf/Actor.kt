/*
 * Attaches an SWF-driven view to an overlay decoration and moves it to the frame that matches the
 * decoration's current time. Setting decoData removes any earlier SWFView, builds a new one inside
 * decoView and binds it to the data's swfController. update() maps mCurrentTime to a frame number
 * and hands it to a render queue that all Actor instances share. Only the latest requested frame
 * is kept, so several updates made before the queue runs end in one gotoFrame. play() and stop()
 * start and stop the controller and track isPlaying.
 */
package com.syletia.vimomodule.deco.overlays.actor_swf

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.syletia.swfinterface.SWFView
import com.syletia.vimomodule.VimoModuleInfo
import com.syletia.vimomodule.deco.overlays.OverlayDeco
import com.syletia.vimomodule.deco.overlays.OverlayDecoData
import com.syletia.vimoutil.thread.DispatchQueue
import com.syletia.vimoutil.time.CMTime

/**
 * Apply SWF Effect
 * @property actorView SWF Actor
 */
open class Actor(context: Context) : OverlayDeco(context) {

    /**
     * Returns null when no data is set, and throws ClassCastException if data of another type is
     * set.
     */
    val actorData : ActorData?
    get() { return decoData as ActorData? }

    protected var mReplay = false
    protected var isPlaying = false

    /**
     * A new view is created for each non-null data set and dropped when the data is replaced.
     */
    var actorView : SWFView?=null

    /**
     * Generate Swf View
     */
    private fun createActorView () {
        actorView= SWFView(VimoModuleInfo.appContext)
        decoView.addView(actorView)
        decoView.visibility= View.VISIBLE
        // The !! throws if the data has no controller.
        actorData?.swfController!!.setTargetView(actorView)
    }

    override fun invalidate() {
        actorData?.applyTintColor()
    }

    override var decoData: OverlayDecoData?
    get() { return super.decoData }
    set(o) {
        // The old view is detached before new data is stored, so the decoration never holds two
        // SWF views; the cast expects the view to still have a parent.
        if (actorView!=null) {
            (actorView?.parent as ViewGroup).removeView( actorView)
            actorView!!.visibility= View.GONE
            actorView=null
        }

        super.decoData = o
        // With null data no view exists, so play and stop return early.
        if (o==null) return
        createActorView()
        update()
    }

    override fun play() {
        if (isPlaying) return
        isPlaying = true

        if (actorView==null) return
        if (actorData!!.swfController==null) return

        actorData!!.swfController!!.start()
        showAnimation()
    }

    override fun stop() {
        isPlaying = false

        if (actorView==null) return
        if (actorData!!.swfController==null) return

        actorData!!.swfController!!.stop()
    }

    fun release () {
        removeFromSuperview()
    }

    override fun update() {
        super.update()
        // A hidden container requests no frame.
        if (containerView.visibility != View.VISIBLE) return

        // mCurrentTime starts at zero from init, so the first update asks for the frame at time
        // zero.
        val swfFrame=actorData!!.swfFrameNoToDisplay(mCurrentTime)
        enqueueUpdateFrame(swfFrame)
    }

    fun setReplay(replay: Boolean) {
        mReplay = replay
    }


    /**
     * SWF RENDER THREAD
     */
    companion object {
        /**
         * Render queue for SWF
         */
        private var  gDrawQueue= DispatchQueue("ActorDrawQueue",null)
    }

    /**
     * SWF frame index.
     * @property nextFrameNo target frame index.
     * @see dequeueUpdateFrame dequeue targeted frame index
     * @see enqueueUpdateFrame enqueue targeted frame index
     */
    private var nextFrameNo: Int = 0

    init {
        mCurrentTime= CMTime.kCMTimeZero()
    }

    /**
     * Dequeue next SWF frame number.
     */
    @Synchronized
    private fun dequeueUpdateFrame (): Int {
        // This method and enqueueUpdateFrame share the same lock, so each stored frame is taken by
        // at most one runnable; -1 means nothing is pending.
        val no=nextFrameNo
        nextFrameNo=-1
        return no
    }

    /**
     * Enqueue next SWF frame number.
     * @param   no Next Frame Number
     */
    @Synchronized
    private fun enqueueUpdateFrame (no: Int) {
        nextFrameNo = no
        // Each call posts a runnable, but all of them read the one nextFrameNo slot. For example,
        // enqueuing 5 and then 9 draws only 9, and the second runnable finds -1.
        gDrawQueue.postRunnable(Runnable {
            updateSWFFrame()
        });
    }

    /**
     * Update SWF View.
     */
    private fun updateSWFFrame () {
        if (actorData == null) return
        if (actorData?.swfController ==null) return

        val no = dequeueUpdateFrame()
        if (no < 0) return
        // actorView is read when the runnable runs, so the controller draws into whichever view is
        // current at that moment.
        actorData!!.swfController!!.setTargetView(actorView)
        actorData!!.swfController!!.gotoFrame(no)
    }


}
