/*
 * Shows an in-app store screen: a horizontal list of feature images with titles, buttons to buy
 * all features or ad removal, and a restore button. Once the root view has been laid out,
 * onGlobalLayout builds the list, sizes each cell from the list's measured size and plays a scroll
 * from the last item back to the first. Purchases and restores start IAPTransactionActivity with
 * REQUEST_IN_APP. updateIAPStatus refreshes the buttons on attach, on price-update notifications
 * while attached, and when that activity returns. The delegate gets onComplete when the user
 * leaves by the back button, or by a back press the base class doesn't consume.
 */
package com.selvatix.vimo.controllers

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.selvatix.swfinterface.SWFView
import com.selvatix.vimo.Answers.AnswersHelper
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.controllers.base.TAControllerBase
import com.syletia.vimomodule.iap_module.IAPHelper
import com.selvatix.vimo.inapp.IAPProduct
import com.selvatix.vimo.inapp.IAPTransactionActivity
import com.selvatix.vimo.utils.test_automation.TACommand
import com.selvatix.vimo.utils.test_automation.TAScriptEngine
import com.selvatix.vimo.utils.test_automation.VLTAUnit
import com.syletia.vimoutil.observe.ObservingService
import com.syletia.vimoutil.util.DpConverter
import kotlin.math.roundToInt

class StoreController3 : TAControllerBase, ViewTreeObserver.OnGlobalLayoutListener {

    @BindView(R.id.view_indicator)
    lateinit var indicator: SWFView
    @BindView(R.id.fl_main_container)
    lateinit var rootView: FrameLayout
    @BindView(R.id.rv_store_items)
    lateinit var rvStoreItems: RecyclerView

    @BindView(R.id.view_group_waiting)
    lateinit var viewWaiting: ViewGroup

    @BindView(R.id.btn_purchase_all)
    lateinit var btnPurchaseAll: FrameLayout

    @BindView(R.id.btn_remove_ads)
    lateinit var btnRemoveAds: Button

    @BindView(R.id.iv_purchase_all_background)
    lateinit var ivPurchaseAllBackground: ImageView

    @BindView(R.id.tv_purchase_all_price)
    lateinit var tvPurchaseAllPrice: TextView


    /**
     * Pairs a drawable ID with a title string ID for one store cell; imgID is 0 when
     * prepareStoreItems finds no matching drawable.
     */
    inner class StoreItemInfo internal constructor(val imgID: Int, val titleID: Int)

    /**
     * Filled by prepareStoreItems during onGlobalLayout, so the adapter and the first scroll must
     * not read it before the first layout.
     */
    private lateinit var storeItems: ArrayList<StoreItemInfo>

    interface Delegate {
        fun onComplete(controller: StoreController3)
    }

    /**
     * Cleared in onDestroy so the caller isn't notified after destruction; always null when the
     * controller is built from a Bundle.
     */
    private var delegate: Delegate?

    constructor(focusItem: String, delegate: Delegate?) {
        this.delegate = delegate
    }

    constructor(args: Bundle) : super(args) {
        delegate = null
    }

    override fun onViewBound(v: View) {
        super.onViewBound(v)

        IAPHelper.sharedManager().requestIAPPrice()

        AnswersHelper.currentContentView(AnswersHelper.STORE)

        // Defers building the list until a layout pass, since adjustItemCellSize needs the list's
        // real width and height, which are zero before layout.
        rootView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    override fun onDestroy() {
        delegate = null
        super.onDestroy()
    }

    override fun onDestroyView(view: View) {
        // Removes the listener here too, for when the view is torn down before onGlobalLayout has
        // run and removed it.
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        super.onDestroyView(view)
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        updateIAPStatus()

        // The context and name pair must match the removeObserver call in onDetach, so refreshes
        // happen only while attached.
        ObservingService.addObserver("IAP_Noti_context", "IAP_PRICE_UPDATE", { o, arg ->
            if (isViewDestroyed()) return@addObserver

            // The notification may come off the main thread, so the update is posted to the UI
            // thread and the destroyed check is repeated there, because the view can be gone by
            // the time the post runs.
            activity!!.runOnUiThread {
                if (isViewDestroyed()) return@runOnUiThread
                updateIAPStatus()
            }
        })
    }

    override fun onDetach(view: View) {
        super.onDetach(view)
        ObservingService.removeObserver("IAP_Noti_context", "IAP_PRICE_UPDATE")
    }


    /**
     * Sizes a cell so one and a half fit across the list, capped at the list height minus the
     * title height. Example: width 1080 px, height 600 px, title 120 px gives 1080 / 1.5 = 720,
     * min(720, 480) = 480, so the cell is 480 px wide and fills the list's height.
     */
    private fun adjustItemCellSize(v: View) {
        val unitW = (rvStoreItems.width / STORE_ITEMS_PER_SCREEN).roundToInt()
        val size = Math.min(unitW, rvStoreItems.height - STORE_ITEM_TITLE_HEIGHT)

        var lp = v.layoutParams
        if (lp == null) {
            lp = ViewGroup.LayoutParams(size, ViewGroup.LayoutParams.MATCH_PARENT)
        } else {
            lp.width = size
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT
        }

        v.layoutParams = lp
    }


    override fun onGlobalLayout() {
        // Removed first so the setup runs once, not on every later layout pass.
        rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)

        configureUI()

        // Jumps to the last of the twelve items (index 11), then 300 ms later smooth-scrolls back
        // to the first, running the whole row past the user.
        rvStoreItems.scrollToPosition(storeItems.size - 1)
        Handler().postDelayed({
            rvStoreItems.smoothScrollToPosition(0)
        }, 300)

    }


