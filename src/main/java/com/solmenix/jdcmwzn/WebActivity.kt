package com.solmenix.jdcmwzn

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import app.ui.click.setOnSingleClickListener
import com.jallelin.common.ccc.base.BaseActivity

/**
 * Shows the page at the extra "url" in a WebView under the extra "title".
 */
class WebActivity : BaseActivity() {

    override fun getLayoutRes(): Int = R.layout.activity_web

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.leftBarImg).setOnSingleClickListener {
            finish()
        }
        findViewById<TextView>(R.id.titleBarTv).text = intent.getStringExtra("title")
        val webView = findViewById<WebView>(R.id.webView)
        // Links open inside this screen rather than in a browser.
        webView.webViewClient = WebViewClient()
        webView.loadUrl(intent.getStringExtra("url") ?: "")
    }

    override fun initData() {
    }
}
