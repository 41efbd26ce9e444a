/*
 * Groups FAQ questions under one category name, with an empty list by default.
 */
package com.selvatix.vimo.controllers.tutorial.model

data class FAQ (
    val category: String,
    val questions: List<Question> = arrayListOf()
)