    private fun configureUI() {
        // display store images
        prepareStoreItems()

        // Consumes every touch on the waiting overlay so taps don't reach the controls beneath it.
        viewWaiting.setOnTouchListener { v, event -> true }

        // update ui according to the status of in-app purchase
        updateIAPStatus()

        // init recycler view
        initRecyclerView()
    }

    private fun initRecyclerView() {
        // The list's own size doesn't depend on its contents, which lets RecyclerView skip
        // relayouts when items change.
        rvStoreItems.setHasFixedSize(true)
        rvStoreItems.layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.HORIZONTAL, false)
        rvStoreItems.adapter = object : RecyclerView.Adapter<ViewHolderForStore>() {
            override fun getItemCount(): Int {
                return storeItems.size
            }

            override fun onBindViewHolder(holder: ViewHolderForStore, position: Int) {
                holder.configure(storeItems[position])
            }


            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderForStore {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.recyclerview_store_v3, parent, false)
                // Sizing happens once per inflated view, using the list's dimensions at the moment
                // the view is created.
                adjustItemCellSize(v)

                return ViewHolderForStore(v)
            }
        }

    }


    inner class ViewHolderForStore(itemView: View) : RecyclerView.ViewHolder(itemView) {

        @JvmField
        @BindView(R.id.iv_feature_img)
        var image: ImageView? = null
        @JvmField
        @BindView(R.id.tv_feature_title)
        var title: TextView? = null

        init {
            ButterKnife.bind(this, itemView)
        }

        fun configure(info: StoreItemInfo) {
            image!!.setImageResource(info.imgID)
            // Clips the image to the outline of the view's background.
            image!!.clipToOutline = true
            // resources comes from the enclosing controller, reachable because the holder is an
            // inner class.
            title!!.text = resources!!.getString(info.titleID)
        }

    }


    private fun prepareStoreItems() {
        // gItemNames and gItemTitleResIDs are parallel: entry i pairs the drawable "store_item_" +
        // name with title i, so both arrays must keep the same length and order.
        storeItems = ArrayList(gItemNames.size)

        val pkgName = activity!!.packageName

        for (i in gItemNames.indices) {
            val fname = "store_item_" + gItemNames[i]
            // getIdentifier returns 0 when no drawable has that name, for example if
            // "store_item_mosaic" were missing.
            val imgID = resources!!.getIdentifier(fname, "drawable", pkgName)

            storeItems.add(StoreItemInfo(imgID, gItemTitleResIDs[i]))
        }
    }


    private fun purchaseItem(productID: String) {
        // An empty product ID is ignored rather than starting a transaction.
        if (productID.isEmpty()) return
        val it = Intent(applicationContext, IAPTransactionActivity::class.java)
        it.putExtra("IAPTransactionActivity.isRestore", false)
        it.putExtra("IAPTransactionActivity.productName", productID)
        // The result returns to onActivityResult under REQUEST_IN_APP, which refreshes the
        // buttons.
        startActivityForResult(it, REQUEST_IN_APP)
    }

    override fun handleBack(): Boolean {
        // When the base class doesn't consume back, the delegate is told and false lets the
        // default back handling proceed.
        return if (super.handleBack()) true else {
            delegate?.onComplete(this)
            false
        }
    }


    @OnClick(R.id.btn_back)
    fun onBtnBack() {
        // The delegate is notified before the pop, while this controller is still on the router.
        delegate?.onComplete(this)
        ControllerBase.popCurrentControllerFromMainRouter()
    }

    @OnClick(R.id.btn_purchase_all)
    fun onBtnPurchaseAll() {
        purchaseItem(IAPProduct.IAP_ALL_FEATURES)
    }

    @OnClick(R.id.btn_remove_ads)
    fun onBtnRemoveAds() {
        purchaseItem(IAPProduct.IAP_REMOVE_ADS)
    }

    @OnClick(R.id.btn_restore)
    fun onBtnRestore() {
        val it = Intent(applicationContext, IAPTransactionActivity::class.java)
        it.putExtra("IAPTransactionActivity.isRestore", true)
        startActivityForResult(it, REQUEST_IN_APP)
    }

    fun updateIAPStatus() {
        with (IAPProduct.shared()) {
            // update ui according to the status of in-app purchase

            // init purchase all
            var purchaseAllTitle: String
            val enabledPurchaseAll: Boolean
            var purchaseAll: Boolean

            // A true result is treated as already bought: the button becomes unclickable and shows
            // the completion string instead of a price.
            purchaseAll = isProductAvailable(IAPProduct.IAP_ALL_FEATURES)
            if (purchaseAll) {
                enabledPurchaseAll = false
                purchaseAllTitle = resources!!.getString(R.string.store_purchase_complete)
            } else {
                enabledPurchaseAll = true
                purchaseAllTitle = getProductPrice(IAPProduct.IAP_ALL_FEATURES)
            }

            btnPurchaseAll.isClickable = enabledPurchaseAll
            tvPurchaseAllPrice.text = purchaseAllTitle

            if (purchaseAll) {
                ivPurchaseAllBackground.visibility = View.INVISIBLE
                btnPurchaseAll.backgroundTintList = ColorStateList.valueOf(-0xd93f45)
            }


            // init remove ads button
            var removeAdsTitle: String
            // Ad removal is judged by purchasedRemoveAds rather than isProductAvailable, but gets
            // the same completion string and tint.
            val removeAds = purchasedRemoveAds()
            if (removeAds) {
                removeAdsTitle = resources!!.getString(R.string.store_purchase_complete)
            } else {
                removeAdsTitle = getProductPrice(IAPProduct.IAP_REMOVE_ADS)
            }

            btnRemoveAds.isClickable = !removeAds
            btnRemoveAds.text = removeAdsTitle

            if (removeAds) {
                btnRemoveAds.backgroundTintList = ColorStateList.valueOf(-0xd93f45)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The transaction activity can return after this view is gone, so the refresh runs only
        // while the controller and its view are still alive.
        if (isViewDestroyed() || isBeingDestroyed || isDestroyed) {
            return
        }

        when (requestCode) {
            REQUEST_IN_APP -> updateIAPStatus()
        }
    }

    override fun layoutResID(): Int {
        return R.layout.controller_store3
    }


    ///  TEST AUTOMATION

    override fun taEnabled(): Boolean {
        return true
    }

    override fun taTestName(): String {
        return "StoreTA"
    }

    override fun taHandleCommands(cmd: TACommand, taUnit: VLTAUnit): Boolean {
        if (super.taHandleCommands(cmd, taUnit)) return true

        // cancel, exit and done all advance the script, leave through the back-button path, then
        // finish the flow, in that order.
        when (cmd.name()) {
            "cancel", "exit", "done" -> {
                TAScriptEngine.next()

                onBtnBack()

                taUnit.flow_finish(); return true
            }

            else -> return false
        }
    }

    companion object {
        /**
         * A Float, so the width division in adjustItemCellSize keeps the half item; without the
         * height cap this shows one full cell and half of the next.
         */
        const val STORE_ITEMS_PER_SCREEN = 1.5f
        private val STORE_ITEM_TITLE_HEIGHT = DpConverter.dpToPx(40)

        private val ITEM_SPACING = DpConverter.dpToPx(1)

        /**
         * Shared by purchase and restore, and matched in onActivityResult.
         */
        const val REQUEST_IN_APP = 1

        private val gItemNames = arrayOf("mosaic", "caption", "bgm", "effect", "transition", "adjust", "sticker", "label", "background", "recentstyle", "textstyle", "ad")
        private val gItemTitleResIDs = intArrayOf(R.string.store_item_mosaic, R.string.store_item_caption, R.string.store_item_bgm, R.string.store_item_sound_effect, R.string.store_item_transition, R.string.store_item_filter_adjustments, R.string.store_item_motion_sticker, R.string.store_item_motion_label, R.string.store_item_background, R.string.store_item_text_format, R.string.store_item_text_style, R.string.store_item_ad)
    }
}
