/*
 * Unchecks the option CheckBox whose label equals the text shown in an answer item's answer
 * TextView. The item View comes from itemRef. The search covers the activity's ll_1 container and
 * then ll_2, looking only at CheckBoxes that are direct children of each container's direct
 * ConstraintLayout children, and stops at the first match.
 */
package com.solmenix.jdcmwzn

import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.solmenix.jdcmwzn.net.bean.AnswerListBean
import kotlin.jvm.internal.Ref

class ClearAnswerListener(
    val itemRef: Ref.ObjectRef<*>,
    val position: Int,
    val activity: MainActivity,
    val flag: Boolean,
    val bean: AnswerListBean
) : View.OnClickListener {
    override fun onClick(v: View) {
        // itemRef.element must hold the item View containing R.id.answer; anything else throws
        // ClassCastException here.
        val answer = (itemRef.element as View).findViewById<TextView>(R.id.answer)
        // An empty answer slot has nothing to release, so no CheckBox is touched.
        if (!TextUtils.isEmpty(answer.text)) {
            // 取消与该答案文字相同的选项的勾选
            val ll1 = activity.findViewById<LinearLayout>(R.id.ll_1)
            for (j in 0 until ll1.childCount) {
                if (activity.findViewById<LinearLayout>(R.id.ll_1).getChildAt(j) is ConstraintLayout) {
                    val constraintLayout =
                        activity.findViewById<LinearLayout>(R.id.ll_1).getChildAt(j) as ConstraintLayout
                    for (k in 0 until constraintLayout.childCount) {
                        if (constraintLayout.getChildAt(k) is CheckBox) {
                            val checkBox = constraintLayout.getChildAt(k) as CheckBox
                            val boxText = checkBox.text
                            val text = (itemRef.element as View).findViewById<TextView>(R.id.answer).text
                            // TextUtils.equals compares content and treats two nulls as equal;
                            // e.g. answer "B" against boxes "A" and "B" in ll_1 unchecks "B".
                            if (TextUtils.equals(boxText, text)) {
                                checkBox.isChecked = false
                                // Returning here ends the whole click, so ll_2 is never searched
                                // and any later box with the same label stays checked.
                                return
                            }
                        }
                    }
                }
            }
            // Reached only when no CheckBox in ll_1 matched the answer text.
            val ll2 = activity.findViewById<LinearLayout>(R.id.ll_2)
            for (j in 0 until ll2.childCount) {
                if (activity.findViewById<LinearLayout>(R.id.ll_2).getChildAt(j) is ConstraintLayout) {
                    val constraintLayout =
                        activity.findViewById<LinearLayout>(R.id.ll_2).getChildAt(j) as ConstraintLayout
                    for (k in 0 until constraintLayout.childCount) {
                        if (constraintLayout.getChildAt(k) is CheckBox) {
                            val checkBox = constraintLayout.getChildAt(k) as CheckBox
                            val boxText = checkBox.text
                            val text = (itemRef.element as View).findViewById<TextView>(R.id.answer).text
                            if (TextUtils.equals(boxText, text)) {
                                checkBox.isChecked = false
                                return
                            }
                        }
                    }
                }
            }
        }
    }

}
