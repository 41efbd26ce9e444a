/*
 * Declares a top-level read-only banner list whose value is null.
 */
package com.selvatix.vimo.controllers.main

val updateBannerItemList: List<BannerItem>? = null
