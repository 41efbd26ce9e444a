/*
 * Drives the splash screen: once the view is bound it starts analytics, checks storage
 * permissions, and either loads app resources right away or shows a permission explanation screen
 * that then triggers the system request. Loading runs on IO coroutines: the codec capacity check
 * runs alongside library, folder, GIF cache and bitmap pool setup. Only after both finish does the
 * main thread set up ads and replace this screen with the main controller, while submenu order and
 * resource loading carry on in the background. A denied request sends an analytics event and shows
 * a dialog whose exit paths finish the activity.
 */
package com.selvatix.vimo.controllers

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBinding
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.selvatix.vimo.AppConfig
import com.selvatix.vimo.R
import com.selvatix.vimo.VLLOApplication
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.controllers.utils.CommonUIHelper
import com.selvatix.vimo.controllers.utils.DialogController
import com.selvatix.vimo.databinding.ControllerSplashBinding
import com.selvatix.vimo.editor.common.submenu.SubmenuListOrderManager
import com.selvatix.vimo.manager.AdManager
import com.selvatix.vimo.manager.DeviceManager
import com.selvatix.vimo.manager.GIFCacheDirManager
import com.selvatix.vimo.manager.ResourceLoader
import com.syletia.swfinterface.SWFBitmapCacheManager
import com.syletia.vimomodule.billing_module.VLBusinessModel
import com.syletia.vimomodule.helper.AdjustHelper
import com.syletia.vimomodule.project.ProjectDefs
import com.syletia.vimomodule.project.ProjectManager
import com.syletia.vimomodule.project.compat_module.ProjectCompat
import com.syletia.vimoutil.FileUtil
import com.syletia.vimoutil.customer_data.FBCrash
import com.syletia.vimoutil.customer_data.VLUserAnalytics
import java.io.File
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplashController : SplashControllerBase {

    constructor(): super()
    constructor(args: Bundle?): super(args)

    /**
     * Returns true only when READ_EXTERNAL_STORAGE is granted and, on API 29 or lower,
     * WRITE_EXTERNAL_STORAGE is granted too; applicationContext must be non-null here or the !!
     * throws.
     */
    private fun arePermissionsGrantedAlready(): Boolean {
        var granted = true

        val context = applicationContext!!

        run {
            val result = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
            granted = result == PackageManager.PERMISSION_GRANTED
        }

        if (requiresWritePermission()) {
            val result = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            granted = granted && (result == PackageManager.PERMISSION_GRANTED)
        }

        return granted
    }

    private fun checkAndRequestPermissions() {
        FBCrash.log("SplashController::checkAndRequestPermissions()")

        if (arePermissionsGrantedAlready()) {
            loadAppResourcesInBackground()
        }
        else {
            // start perm desc controller
            startPermissionDescController()
        }
    }

    /**
     * Reached either directly from checkAndRequestPermissions or from onRequestPermissionsResult
     * after a grant.
     */
    private fun loadAppResourcesInBackground() {
        FBCrash.log("SplashController::loadAppResourcesInBackground()")

        val context = applicationContext!!

        // initialize singleton instances
        run {
            // Set on the calling thread before any coroutine starts, so the default project name
            // is already in place when the background setup below runs.
            ProjectDefs.PROJECT_DEFAULT_DISPLAY_NAME = context.resources.getString(R.string.project_display_name_untitled)
        }

        //  기타 필요한 작업은 launch 로 병렬 처리
        CoroutineScope(Dispatchers.IO).launch {
            FBCrash.log("SplashController::loading in background started")
            // coroutineScope suspends until both child launches complete, so the ad setup and
            // screen change launched after it wait for the codec check and the library and folder
            // setup.
            coroutineScope {
                launch {
                    // 기기 코덱 용량 체크
                    DeviceManager.checkMediaCodecCapacity()
                }

                // Steps in this block run in order; for example temp_subtitle is deleted
                // recursively and then recreated, so it starts empty on each load.
                launch {
                    // vimo lib setup routines
                    VLBusinessModel.setup(context)
                    ProjectCompat.shared().setup(context)
                    ProjectManager.setup()
                    ProjectManager.checkRecycleBin()

                    // setup local resources
                    FileUtil.deleteRecursive(File("${context.filesDir.absolutePath}/temp_subtitle"))
                    FileUtil.checkAndCreateFolder("${context.filesDir.absolutePath}/temp")
                    FileUtil.checkAndCreateFolder("${context.filesDir.absolutePath}/output")
                    FileUtil.checkAndCreateFolder("${context.filesDir.absolutePath}/cache")

                    FileUtil.checkAndCreateFolder("${context.filesDir.absolutePath}/temp_subtitle")

                    // initialize global cache directory for GIF
                    GIFCacheDirManager.setup(context)
                    // Cleanup runs after setup, once the GIF cache directory has been initialised.
                    GIFCacheDirManager.cleanUp()

                    // init main bitmap pool
                    SWFBitmapCacheManager.setup(context)
                }
            }

            // ad manager 는 여기서부터 main thread 에서 실행되게끔
            launch (Dispatchers.Main) {
                // Runs on the main dispatcher; if the view was destroyed in the meantime,
                // showNextScreen returns without navigating.
                AdManager.setup(context)

                // ready to enter next screen
                showNextScreen()
            }

            // Runs concurrently with the main-thread block, so the next screen may appear before
            // the submenu order and resources have finished loading.
            launch (Dispatchers.IO) {
                // load submenu order
                SubmenuListOrderManager.load(context)

                ResourceLoader.startLoading(context)
            }

            // Logged as soon as the two follow-up coroutines are launched; it does not wait for
            // them to complete.
            FBCrash.log("SplashController::loading in background finished")
        }
    }

    /**
     * Mirrors the check in arePermissionsGrantedAlready: READ plus WRITE on API 29 or lower, READ
     * only on newer versions, with READ always first in the array.
     */
    private fun permissionsToRequest(): Array<String> {
        var permissions: Array<String>? = null

        if (requiresWritePermission()) {
            permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        else {
            permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        }

        return permissions
    }

    private fun requiresWritePermission(): Boolean {
        // Example: API 29 gives true, API 30 gives false.
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q
    }

    /**
     * Both dialog callbacks finish the activity, so however the dialog closes, the app leaves this
     * screen.
     */
    private fun showExitDialog() {
        val dialogController = DialogController.Builder()
                .withTitleResID(R.string.no_permission_title)   // no permission related with storage
                .withDescResID(R.string.no_permission_desc)
                .addButton(null, R.string.common_exit)
                .build()

        CommonUIHelper.openDialogOnMainRouter(dialogController, {
            activity!!.finish()
        }, {
            activity!!.finish()
        })
    }

    internal fun showNextScreen() {
        // Guards against navigating after the view is gone, since the call can arrive late from
        // the loading coroutine.
        if (isViewDestroyed) return

        FBCrash.log("SplashController::showNextScreen()")

        val mainController = VLLOApplication.appComponent.createMainController()

        // Replaces the splash controller on the main router rather than pushing, using fade
        // transitions and the tag MainController.
        val transaction = ControllerBase.newTransaction(mainController, FadeChangeHandler(), FadeChangeHandler(), "MainController")
        ControllerBase.replaceTopControllerOnMainRouter(transaction)

        AdjustHelper.sendEvent("sc359i")
    }

    private fun startPermissionDescController() {
        FBCrash.log("SplashController::startPermissionDescController()")

        // The delegate's onComplete issues the system request with PERMISSION_REQUEST_CODE; the
        // answer arrives in onRequestPermissionsResult.
        val permissionController = PermissionRequestController(requiresWritePermission(), object : PermissionRequestController.Delegate {
            override fun onComplete() {
                // start requesting now
                requestPermissions(permissionsToRequest(), PERMISSION_REQUEST_CODE)
            }
        })

        // show with delay
        MainScope().launch {

            // The explanation screen is pushed only after PERMISSION_WAIT_MILLIS (500 ms).
            delay(PERMISSION_WAIT_MILLIS)

            val transaction = ControllerBase.newTransaction(permissionController, FadeChangeHandler(false), FadeChangeHandler() )
            ControllerBase.pushControllerOnMainRouter(transaction)
        }
    }

    private fun startVLLOAnalytics() {
        FBCrash.log("SplashController::startVLLOAnalytics()")

        val locale = Locale.getDefault()

        // isO3Country throws when the locale has no three-letter code; the two-letter country code
        // is used instead, and the same fallback applies to the language below.
        val countryCode = try {
            locale.isO3Country
        } catch (ex: Exception) {
            locale.country
        }

        val languageCode = try {
            locale.isO3Language
        } catch (ex: Exception) {
            locale.language
        }

        // Checks run in this order, so the first match wins; a user with both yearly and monthly
        // subscriptions is reported as annual.
        val purchaseStatus = when {
            VLBusinessModel.isInAppPremiumPurchased() -> "premium"
            VLBusinessModel.isSubsYearlyPurchased() -> "annual"
            VLBusinessModel.isSubsMonthlyPurchased() -> "monthly"
            VLBusinessModel.isSubsWeeklyPurchased() -> "weekly"
            else -> "none"
        }

        VLUserAnalytics.start(applicationContext!!, AppConfig.getUserIdentifier(), countryCode, languageCode, purchaseStatus)
    }

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        return ControllerSplashBinding.inflate(inflater, container, false)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Only the first entry decides the outcome, and it is READ_EXTERNAL_STORAGE as built
            // by permissionsToRequest; an empty array, as when the request is interrupted, is
            // treated as a denial.
            if (grantResults.isNotEmpty() && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                // load app resources finally
                loadAppResourcesInBackground()
            }
            else {
                // The analytics event is sent before the exit dialog opens.
                VLUserAnalytics.onCtx("permission:quit").sync()
                showExitDialog()
            }
        }
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        FBCrash.log("SplashController::onViewBound()")

        // Analytics starts on every bind, before and regardless of the permission outcome.
        startVLLOAnalytics()

        // check permissions
        checkAndRequestPermissions()
    }

    companion object {
        /**
         * Matched in onRequestPermissionsResult to pick out this controller's own request.
         */
        private const val PERMISSION_REQUEST_CODE = 257
        private const val PERMISSION_WAIT_MILLIS = 500L
    }
}
