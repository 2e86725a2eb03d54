/*
 * Screen that wires three buttons to the shared singleton click listeners and uses Glide to load
 * the texthb mipmap into its ImageView. Glide.with(this) ties the image load to this activity's
 * lifecycle.
 */
package com.solmenix.jdcmwzn.ui.activity

import android.graphics.drawable.Animatable
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.jallelin.common.ccc.base.BaseActivity
import com.solmenix.jdcmwzn.R

class TextActivity() : BaseActivity() {
    override fun getLayoutRes(): Int = R.layout.text_layout

    override fun initData() {}

    override fun initView(savedInstanceState: Bundle?) {
        // The same listener objects serve every instance of this screen, since each one is a
        // Kotlin object.
        findViewById<Button>(R.id.bt).setOnClickListener(ButtonOneClickListener)
        findViewById<Button>(R.id.bt2).setOnClickListener(ButtonTwoClickListener)
        findViewById<Button>(R.id.bt3).setOnClickListener(ButtonThreeClickListener)
        Glide.with(this)
            .load(R.mipmap.texthb).into(findViewById<ImageView>(R.id.iv))
    }

    private var anim2: Animatable? = null

}
