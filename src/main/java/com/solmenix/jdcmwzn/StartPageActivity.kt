package com.solmenix.jdcmwzn

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.ads.AdUtils

/**
 * The launcher: shows the splash ad, then opens MainActivity. Started with isStartMain false (the
 * return from background in MyApp) it only closes after the ad.
 */
class StartPageActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AdUtils.showSplashAd(this) {
            if (intent.getBooleanExtra("isStartMain", true)) {
                startActivity(Intent(this, MainActivity::class.java))
            }
            finish()
        }
    }
}
