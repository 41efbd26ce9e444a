/*
 * Base for per-asset reward handling: subclasses supply resource ids, expiry state and refresh
 * logic, and this class turns the package and button ids into strings through the context's
 * resources.
 */
package com.selvatix.vimo.controllers.editor.deco_add

import android.content.Context

abstract class RewardDelegator(private val context: Context) {
    protected abstract fun setRewardExpired(isRewardExpired: Boolean)
    abstract fun isFreeUser(): Boolean
    abstract fun isRewardExpired(): Boolean
    abstract val pkgDescResId: Int
    abstract val watchAdBtnDescResId: Int
    abstract val watchPopupDescResId: Int

    fun getPkgDesc(): String {
        return context.resources.getString(pkgDescResId)
    }

    fun getWatchAdBtnDesc(): String {
        return context.resources.getString(watchAdBtnDescResId)
    }

    abstract fun refreshRewardedTime()
    abstract fun updateRewardExpiration()
}
