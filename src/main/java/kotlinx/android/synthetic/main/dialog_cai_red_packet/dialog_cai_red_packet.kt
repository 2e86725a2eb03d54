// What the kotlin-android-extensions plugin would generate for R.layout.dialog_cai_red_packet (the plugin does not
// load in this build): one property per view id the code uses, looked up on the Dialog.
package kotlinx.android.synthetic.main.dialog_cai_red_packet

import android.app.Dialog
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.solmenix.jdcmwzn.R

val Dialog.desTv: TextView get() = findViewById(R.id.desTv)
val Dialog.bgLotAnim2: LottieAnimationView get() = findViewById(R.id.bgLotAnim2)
val Dialog.caiView: TextView get() = findViewById(R.id.caiView)
val Dialog.topImg: TextView get() = findViewById(R.id.topImg)
val Dialog.closeTv: TextView get() = findViewById(R.id.closeTv)
