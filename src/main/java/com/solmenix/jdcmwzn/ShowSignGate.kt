/*
 * Wraps a function and runs it unchanged when invoked.
 */
package com.solmenix.jdcmwzn

class ShowSignGate(private val showSignFun: Function0<Unit>) : () -> Unit {
    override fun invoke() {
        showSignFun()
    }
}
