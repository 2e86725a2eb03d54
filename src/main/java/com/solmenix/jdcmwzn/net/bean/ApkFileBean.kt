/*
 * Holds an APK's nullable file name and path with a required package name.
 */
package com.solmenix.jdcmwzn.net.bean

class ApkFileBean(
    var fileName: String?,
    var filePath: String?,
    var packageName: String
)
