// What the kotlin-android-extensions plugin would generate for R.layout.activity_my_wallet_2 (the plugin does not
// load in this build): one property per view id the code uses, looked up on the Activity.
package kotlinx.android.synthetic.main.activity_my_wallet_2

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.solmenix.jdcmwzn.R
import com.solmenix.jdcmwzn.weight.view.NumberAnimTextView

val Activity.cqgMoneyTv: TextView get() = findViewById(R.id.cqgMoneyTv)
val Activity.cqgImg: ImageView get() = findViewById(R.id.cqgImg)
val Activity.cqgLottieView: LottieAnimationView get() = findViewById(R.id.cqgLottieView)
val Activity.leftBarImg: ImageView get() = findViewById(R.id.leftBarImg)
val Activity.rightBarTv: TextView get() = findViewById(R.id.rightBarTv)
val Activity.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
val Activity.txtj: TextView get() = findViewById(R.id.txtj)
val Activity.tvVideoNum: TextView get() = findViewById(R.id.tvVideoNum)
val Activity.tvPlayVideo: TextView get() = findViewById(R.id.tvPlayVideo)
val Activity.pzTv: TextView get() = findViewById(R.id.pzTv)
val Activity.okTv: TextView get() = findViewById(R.id.okTv)
val Activity.couponMoneyTv: NumberAnimTextView get() = findViewById(R.id.couponMoneyTv)
val Activity.incomeTv: TextView get() = findViewById(R.id.incomeTv)
