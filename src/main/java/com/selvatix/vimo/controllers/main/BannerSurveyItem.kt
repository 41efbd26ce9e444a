/*
 * Banner entry with a background image resource, a link supplier, and an always-true default
 * condition.
 */
package com.selvatix.vimo.controllers.main

class BannerSurveyItem(name: String,
                       val bgImageResId: Int,
                       val getLink: () -> String,
                       displayCondition: () -> Boolean = { true } )
    : BannerItem(name,  displayCondition ) {}
