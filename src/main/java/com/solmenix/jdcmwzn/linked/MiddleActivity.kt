/*
 * Stores the masterId from the LinkedME link properties in its intent into UserSession, then
 * closes without showing anything.
 */
package com.solmenix.jdcmwzn.linked

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.ads.UserSession
import com.microquation.linkedme.android.util.LinkProperties

class MiddleActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //获取linkProperties，masterId
        intent.getParcelableExtra<LinkProperties>("lmLinkProperties")?.let {
            val masterId = it.getControlParams().get("masterId") as String?
            //保存masterId
            UserSession.saveMasterId(masterId)
        }
        // Runs even when the extra is missing, in which case nothing is saved.
        finish()
    }
}
