/*
 * Wires each settings row to one action. Store, tutorial and help push new controllers on the main
 * router; store and tutorial pop themselves through a delegate when done. Review, privacy and the
 * follow-us buttons start outside activities, and exit asks through a dialog before finishing the
 * activity. Every tap, and back, logs a VLUserAnalytics event before acting. The binding is made
 * in connectViewBinding and used in onViewBound, so handlers and the version text are set only
 * once the view exists.
 */
package com.selvatix.vimo.controllers

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.bluelinelabs.conductor.changehandler.SimpleSwapChangeHandler
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler
import com.selvatix.vimo.AppSupportUtil
import com.selvatix.vimo.R
import com.selvatix.vimo.VLLOApplication
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.controllers.store.StoreControllerBase
import com.selvatix.vimo.controllers.tutorial.controller.HelpController
import com.selvatix.vimo.controllers.tutorial.controller.MainTutorialController
import com.selvatix.vimo.controllers.utils.CommonUIHelper
import com.selvatix.vimo.controllers.utils.DialogController
import com.selvatix.vimo.databinding.ControllerSettingsV2Binding
import com.syletia.vimoutil.customer_data.VLUserAnalytics

/**
 * The settings screen pushed from the main menu: premium store, tutorial, help, review, privacy
 * policy, exit, the follow-us links, and the app version. The YouTube button has no channel link
 * anywhere in the code, so it stays inert.
 */
class SettingsController : ControllerBase {

    /**
     * Null until connectViewBinding runs; the safe calls below leave the views untouched while it
     * is null.
     */
    private var binder: ControllerSettingsV2Binding? = null

    constructor() : super()
    constructor(args: Bundle) : super(args)

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        binder = ControllerSettingsV2Binding.inflate(inflater, container, false)
        return binder!!
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        setVersionText()
        addEventHandlers()
    }

    /**
     * Back is always reported as handled: when the base class does not take it, this screen pops
     * itself from the main router.
     */
    override fun controlledHandleBack(): Boolean {
        if (!super.controlledHandleBack()) {
            onBtnBack()
        }
        return true
    }

    private fun addEventHandlers() {
        binder?.let {
            it.btnBack.setOnControlledClickListener(LOCK_DURATION_LONG) { onBtnBack() }
            it.itemVlloPremium.setOnControlledClickListener(LOCK_DURATION_LONG) { onItemStore() }
            it.itemTutorial.setOnControlledClickListener(LOCK_DURATION_LONG) { onItemTutorial() }
            it.itemHelp.setOnControlledClickListener(LOCK_DURATION_LONG) { onItemHelp() }
            it.itemReview.setOnControlledClickListener(LOCK_DURATION_LONG) { onItemReview() }
            it.itemPrivacy.setOnControlledClickListener(LOCK_DURATION_LONG) { onItemPrivacyPolicy() }
            it.itemExit.setOnControlledClickListener(LOCK_DURATION_LONG) { onItemAppQuit() }
            it.btnFacebook.setOnControlledClickListener(LOCK_DURATION_LONG) { onItemVisitFacebook() }
            it.btnInstagram.setOnControlledClickListener(LOCK_DURATION_LONG) { onItemVisitInstagram() }
        }
    }

    private fun setVersionText() {
        // Without an application context the version text is left as laid out; otherwise it reads
        // "Ver " followed by the package's versionName.
        val context = applicationContext ?: return
        val versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        binder?.textAppVersionCode?.text = "Ver $versionName"
    }

    private fun onBtnBack() {
        VLUserAnalytics.onEvent("btnBack")
        popCurrentControllerFromMainRouter()
    }

    private fun onItemStore() {
        VLUserAnalytics.onEvent("itemStore")

        // Each tap builds a new store controller, since its module is unscoped. Its completion
        // pops it, which returns to settings.
        val storeController = VLLOApplication.appComponent.createStoreController()
        storeController.delegate = object : StoreControllerBase.Delegate {
            override fun onComplete(controller: StoreControllerBase) {
                popCurrentControllerFromMainRouter()
            }
        }
        // SimpleSwapChangeHandler(false) does not remove the settings view on push, so that view
        // stays in the container under the store.
        pushControllerOnMainRouter(newTransaction(storeController, SimpleSwapChangeHandler(false), SimpleSwapChangeHandler()))
    }

    private fun onItemTutorial() {
        VLUserAnalytics.onEvent("itemTutorial")
        // TAP_TUTORIAL is passed as the tap the tutorial opens on.
        pushTutorial(MainTutorialController.TAP_TUTORIAL)
    }

    private fun onItemHelp() {
        VLUserAnalytics.onEvent("itemHelp")
        pushControllerOnMainRouter(newTransaction(HelpController(), VerticalChangeHandler(false), VerticalChangeHandler()))
    }

    private fun pushTutorial(startTap: Int) {
        val controller = MainTutorialController(object : MainTutorialController.Delegate {
            override fun onComplete() {
                popCurrentControllerFromMainRouter()
            }
        }, startTap)
        // VerticalChangeHandler(false) keeps the settings view in the container while the tutorial
        // slides over it; the delegate's onComplete pops the tutorial.
        pushControllerOnMainRouter(newTransaction(controller, VerticalChangeHandler(false), VerticalChangeHandler()))
    }

    private fun onItemReview() {
        VLUserAnalytics.onEvent("itemReview")

        val goMarket = Intent(Intent.ACTION_VIEW)
        goMarket.addCategory(Intent.CATEGORY_DEFAULT)
        // The market: URI targets this package's store page. When no activity handles it,
        // ActivityNotFoundException is caught and the tap does nothing.
        goMarket.data = Uri.parse("market://details?id=com.selvatix.vimo")
        try { startActivity(goMarket) } catch (e: ActivityNotFoundException) { }
    }

    private fun onItemPrivacyPolicy() {
        VLUserAnalytics.onEvent("itemPrivacyPolicy")
        // visitURI catches any launch failure, so a device with no handler for the link leaves the
        // screen as it is.
        AppSupportUtil.visitURI(activity!!, LINK_PRIVACY_POLICY)
    }

    private fun onItemVisitFacebook() {
        VLUserAnalytics.onEvent("itemFacebook")
        AppSupportUtil.visitURI(activity!!, LINK_FACEBOOK)
    }

    private fun onItemVisitInstagram() {
        VLUserAnalytics.onEvent("itemInstagram")
        AppSupportUtil.visitURI(activity!!, LINK_INSTAGRAM)
    }

    /**
     * Asks first; the exit button closes the activity.
     */
    private fun onItemAppQuit() {
        VLUserAnalytics.onEvent("itemAppQuit")

        val controller = DialogController.Builder()
                .withTitleResID(R.string.setting_exit_popup_title)
                .addButton(null, R.string.common_exit)
                .addButton(null, R.string.common_no)
                .build()

        // The first button added, exit, is index 0 and finishes the activity; any other index does
        // nothing here, and the second callback is empty.
        CommonUIHelper.openDialogOnMainRouter(controller, { index ->
            if (index == 0) {
                activity?.finish()
            }
        }, {})
    }

    /**
     * Destinations of the outbound buttons, each opened through AppSupportUtil.visitURI.
     */
    companion object {
        private const val LINK_PRIVACY_POLICY = "https://www.videoapp.example/privacy-policy"
        private const val LINK_FACEBOOK = "https://www.facebook.com/example-page"
        private const val LINK_INSTAGRAM = "http://instagram.com/example-app"
    }
}
