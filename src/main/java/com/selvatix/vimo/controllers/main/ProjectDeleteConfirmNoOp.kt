/*
 * A function object that takes no arguments and does nothing.
 */
package com.selvatix.vimo.controllers.main

private object ProjectDeleteConfirmNoOp : () -> Unit {
    override fun invoke() = Unit
}
