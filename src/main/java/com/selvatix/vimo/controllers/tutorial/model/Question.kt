/*
 * Pairs one question's text with its answers, and has no answers by default.
 */
package com.selvatix.vimo.controllers.tutorial.model

data class Question (
    val question: String,
    val answer: List<Answer> = arrayListOf()
)
