/*
 * Declares the backend's endpoints as Retrofit methods. Each is a POST to a path relative to the
 * Retrofit base URL and returns an RxJava Observable, with the reply wrapped in BaseBean for one
 * object or BaseListBean for a list. The form-encoded calls send the user's uid plus any extra
 * fields under the names given in @Field. The WeChat login instead sends a LoginBody through the
 * configured converter, and the config call sends nothing. An implementation comes from
 * apiService(), and no request goes out until the Observable is subscribed.
 */
package com.solmenix.jdcmwzn.net

import com.jallelin.common.ccc.net.BaseBean
import com.jallelin.common.ccc.net.BaseListBean
import com.solmenix.jdcmwzn.net.bean.AdConfigBean
import com.solmenix.jdcmwzn.net.bean.AnswerListBean
import com.solmenix.jdcmwzn.net.bean.BubblesRedRewardBean
import com.solmenix.jdcmwzn.net.bean.CashListBean
import com.solmenix.jdcmwzn.net.bean.CashRecordListBean
import com.solmenix.jdcmwzn.net.bean.CashSpeedBean
import com.solmenix.jdcmwzn.net.bean.ContributeDetailBean
import com.solmenix.jdcmwzn.net.bean.DtRedRewardBean
import com.solmenix.jdcmwzn.net.bean.GetTaskGodBean
import com.solmenix.jdcmwzn.net.bean.GuideStepBean
import com.solmenix.jdcmwzn.net.bean.InviteBean
import com.solmenix.jdcmwzn.net.bean.InviteShareBean
import com.solmenix.jdcmwzn.net.bean.LoginBean
import com.solmenix.jdcmwzn.net.bean.OnlineRedRewardBean
import com.solmenix.jdcmwzn.net.bean.PhysicalPowerBean
import com.solmenix.jdcmwzn.net.bean.PiggyBankBean
import com.solmenix.jdcmwzn.net.bean.RedCouponBean
import com.solmenix.jdcmwzn.net.bean.RedCouponsBean
import com.solmenix.jdcmwzn.net.bean.SignInListBean
import com.solmenix.jdcmwzn.net.bean.SubmitAnswerBean
import com.solmenix.jdcmwzn.net.bean.TaskCompleteCountBean
import com.solmenix.jdcmwzn.net.bean.TaskItemBean
import com.solmenix.jdcmwzn.net.bean.TimeLongReportBean
import com.solmenix.jdcmwzn.net.bean.UserInfoBean
import com.solmenix.jdcmwzn.net.body.LoginBody

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface AppApiService {

    @FormUrlEncoded
    @POST("User/userInfo")
    fun userInfoApi(@Field("uid") uid: String?): Observable<BaseBean<UserInfoBean>>

    //微信登录
    @POST("Login/wechatLogic")
    fun loginWXApi(@Body body: LoginBody): Observable<BaseBean<LoginBean>>

    /**
     * Logout and account cancellation reply with BaseBean<Any>, so callers read only the wrapper,
     * not a typed payload.
     */
    @FormUrlEncoded
    @POST("Login/loginOut")
    fun loginOutApi(@Field("uid") uid: String?): Observable<BaseBean<Any>>

    /**
     * Same uid-only form as logout; only the path differs.
     */
    @FormUrlEncoded
    @POST("User/cancell")
    fun loginCancelApi(@Field("uid") uid: String?): Observable<BaseBean<Any>>

    @POST("System/config")
    fun getAdConfigApi(): Observable<BaseBean<AdConfigBean>>

    //看激励视频恢复体力
    @FormUrlEncoded
    @POST("User/hpRestore")
    fun watchVideoApi(
        @Field("uid") uid: String?,
        @Field("type") type: Int
        ): Observable<BaseBean<PhysicalPowerBean>>

    /**
     * The ad record sends ad_type as a string and user_active as an integer, both under their
     * snake_case field names.
     */
    @FormUrlEncoded
    @POST("Ad/adRecord")
    fun adRecordApi(
        @Field("uid") uid: String?,
        @Field("ad_type") ad_type: String,
        @Field("user_active") user_active: Int
    ): Observable<BaseBean<Any>>

    /**
     * The question list comes back as a BaseListBean; limit is passed through unchanged.
     */
    @FormUrlEncoded
    @POST("Subject/getSubject")
    fun getAnswerListApi(@Field("uid") uid: String?, @Field("limit") limit: Int): Observable<BaseListBean<AnswerListBean>>

    /**
     * A null id or answer is left out of the form, just as a null uid is.
     */
    @FormUrlEncoded
    @POST("Subject/answerSubject")
    fun submitAnswerApi(
        @Field("uid") uid: String?,
        @Field("id") id: Int?,
        @Field("answer") answer: String?
    ): Observable<BaseBean<SubmitAnswerBean>>

    /**
     * Answering with video replies with UserInfoBean, the same type that User/userInfo returns.
     */
    @FormUrlEncoded
    @POST("Subject/lookVideoDouble")
    fun answerLookVideoApi(@Field("uid") uid: String?, @Field("type") type: Int):Observable<BaseBean<UserInfoBean>>

    /**
     * Question tasks share TaskItemBean with the Everydaytask list, so one item type serves both
     * task lists.
     */
    @FormUrlEncoded
    @POST("Tasksubject/taskData")
    fun answerTaskListApi(@Field("uid") uid: String?):Observable<BaseListBean<TaskItemBean>>

    /**
     * taskId is a String here and in Everydaytask/complete, but an Int in Taskgodwealth/complete.
     */
    @FormUrlEncoded
    @POST("Tasksubject/complete")
    fun answerTaskCompleteApi(@Field("uid") uid: String?, @Field("taskId") taskId: String?):Observable<BaseBean<RedCouponsBean>>


    /**
     * Completion counts come back as a single object, not a list.
     */
    @FormUrlEncoded
    @POST("Everydaytask/completeCount")
    fun taskCompleteCountApi(@Field("uid") uid: String?):Observable<BaseBean<TaskCompleteCountBean>>


    /**
     * Same uid-only request and TaskItemBean list as Tasksubject/taskData, under the daily-task
     * path.
     */
    @FormUrlEncoded
    @POST("Everydaytask/everyday")
    fun everydayTaskListApi(@Field("uid") uid: String?):Observable<BaseListBean<TaskItemBean>>

    /**
     * Daily-task, question-task and sign-in completions all reply with RedCouponsBean.
     */
    @FormUrlEncoded
    @POST("Everydaytask/complete")
    fun everydayTaskCompleteApi(@Field("uid") uid: String?, @Field("taskId") taskId: String?):Observable<BaseBean<RedCouponsBean>>

    //签到
    @FormUrlEncoded
    @POST("Signin/signIn")
    fun signInApi(@Field("uid") uid: String?, @Field("signId") signId: String?): Observable<BaseBean<RedCouponsBean>>

    /**
     * The sign-in list is a BaseListBean; signing in goes through signInApi with a signId.
     */
    @FormUrlEncoded
    @POST("Signin/signinTask")
    fun signInListApi(@Field("uid") uid: String?): Observable<BaseListBean<SignInListBean>>

    /**
     * Cashing a red coupon takes its redCouponsId and replies with RedCouponBean, singular, unlike
     * RedCouponsBean.
     */
    @FormUrlEncoded
    @POST("Getcash/redCouponsCash")
    fun redCouponsCashApi(@Field("uid") uid: String?, @Field("redCouponsId") redCouponsId: String?):Observable<BaseBean<RedCouponBean>>

    /**
     * Cash history arrives as a list of CashRecordListBean.
     */
    @FormUrlEncoded
    @POST("Getcash/getCashRecord")
    fun cashRecordListApi(@Field("uid") uid: String?):Observable<BaseListBean<CashRecordListBean>>

    @FormUrlEncoded
    @POST("Apprentice/invitation")
    fun inviteShareApi(@Field("uid") uid: String?):Observable<BaseBean<InviteShareBean>>

    @FormUrlEncoded
    @POST("Apprentice/getData")
    fun inviteApi(@Field("uid") uid: String?):Observable<BaseBean<InviteBean>>

    /**
     * The invite code goes under invite_code, and the reply carries no typed data.
     */
    @FormUrlEncoded
    @POST("Apprentice/inputInviteCode")
    fun inviteCodeApi(@Field("uid") uid: String?, @Field("invite_code") invite_code: String?):Observable<BaseBean<Any>>

    /**
     * Contribution details come back as a list, unlike the single-object invite calls above.
     */
    @FormUrlEncoded
    @POST("Apprentice/detail")
    fun contributeDetailApi(@Field("uid") uid: String?):Observable<BaseListBean<ContributeDetailBean>>

    /**
     * Reading the piggy bank returns PiggyBankBean, while withdrawing from it via getMoney returns
     * only the wrapper.
     */
    @FormUrlEncoded
    @POST("Piggybank/cumulative")
    fun piggyBankApi(@Field("uid") uid: String?):Observable<BaseBean<PiggyBankBean>>

    @FormUrlEncoded
    @POST("Piggybank/getMoney")
    fun piggyBankGetApi(@Field("uid") uid: String?):Observable<BaseBean<Any>>

    /**
     * Getcash/cashList and Pinmoney/cashList both reply with CashListBean.
     */
    @FormUrlEncoded
    @POST("Getcash/cashList")
    fun cashListApi(@Field("uid") uid: String?):Observable<BaseBean<CashListBean>>

    /**
     * The Kotlin parameter id is sent as redCouponsId; a null ad_type is omitted from the form.
     */
    @FormUrlEncoded
    @POST("Getcash/getcashLookVideo")
    fun cashLookVideo(@Field("uid") uid: String?, @Field("ad_type") ad_type: String?,@Field("redCouponsId") id: String?):Observable<BaseBean<Any>>

    //引导任务
    @FormUrlEncoded
    @POST("Taskguide/taskNum")
    fun guideStepApi(@Field("uid") uid: String?, @Field("guide_ver") guide_ver: String?):Observable<BaseBean<GuideStepBean>>

    //上报引导步骤
    @FormUrlEncoded
    @POST("Taskguide/taskStepReport")
    fun guideStepUpApi(@Field("uid") uid: String?, @Field("step") step: Int):Observable<BaseBean<Any>>

    //领取引导奖励
    @FormUrlEncoded
    @POST("Taskguide/getReward")
    fun guideStepGetApi(@Field("uid") uid: String?):Observable<BaseBean<GuideStepBean>>

    //膨胀红包
    @FormUrlEncoded
    @POST("Redpackage/inflationRed")
    fun inflationRedApi(@Field("uid") uid: String?):Observable<BaseBean<BubblesRedRewardBean>>

    //冒泡奖励红包
    @FormUrlEncoded
    @POST("Redpackage/bubblesRedReward")
    fun bubblesRedRewardApi(@Field("uid") uid: String?):Observable<BaseBean<BubblesRedRewardBean>>

    /**
     * Like the other Redpackage calls, this sends only uid; its reply type DtRedRewardBean is its
     * own.
     */
    @FormUrlEncoded
    @POST("Redpackage/dtredReward")
    fun dtRedRewardApi(@Field("uid") uid: String?):Observable<BaseBean<DtRedRewardBean>>

    //在线奖励红包
    @FormUrlEncoded
    @POST("Redpackage/onlineRedReward")
    fun onlineRedRewardApi(@Field("uid") uid: String?):Observable<BaseBean<OnlineRedRewardBean>>

    //上报时长
    @FormUrlEncoded
    @POST("user/timeLongReport")
    fun timeLongReportApi(@Field("uid") uid: String?,@Field("timeLong") timeLong: Int):Observable<BaseBean<TimeLongReportBean>>

    //财神任务
    @FormUrlEncoded
    @POST("Taskgodwealth/getTask")
    fun GetTaskgodTask(@Field("uid") uid: String?):Observable<BaseBean<GetTaskGodBean>>

    //提现速度展示
    @FormUrlEncoded
    @POST("Taskgodwealth/getcashSpeed")
    fun getcashSpeedApi(@Field("uid") uid: String?):Observable<BaseBean<CashSpeedBean>>

    //提现
    @FormUrlEncoded
    @POST("Taskgodwealth/getcash")
    fun getgodCashApi(@Field("uid") uid: String?):Observable<BaseBean<CashSpeedBean>>

    //完成财神任务
    @FormUrlEncoded
    @POST("Taskgodwealth/complete")
    fun guideTaskgodwealthApi(@Field("uid") uid: String?,@Field("taskId") taskId: Int):Observable<BaseBean<GuideStepBean>>


    //上报财神任务步骤
    @FormUrlEncoded
    @POST("Taskgodwealth/taskStepReport")
    fun guideGodStepUpApi(@Field("uid") uid: String?, @Field("taskId") taskId: Int,@Field("step") step: Int):Observable<BaseBean<Any>>


    //零花钱提现列表
    @FormUrlEncoded
    @POST("Pinmoney/cashList")
    fun PinmoneyList(@Field("uid") uid: String?):Observable<BaseBean<CashListBean>>

    /**
     * cashid is sent under the field name cashId.
     */
    @FormUrlEncoded
    @POST("Pinmoney/getCash")
    fun PinmoneyCash(@Field("uid") uid: String?,@Field("cashId") cashid: String?):Observable<BaseBean<Any>>

    /**
     * Only uid is sent here, while Getcash/getcashLookVideo also sends ad_type and redCouponsId.
     */
    @FormUrlEncoded
    @POST("Pinmoney/getcashLookVideo")
    fun PinmoneyLookVideo(@Field("uid") uid: String?):Observable<BaseBean<Any>>



}
