/*
 * Keeps activity.selectedAnswers and the blank slots in ll_answer in step with a CheckBox toggle.
 * Checking records the option, hides the item view's bk label and writes the option into the first
 * empty slot; once the number of selections reaches the length of rightanswer, it submits the
 * answers in slot order. Unchecking drops the option and empties any slot showing it. Both paths
 * look up ll_answer afresh on each access, so that layout must be present in the activity.
 */
package com.solmenix.jdcmwzn

import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.solmenix.jdcmwzn.net.bean.AnswerListBean
import com.solmenix.jdcmwzn.net.bean.AnswerListOptionBean
import kotlin.jvm.internal.Ref

/**
 * Tracks chosen options in activity.selectedAnswers and fills the blank slots, which are the TextView
 * children of FrameLayouts inside ll_answer.
 */
class AnswerCheckChangeListener(private val itemViewRef: Ref.ObjectRef<View?>,
                                private val option: AnswerListOptionBean,
                                private val index: Int,
                                private val activity: MainActivity,
                                private val flag: Boolean,
                                private val answerList: AnswerListBean
                                ) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
        val cb  = (itemViewRef.element!!.findViewById(R.id.cb) as CheckBox)
        val idx = "${cb.tag}"
        if (isChecked == true) {
            // Entries are keyed by the item text shown in a slot, so a second option with the same
            // item overwrites the first entry and the count does not grow.
            activity.selectedAnswers.put("${option.item}", "${option.answer}")
            (itemViewRef.element!!.findViewById(R.id.bk) as TextView).visibility = View.INVISIBLE
            // Slots are searched in child order, and only TextViews directly inside FrameLayouts
            // count; other children of ll_answer are skipped.
            for (j in 0 until activity.findViewById<LinearLayout>(R.id.ll_answer).childCount) {
                if (activity.findViewById<LinearLayout>(R.id.ll_answer).getChildAt(j) is FrameLayout) {
                    for (i in 0 until (activity.findViewById<LinearLayout>(R.id.ll_answer)
                        .getChildAt(j) as FrameLayout).childCount) {
                        if ((activity.findViewById<LinearLayout>(R.id.ll_answer)
                                .getChildAt(j) as FrameLayout).getChildAt(i) is TextView) {
                            val tv =
                                ((activity.findViewById<LinearLayout>(R.id.ll_answer)
                                    .getChildAt(j) as FrameLayout).getChildAt(i) as TextView)
                            // The first empty slot wins: with slots [C, empty, empty], checking A
                            // fills the second one.
                            if (TextUtils.isEmpty(tv.text)) {
                                tv.text = option.item
                                // Submits once the selection count equals rightanswer's length,
                                // the values in slot order: slots showing [C, A] send C's value,
                                // then A's, as "3,1", with all spaces removed.
                                if (answerList.rightanswer.length == activity.selectedAnswers.size) {
                                    val slots = activity.findViewById<LinearLayout>(R.id.ll_answer)
                                    //提交答案
                                    activity.submitAnswerApi(
                                        activity.curAnswerIndexid,
                                        (0 until slots.childCount).mapNotNull { activity.selectedAnswers["${slots.getChildAt(it).findViewById<TextView>(R.id.answer).text}"] }
                                            .toString().replace("[", "")
                                            .replace("]", "").replace(" ", "")
                                    )
                                }
                                // Returning stops the scan, so one check fills one slot; if every
                                // slot is taken, the option stays in selectedAnswers without being
                                // shown and nothing is submitted.
                                return
                            }
                        }
                    }
                }
            }
        } else {
            activity.selectedAnswers.remove("${option.item}")
            for (j in 0 until activity.findViewById<LinearLayout>(R.id.ll_answer).childCount) {
                if (activity.findViewById<LinearLayout>(R.id.ll_answer).getChildAt(j) is FrameLayout) {
                    for (i in 0 until (activity.findViewById<LinearLayout>(R.id.ll_answer)
                        .getChildAt(j) as FrameLayout).childCount) {
                        if ((activity.findViewById<LinearLayout>(R.id.ll_answer)
                                .getChildAt(j) as FrameLayout).getChildAt(i) is TextView) {
                            val tv =
                                ((activity.findViewById<LinearLayout>(R.id.ll_answer)
                                    .getChildAt(j) as FrameLayout).getChildAt(i) as TextView)
                            // Unlike the check path, this loop has no early return, so every slot
                            // showing this item is cleared.
                            if (TextUtils.equals(tv.text, option.item)) {
                                tv.text = ""
                            }
                        }
                    }
                }
            }
        }
    }
}
