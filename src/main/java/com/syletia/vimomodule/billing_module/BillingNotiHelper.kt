/*
 * Posts a setup-success notification under the billing context key through ObservingService, with
 * @Synchronized serializing concurrent calls.
 */
package com.syletia.vimomodule.billing_module

import com.syletia.vimoutil.observe.ObservingService

object BillingNotiHelper {
    const val BILLING_CONTEXT = "BillingContext"
    const val NOTI_SETUP_SUCCESS = "NotiSetupSuccess"

    @Synchronized
    fun successSetup() {
        ObservingService.postNotification(BILLING_CONTEXT, NOTI_SETUP_SUCCESS, null)
    }
}
