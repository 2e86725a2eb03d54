/*
 * Supplies a new HometmAnimation on every call, never a shared one.
 */
package com.solmenix.jdcmwzn

import com.solmenix.jdcmwzn.weight.HometmAnimation

object HometmAnimationFactory : () -> HometmAnimation {
    override fun invoke(): HometmAnimation {
        return HometmAnimation()
    }
}
