/*
 * Gives controllers a shared base. Static helpers push, pop and replace controllers on two static
 * routers, gMainRouter and gAuxRouter, and most of them do nothing until those are assigned. Each
 * instance gates user input through isInteractionEnabled. The controlled click listeners call
 * lockInteractionForDuration, which disables input and posts a delayed re-enable on a main-looper
 * Handler, and handleBack swallows back presses while input is locked. onCreateView takes either a
 * ViewBinding or a ButterKnife-bound layout. onDestroyView and onDestroy release the binder, the
 * tag map and any pending Handler callbacks.
 */
package com.selvatix.vimo.controllers.base

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import butterknife.ButterKnife
import butterknife.Unbinder
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.SimpleSwapChangeHandler

abstract class ControllerBase : Controller {
    companion object {
        /**
         * These are milliseconds when passed as a lockDuration, because that value ends up in
         * Handler.postDelayed.
         */
        const val LOCK_DURATION_LONG = 200L
        const val LOCK_DURATION_DEFAULT = 100L

        @JvmField
        var gMainRouter: Router? = null

        var gAuxRouter: Router? = null

        /**
         * A missing push handler defaults to SimpleSwapChangeHandler(false), which in Conductor
         * leaves the previous view in place on push. A missing pop handler defaults to a swap that
         * removes it. A null tag leaves the transaction untagged.
         */
        fun newTransaction(controller: Controller,
                           pushHandler: ControllerChangeHandler? = null,
                           popHandler: ControllerChangeHandler? = null,
                           tag: String? = null): RouterTransaction {
            return RouterTransaction.with(controller)
                .pushChangeHandler(pushHandler ?: SimpleSwapChangeHandler(false))
                .popChangeHandler(popHandler ?: SimpleSwapChangeHandler())
                .tag(tag)
        }

        @JvmStatic
        fun pushControllerOnMainRouter(transaction: RouterTransaction) {
            gMainRouter?.pushController(transaction)
        }

        @JvmStatic
        fun popCurrentControllerFromMainRouter() {
            // The backstack size is checked first, so a router with an empty backstack is left
            // untouched.
            if (gMainRouter!= null && gMainRouter!!.backstackSize > 0) {
                gMainRouter!!.popCurrentController()
            }
        }

        @JvmStatic
        fun popToRootInMainRouter() {
            gMainRouter?.popToRoot()
        }

        @JvmOverloads
        fun popControllersToTagFromMainRouter(tag: String, changeHandler: ControllerChangeHandler? = null) {
            gMainRouter?.popToTag(tag, changeHandler)
        }

        @JvmStatic
        fun replaceTopControllerOnMainRouter(transaction: RouterTransaction) {
            gMainRouter?.replaceTopController(transaction)
        }

        fun pushControllerOnAuxRouter(transaction: RouterTransaction) {
            gAuxRouter?.pushController(transaction)
        }

        fun popCurrentControllerFromAuxRouter() {
            if (gAuxRouter!= null && gAuxRouter!!.backstackSize > 0) {
                gAuxRouter!!.popCurrentController()
            }
        }

        /**
         * Reads the last backstack entry; for example, a size of 3 reads index 2. An empty
         * backstack, or a top controller that is not a ControllerBase, gives null.
         */
        fun topControllerOnRouter(router: Router): ControllerBase? {
            val backstackSize = router.backstackSize
            var topController: Controller? = null
            if (backstackSize > 0) {
                topController = router.backstack[backstackSize-1].controller
            }

            return when (topController) {
                is ControllerBase -> {
                    topController
                }
                else -> {
                    null
                }
            }
        }

        /**
         * Requires gMainRouter to be set; if it is null, the !! throws.
         */
        fun topControllerOnMainRouter(): ControllerBase? {
            return topControllerOnRouter(gMainRouter!!)
        }

        fun topControllerOnAuxRouter(): ControllerBase? {
            return topControllerOnRouter(gAuxRouter!!)
        }
    }


