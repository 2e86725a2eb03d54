/*
 * Declares the task-screen callbacks a presenter invokes with guide-step, cash-speed, cash-out and
 * task responses, each possibly null.
 */
package app.ui.contract

import com.solmenix.jdcmwzn.net.bean.CashSpeedBean
import com.solmenix.jdcmwzn.net.bean.GetTaskGodBean
import com.solmenix.jdcmwzn.net.bean.GuideStepBean

/**
 * 任务神
 */
interface TaskGodView : BaseView {
    fun guideTaskgodwealthApiSuccess(data: GuideStepBean?)
    fun getgodCashApiSuccess(data: CashSpeedBean?)
    fun getcashSpeedApiSuccess(data: CashSpeedBean?)
    fun GetTaskgodTaskSuccess(data: GetTaskGodBean?)
}
