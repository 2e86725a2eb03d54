/*
 * Listens for package install and removal broadcasts. It keeps the last installed package name
 * under the "packageName" key of AppStorageHelper and posts a refresh event after each install.
 */
package com.solmenix.jdcmwzn.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.jeremyliao.liveeventbus.LiveEventBus

import app.ads.AppStorageHelper

class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == Intent.ACTION_PACKAGE_ADDED) {
            // The data has the form package:<name>, so dropping 8 characters leaves the name. The
            // !! throws when no data is attached.
            val packageName = intent.dataString!!.substring(8)
            val appStorageHelper = AppStorageHelper(context)
            appStorageHelper.saveString("packageName",packageName)
            //通知刷新
            LiveEventBus.get<Any?>("bus_key_csd_refresh").post(null)
        }
        if (intent.action == Intent.ACTION_PACKAGE_REMOVED) {
            println("卸载了:" + intent.dataString + "包名的程序")
            val appStorageHelper = AppStorageHelper(context)
            appStorageHelper.saveString("packageName","")
        }
    }
}
