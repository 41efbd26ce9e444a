package com.selvatix.vimo.controllers.main

/**
 * A page of the update banner (UpdateBannerController): its name is sent with the banner click
 * event; displayCondition tells whether the banner is to be shown.
 */
abstract class BannerItem(val name: String,
                          val displayCondition: () -> Boolean = { true })
