/*
 * Holds a single non-null integer hp value.
 */
package com.solmenix.jdcmwzn.net.bean

data class PhysicalPowerBean(
    val hp: Int
) {
}
