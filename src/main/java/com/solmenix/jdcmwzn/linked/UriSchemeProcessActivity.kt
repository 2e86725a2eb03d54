/*
 * Passes a URI-scheme launch to the app's launcher activity with this intent's flags, then decides
 * in onResume whether LinkedME handles the link immediately, and closes.
 */
package com.solmenix.jdcmwzn.linked

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.microquation.linkedme.android.LinkedME

/**
 * UriScheme跳转中转页面
 * 以当前Intent的flags启动应用，应用被带到前台时让LinkedME立即处理跳转
 */
class UriSchemeProcessActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //激活应用
        val launchIntent = packageManager.getLaunchIntentForPackage(packageName)
        launchIntent?.flags = getIntent().flags
        startActivity(launchIntent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Keeps onResume testing the flags of the latest delivery, not the creating intent.
        setIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // The system sets this flag when an existing task was brought forward.
        if ((intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0){
            LinkedME.getInstance().setImmediate(true)
        }
        finish()
    }
}
