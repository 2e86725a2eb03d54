/*
 * Holds a mutable tip and check flag; equality compares references, not fields.
 */
package com.solmenix.jdcmwzn.net.bean

class GuideBean(var tip : String,var isCheck : Boolean) {
}
