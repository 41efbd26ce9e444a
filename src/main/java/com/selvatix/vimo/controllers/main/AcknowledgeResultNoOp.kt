/*
 * A function object that takes one Int and ignores it.
 */
package com.selvatix.vimo.controllers.main

private object AcknowledgeResultNoOp : (Int) -> Unit {
    override fun invoke(p1: Int) = Unit
}
