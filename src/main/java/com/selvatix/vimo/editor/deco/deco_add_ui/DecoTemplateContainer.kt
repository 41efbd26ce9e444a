/*
 * Hosts the decoration template picker: a horizontal template list plus a control panel with an
 * opacity ruler, and passes the user's choices on to a Listener. Tapping a list item shows the
 * panel, forwards the chosen asset dictionary and resets the ruler to 100. The back button hides
 * the panel, clears the list selection and forwards null. Ruler movement is reported as an alpha
 * in 0..1 by dividing the 0..100 ruler value by 100. setTemplateData works the other way, loading
 * an existing template's selection and alpha into the list and the ruler.
 */
package com.selvatix.vimo.editor.deco.deco_add_ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import butterknife.BindView
import butterknife.OnClick
import com.selvatix.vimo.R
import com.selvatix.vimo.utils.ruler_ui.RulerView
import com.selvatix.vimo.utils.ui.VLFrameLayout
import com.dd.plist.NSDictionary
import com.syletia.vimomodule.deco.overlays.template.TemplateActorData
import com.syletia.vimomodule.frame.ActionFrameOverlay
import com.syletia.vimomodule.resource_manager.AssetManagerFacade

class DecoTemplateContainer: VLFrameLayout, DecoTemplateListView.Listener {
    //------------------------------------------------------------------------------------------------
    // MARK: Types
    //------------------------------------------------------------------------------------------------
    interface Listener {
        /**
         * Called with the tapped template's asset dictionary, or with null when the user backs out
         * of the selection.
         */
        fun onSelectTemplate(templateContainer: DecoTemplateContainer, assetInfo: NSDictionary?)
        /**
         * Receives opacity as a fraction, so a ruler value of 40 arrives as 0.4.
         */
        fun onChangeTemplateOpacity(templateContainer: DecoTemplateContainer, alpha: Float)
    }

    //------------------------------------------------------------------------------------------------
    // MARK: Properties
    //------------------------------------------------------------------------------------------------
    @BindView(R.id.ruler_opacity) lateinit var mRulerOpacity: RulerView
    /**
     * Panel holding the opacity controls, shown only while a template is selected or loaded.
     */
    @BindView(R.id.ctr_container) lateinit var mCtrContainer: ViewGroup
    @BindView(R.id.list_view) lateinit var mTemplateListView: DecoTemplateListView

    private var mListener: Listener? = null

    //------------------------------------------------------------------------------------------------
    // MARK: Constructors
    //------------------------------------------------------------------------------------------------
    constructor(context: Context): super(context) {
        customInit()
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        customInit()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        customInit()
    }

    //------------------------------------------------------------------------------------------------
    // MARK: Methods
    //------------------------------------------------------------------------------------------------
    private fun customInit() {
        // Registers this container so that item taps in the list come back through
        // onClickTemplateItem.
        mTemplateListView.setListener(this)

        // Title and range changes are grouped between beginUpdate and commitUpdate.
        mRulerOpacity.beginUpdate()
        mRulerOpacity.setTitle(resources.getString(R.string.editor_deco_opacity))
        // The ruler works in percent from 0 to 100, and listeners get the value divided by 100.
        mRulerOpacity.setValueRange(0f, 100f, 100f, 2f)
        mRulerOpacity.commitUpdate()
        mRulerOpacity.setDelegate(object : RulerView.Delegate {
            override fun Ruler_willChangeValue(ruler: RulerView, value: Float) {
            }

            // Reported continuously during a drag, so the template's opacity can follow the ruler
            // as it moves.
            override fun Ruler_isChangingValue(ruler: RulerView, value: Float) {
                mListener?.onChangeTemplateOpacity(this@DecoTemplateContainer, value / 100f)
            }

            override fun Ruler_didChangeValue(ruler: RulerView, slideValue: Float) {
                mListener?.onChangeTemplateOpacity(this@DecoTemplateContainer, slideValue / 100f)
            }
        })
    }

    /**
     * Tears down the ruler and the list before the base class cleanup runs.
     */
    override fun destroy() {
        mRulerOpacity.destroy()
        mTemplateListView.destroy()

        super.destroy()
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.deco_template_container
    }

    override fun hasLayoutResource(): Boolean {
        return true
    }

    fun hide() {
        // Only this view becomes invisible; the list also drops its items, so no thumbnails load
        // while hidden.
        visibility = View.INVISIBLE
        mTemplateListView.hide()
    }

    @OnClick(R.id.button_back)
    fun onBtnCancel() {
        // Backing out clears the highlight with index -1 and reports null to the listener, meaning
        // no template.
        mCtrContainer.visibility = View.INVISIBLE
        mTemplateListView.selectedItemAtIndex(-1)
        mListener?.onSelectTemplate(this, null)
    }

    // DecoTemplateListView.Listener
    override fun onClickTemplateItem(templateListView: DecoTemplateListView, assetInfo: NSDictionary?) {
        mCtrContainer.visibility = View.VISIBLE

        mListener?.onSelectTemplate(this, assetInfo)
        // A newly chosen template starts fully opaque: 100 on the ruler, which is alpha 1.0.
        mRulerOpacity.setCurrentValue(100f)
    }

    fun setListener(listener: Listener?) {
        mListener = listener
    }

    /**
     * Null means no template is attached, so only the control panel is hidden and the list
     * selection is left unchanged.
     */
    fun setTemplateData(templateData: TemplateActorData?) {
        if (templateData == null) {
            mCtrContainer.visibility = View.INVISIBLE
            return
        }

        var index = -1
        // Linear search of the template list for an entry whose asset name equals the template's.
        // If nothing matches, index stays -1 and the list highlight is cleared.
        for (i in 0 until AssetManagerFacade.Template_getList().count()) {
            val dic = AssetManagerFacade.Template_getAtIndex(i)
            if (templateData.assetName.compareTo(AssetManagerFacade.getAssetName(dic)!!) == 0) {
                index = i
                break
            }
        }

        mTemplateListView.selectedItemAtIndex(index)
        // The first action frame's alpha sets the ruler, so an alpha of 0.25 shows as 25.
        val actionFrame = templateData.firstActionFrame() as ActionFrameOverlay?
        mRulerOpacity.setCurrentValue(actionFrame!!.transform.alpha * 100)
        mCtrContainer.visibility = View.VISIBLE
    }

    fun show() {
        visibility = View.VISIBLE
        mTemplateListView.show()
    }
}
