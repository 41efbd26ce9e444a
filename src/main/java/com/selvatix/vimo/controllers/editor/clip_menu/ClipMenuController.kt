package com.selvatix.vimo.controllers.editor.clip_menu

import android.os.Bundle
import android.view.View
import com.selvatix.vimo.controllers.base.TimedControllerBase
import com.selvatix.vimo.controllers.editor.ProjectPreviewController
import com.selvatix.vimo.controllers.editor.common.CommonKeyFrameSingleController
import com.selvatix.vimo.databinding.ControllerClipMenuBinding
import com.selvatix.vimo.editor.EditorNotiHelper
import com.selvatix.vimo.editor.common.submenu.SubmenuItem
import com.selvatix.vimo.help.HelpKenBurnTapView
import com.syletia.vimomodule.deco.overlays.OverlayDecoData
import com.syletia.vimomodule.key_frame.DecoKeyFrameSet
import com.syletia.vimomodule.project.Project
import com.syletia.vimoutil.util.DpConverter

class ClipMenuController : TimedControllerBase {

    private lateinit var binder: ControllerClipMenuBinding

    // ===============================================================================================================
    // - UI

    private var subMenuBtnList: List<View> = emptyList()

    private val quickMenuPageIndicators: MutableList<View> = ArrayList()

    private var mHelpKenBurnView: HelpKenBurnTapView? = null

    private var beforeKeyFrameLayer: String? = null

    /**
     * Starts as "transform" to match the key_frame_layer tag set in init. Change both together.
     */
    private var activeKeyFrameLayer: String? = "transform"

    // The transform layer is the active key frame layer by default.
    init {
        setTag("key_frame_layer", "transform")
    }

    private val gKeyFrameSingleListener = object : CommonKeyFrameSingleController.Delegate {
        override fun willStartSession(controller: CommonKeyFrameSingleController) {
            // Playback stops before editing, so the currentTime reported while changing stays
            // fixed.
            EditorNotiHelper.stopPlayback()
        }

        override fun isChangingInSession(controller: CommonKeyFrameSingleController, keyFrame: DecoKeyFrameSet) {
            // The delegate is optional. Without one, changes are not reported.
            if (mDelegate != null) {
                mDelegate!!.isChangingInKeyFrameSession(this@ClipMenuController, currentTime, keyFrame)
            }
        }

        override fun didFinishSession(controller: CommonKeyFrameSingleController, keyFrame: DecoKeyFrameSet) {
            if (mDelegate != null) {
                // The delegate never gets null here. It gets an empty string when no layer is
                // active.
                mDelegate!!.didFinishKeyFrameSession(this@ClipMenuController, activeKeyFrameLayer ?: "")
            }
        }

        override fun onSetKeyFrameDiscrete(controller: CommonKeyFrameSingleController, keyFrame: DecoKeyFrameSet) {
            mDelegate?.onSetKeyFrameDiscrete(this@ClipMenuController, currentTime, keyFrame)
        }

        override fun onFinish(controller: CommonKeyFrameSingleController) {
            // When the key-frame controller finishes, the open submenu closes too.
            closeSubmenuController()
        }

        override fun onApplyToMulti(controller: CommonKeyFrameSingleController, keyFrame: DecoKeyFrameSet) {
            val menuName = controller.getTag("menuName") as? String
            // A missing or non-String menuName tag still reaches the delegate, with an empty layer
            // set.
            val layers = menuName?.let { clipTypesForMenu(it) } ?: emptySet()
            mDelegate?.onApplyKeyFrameToMulti(this@ClipMenuController, keyFrame, layers)
        }
    }

    private lateinit var mProject: Project
    private lateinit var clip: OverlayDecoData
    private lateinit var mPlayer: ProjectPreviewController
    private var mDelegate: Delegate? = null

    private var topSpace = 0
    private var mSubMenuController: TimedControllerBase? = null

    // ===============================================================================================================

    constructor(args: Bundle) : super(args)

    private var isKeyFrameSwitchShownBefore = false

    /**
     * Only this constructor sets the lateinit fields. An instance made from a Bundle throws
     * UninitializedPropertyAccessException if it reads mProject, clip or mPlayer before they are
     * assigned.
     */
    constructor(topSpace: Int, project: Project, clip: OverlayDecoData, player: ProjectPreviewController, mDelegate: Delegate?) : super() {
        this.mProject = project
        this.clip = clip
        this.mPlayer = player
        this.mDelegate = mDelegate
        this.topSpace = topSpace
    }

    companion object {
        private const val QUICK_MENU_MOVE_PAGE = 20000
        private const val QUICK_MENU_RANGE_PAGE = 10000
        private val QUICK_MENU_PAGES = listOf(QUICK_MENU_RANGE_PAGE, QUICK_MENU_MOVE_PAGE)
        private val MENU_NEED_TO_SHOW_ACTIVE_ICON = setOf(
            SubmenuItem.ANIMATION,
            SubmenuItem.SPECIAL_EFFECT,
            SubmenuItem.FADE,
            SubmenuItem.CHROMA_KEY,
            SubmenuItem.ADJUSTMENT,
            SubmenuItem.FILTER
        )

        /**
         * 66 dp in pixels: a 58 dp button with a 4 dp margin on each side.
         */
        private val MENU_BTN_WIDTH_WITH_MARGIN = DpConverter.dpToPx(4 + 58 + 4)

    }

}