    private val mTouchEnabled = true
    /**
     * Bound to the main looper, so delayed unlocks run on the UI thread; onDestroy drops every
     * callback still pending.
     */
    private var mHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Holds tags for getTag and setTag. It never stores a null value, because setTag removes the
     * key instead.
     */
    private val mTagMap = mutableMapOf<String, Any?>()

    /** The controller whose content this one shows: itself, or the one a wrapper holds. */
    open fun actualContentController(): ControllerBase = this

    /**
     * lockInteraction, lockInteractionForDuration and unlockInteraction all route through here,
     * and it is the only writer of isInteractionEnabled, so subclasses that override it see every
     * lock change.
     */
    open fun enableInteraction(enable: Boolean) {
        isInteractionEnabled = enable
    }

    /**
     * Reuses the view's FrameLayout params if it has them. Otherwise new MATCH_PARENT by
     * MATCH_PARENT params replace what it had, so its previous size is lost.
     */
    fun setMargin(v: View, l: Int, t: Int, r: Int, b: Int) {
        var params = v.layoutParams as? FrameLayout.LayoutParams
        if (params == null) {
            params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
            )
        }

        params.setMargins(l, t, r, b)
        v.layoutParams = params
    }

    /**
     * A click runs block only when lockInteractionForDuration takes the lock. With a lock of 100,
     * a second tap 50 ms after an accepted one on any controlled control of this controller is
     * dropped.
     */
    inline fun View.setOnControlledClickListener(
        lockDuration: Long,
        crossinline block: (View) -> Unit,
    ) {
        setOnClickListener(object : View.OnClickListener {
            @Override
            override fun onClick(v: View) {
                if (lockInteractionForDuration(lockDuration)) {
                    block(v)
                }
            }
        })
    }

    /**
     * While input is locked, this returns false, so the long press is reported as not consumed;
     * otherwise it returns block's result.
     */
    inline fun View.setOnControlledLongClickListener(
        lockDuration: Long,
        crossinline block: (View) -> Boolean,
    ) {
        setOnLongClickListener(object : View.OnLongClickListener {
            @Override
            override fun onLongClick(v: View): Boolean {
                return if (lockInteractionForDuration(lockDuration)) {
                    block(v)
                } else {
                    false
                }
            }
        })
    }

    /**
     * The getter is renamed so that it does not clash on the JVM with the isInteractionEnabled()
     * function below.
     */
    var isInteractionEnabled = true
        @JvmName("isInteractionEnabledProperty") get
        private set

    fun isInteractionEnabled(): Boolean = isInteractionEnabled

    /**
     * JvmName is needed because the extension above compiles to the same parameter list, (View,
     * Long, Function1).
     */
    @JvmName("setOnControlledClickListenerFor")
    fun setOnControlledClickListener(v: View, lockDuration: Long, block: (View) -> Unit) {
        v.setOnControlledClickListener(lockDuration, block)
    }

    /** Runs block once, after the next layout pass of v. */
    fun afterGlobalLayout(v: View, block: () -> Unit) {
        v.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener is removed before block runs, so later layout passes, including any
                // that block itself triggers, do not run it again.
                v.viewTreeObserver.removeOnGlobalLayoutListener(this)
                block()
            }
        })
    }

    /**
     * Renamed because, as a JVM method, this extension takes (View, Function0), the same
     * parameters as afterGlobalLayout(v, block).
     */
    @JvmName("afterGlobalLayoutOf")
    fun View.afterGlobalLayout(block: () -> Unit) {
        afterGlobalLayout(this, block)
    }

    /**
     * Requires the controller to be attached; applicationContext is null otherwise, and the !!
     * throws.
     */
    fun isLandscape(): Boolean = applicationContext!!.resources.configuration.orientation ==
            android.content.res.Configuration.ORIENTATION_LANDSCAPE

    /**
     * Any orientation other than landscape, including an undefined one, counts as portrait.
     */
    fun isPortrait(): Boolean = !isLandscape()

    // True while this controller is the last one on its router's backstack.
    fun isTopController(): Boolean = router.backstack.lastOrNull()?.controller === this

    /**
     * Returning a binding selects the ViewBinding path in onCreateView; the default null selects
     * the layoutResID path.
     */
    protected open fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding? = null
    protected open fun onViewBound(vb: ViewBinding) { }

    // The older controllers name their layout and bind its views with ButterKnife.
    protected open fun layoutResID(): Int = 0
    /**
     * Called only on the layout path, after ButterKnife has bound this controller's fields.
     */
    protected open fun onViewBound(view: View) { }
    /**
     * Set only on the layout path, so it stays null for view-binding controllers and onDestroyView
     * then skips the unbind.
     */
    private var mUnbinder: Unbinder? = null

    open fun updateState() {}
    /**
     * handleBack calls this only while input is enabled; the default falls back to Conductor's own
     * back handling.
     */
    open fun controlledHandleBack(): Boolean {
        return super.handleBack()
    }

    constructor() : super()

    constructor(args: Bundle?) : super(args)

    override fun handleBack(): Boolean {
        // Returning true while locked reports the back press as handled, so nothing is popped
        // during the lock.
        if (!isInteractionEnabled) return true
        return controlledHandleBack()
    }

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        // A controller without a view binding inflates the layout of layoutResID().
        val vb = connectViewBinding(inflater, container)
        if (vb == null) {
            // attachToRoot is false because Conductor attaches the returned view itself.
            val view = inflater.inflate(layoutResID(), container, false)
            mUnbinder = ButterKnife.bind(this, view)
            onViewBound(view)
            return view
        }
        onViewBound(vb)

        return vb.root
    }

    override fun onDestroyView(view: View) {
        // Unbinds before Conductor tears down the view. The unbinder is then cleared, so a view
        // created later starts without a stale binder.
        mUnbinder?.unbind()
        mUnbinder = null
        super.onDestroyView(view)
    }

    override fun onDestroy() {
        mTagMap.clear()
        // Dropping pending delayed unlocks means enableInteraction is not called after the
        // controller is destroyed.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    open fun reload(info: Any?) {}

    open fun update() {
        // Without a live view, updateState is skipped, so subclasses' updateState can rely on the
        // view and activity existing.
        if (isViewDestroyed()) return

        updateState()
    }

    val isViewDestroyed: Boolean
        @JvmName("isViewDestroyedProperty") get() = isViewDestroyed()

    fun isViewDestroyed(): Boolean {
         // True when the controller is destroyed or being destroyed, has no view, or has no
         // activity.
         return isDestroyed || isBeingDestroyed || (view == null) || (activity == null)
    }

    /**
     * This lock has no timeout. It returns true only when this call disabled input and false when
     * input was already locked, and whoever gets true must later call unlockInteraction.
     */
    fun lockInteraction(): Boolean {
        synchronized(this) {
            return if (isInteractionEnabled) {
                enableInteraction(false)
                true
            } else {
                false
            }
        }
    }

    // 터치 핸들러 잠금을 일정 시간 동안만 유지한다
    fun lockInteractionForDuration(duration: Long): Boolean {
        // The check and the disable share a monitor with lockInteraction and unlockInteraction, so
        // when two calls race, only one returns true. With a duration of 100, input is refused for
        // about 100 ms.
        synchronized(this) {
            return if (isInteractionEnabled) {
                // 터치 핸들러 잠금
                enableInteraction(false)

                // 일정 시간이 지난 후 터치 핸들러 잠금 해제
                mHandler.postDelayed({
                    enableInteraction(true)

                }, duration)
                true
            } else {
                false
            }
        }
    }

    fun unlockInteraction() {
        synchronized(this) {
            enableInteraction(true)
        }
    }

    fun getTag(key: String): Any? {
        return mTagMap[key]
    }

    /**
     * A null value removes the key, so getTag returns null both for keys never set and for keys
     * set to null.
     */
    fun setTag(key: String, value: Any?) {
        mTagMap.let {map ->
            if (value == null) {
                map.remove(key)
            } else {
                map[key] = value
            }
        }
    }

    /**
     * By default the finish event is reported as not handled.
     */
    open fun dispatchFinishEvent(): Boolean { return false }
}
