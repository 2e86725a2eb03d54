/*
 * Describes one quiz question and finds which option holds the right answer.
 */
package com.solmenix.jdcmwzn.net.bean

data class AnswerListBean(val id: Int, val media: MutableList<String>?,
                          val options: MutableList<AnswerListOptionBean>?,
                          val answer: Int, val title: String,val sort:String,
                          val tips_1: String, val tips_2: String,
                          val accumulateTrue: Int,
                          val continuityTrue: Int, val rightanswer: String) {

    fun findAnswerIndex(): Int {
        // Returns the first option whose item equals rightanswer, so duplicate items resolve to
        // the lower index.
        options?.forEachIndexed { index, answerListOptionBean ->
            if(answerListOptionBean?.item==rightanswer){
                return index
            }
        }
        // A null, empty or unmatched option list also yields 0, the same as a match at index 0.
        return 0
    }
}
