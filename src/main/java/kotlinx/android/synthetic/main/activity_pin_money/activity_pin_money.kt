// What the kotlin-android-extensions plugin would generate for R.layout.activity_pin_money (the plugin does not
// load in this build): one property per view id the code uses, looked up on the Activity.
package kotlinx.android.synthetic.main.activity_pin_money

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solmenix.jdcmwzn.R

val Activity.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
val Activity.leftBarImg: ImageView get() = findViewById(R.id.leftBarImg)
val Activity.tvPlayVideo: TextView get() = findViewById(R.id.tvPlayVideo)
val Activity.lhq_tv_sycs: TextView get() = findViewById(R.id.lhq_tv_sycs)
