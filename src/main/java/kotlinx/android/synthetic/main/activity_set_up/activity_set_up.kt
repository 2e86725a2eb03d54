// What the kotlin-android-extensions plugin would generate for R.layout.activity_set_up (the plugin does not
// load in this build): one property per view id the code uses, looked up on the Activity.
package kotlinx.android.synthetic.main.activity_set_up

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.solmenix.jdcmwzn.R

val Activity.leftBarImg: ImageView get() = findViewById(R.id.leftBarImg)
val Activity.titleBarTv: TextView get() = findViewById(R.id.titleBarTv)
val Activity.userTv: TextView get() = findViewById(R.id.userTv)
val Activity.privateTv: TextView get() = findViewById(R.id.privateTv)
val Activity.loginOutTv: TextView get() = findViewById(R.id.loginOutTv)
val Activity.cancelTv: TextView get() = findViewById(R.id.cancelTv)
val Activity.text: TextView get() = findViewById(R.id.text)
