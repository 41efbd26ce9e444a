package com.selvatix.vimo

import android.app.Application
import com.selvatix.vimo.controllers.tutorial.model.TutorialDataManager
import com.selvatix.vimo.fcm.FCMNotiChannelManager
import com.selvatix.vimo.manager.DeviceManager
import com.selvatix.vimo.manager.NetworkStateManager
import com.syletia.vimomodule.VimoModuleInfo
import com.syletia.vimoutil.util.DpConverter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/**
 * Builds the Dagger graph and sets up what the splash and the managers read before the first
 * screen opens.
 */
class VLLOApplication : Application() {

    override fun onCreate() {
        super.onCreate()

        // The graph comes first: DeviceManager.setup asks it for the device analyzers.
        appComponent = DaggerApplicationComponent.factory().create(this)

        VimoModuleInfo.appContext = this
        DpConverter.mContext = this
        AppSupportUtil.setContext(this)

        DeviceManager.setup(this)
        NetworkStateManager.setup(this)
        // Room refuses the main thread; the tutorial database is ready before the first screen.
        runBlocking(Dispatchers.IO) { TutorialDataManager.setUp(this@VLLOApplication) }

        FCMNotiChannelManager.setup(this)
    }

    companion object {
        /**
         * Kotlin callers read it both as a property and as getAppComponent().
         */
        @get:JvmName("appComponentValue")
        lateinit var appComponent: ApplicationComponent
            private set

        @JvmStatic
        fun getAppComponent(): ApplicationComponent = appComponent
    }
}
