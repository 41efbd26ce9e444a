/*
 * Makes the in-app product type available under this package.
 */
package com.syletia.vimomodule.iap_module

typealias IAPProduct = com.selvatix.vimo.inapp.IAPProduct
