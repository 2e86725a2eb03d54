/*
 * Shows the user's list of cash items and the number of reward videos left today, and lets the
 * user cash out an item or watch a video. initView attaches the adapter and starts PinmoneyList,
 * which fills the adapter and enables or greys out tvPlayVideo depending on the remaining count.
 * Cashing out an item or finishing a video triggers PinmoneyList again, so the count and list
 * refresh after every successful action. Each request goes through onCallback with the shared
 * loadingDialog.
 */
package com.solmenix.jdcmwzn.ui.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.ads.AdUtils
import app.ads.UserSession
import app.ui.click.OnSingleClickListener
import app.ui.click.setOnSingleClickListener
import com.app.base.common.utils.ToastHelper
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.ccc.net.onCallback
import com.solmenix.jdcmwzn.R
import com.solmenix.jdcmwzn.net.apiService
import com.solmenix.jdcmwzn.net.bean.CashItemBean
import com.solmenix.jdcmwzn.ui.adapter.PinMoneyAdapter
import kotlinx.android.synthetic.main.activity_pin_money.*

/**
 * 捡钱的
 * */

class PinMoneyActivity : BaseActivity(), OnSingleClickListener {

    // Created lazily, so the list request started at 37 and the attachment at 39 both use this
    // same instance.
    private val adpter : PinMoneyAdapter by lazy {
        PinMoneyAdapter()
    }
    override fun getLayoutRes(): Int=R.layout.activity_pin_money

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        AdUtils.updateActivity(this)
        PinmoneyList()
        recyclerView.layoutManager = LinearLayoutManager (this)
        recyclerView.adapter = adpter
        leftBarImg.setOnClickListener {
            finish()
        }
        tvPlayVideo.setOnSingleClickListener(this)
        // Only taps on the child view lhq_tv_click request a cash-out; a null item at that
        // position is skipped.
        adpter.setOnItemChildClickListener{ adapter,  view,  position ->
            if(view.id == R.id.lhq_tv_click){
                val cashItemBean = adpter.getItem(position) as CashItemBean?
                cashItemBean?.let {
                    PinmoneyCash(it.id)
                }
            }
        }
    }

    var isCanLook = true

    // A successful cash-out shows a toast and reloads the list, so the cashed item's new state
    // comes from the server.
    private fun PinmoneyCash(cashId:String){
        apiService().PinmoneyCash(UserSession.getUserId(),cashId, ).onCallback(
            this@PinMoneyActivity,loadingDialog, successFun = {
                ToastHelper.showToast("提现成功")
                PinmoneyList()
            })
    }
    fun PinmoneyList(){
        // The remaining count is dayNumberCond minus dayVideoNum. For example, 5 and 5 give 0, so
        // the button is greyed and made unclickable. With 5 and 2, it stays active and the label
        // shows 3. The !! operators throw if data or either field is null.
        apiService().PinmoneyList(UserSession.getUserId()).onCallback(
            this@PinMoneyActivity,loadingDialog, successFun = {
                if(it.data?.dayNumberCond!!-it.data?.dayVideoNum!!<=0){
                    tvPlayVideo.isClickable =false
                    tvPlayVideo.background = getDrawable(R.drawable.bg_gary_cor)
                    lhq_tv_sycs.text = "今日剩余次数(0)"
                }else{
                    tvPlayVideo.isClickable =true
                    tvPlayVideo.background = getDrawable(R.drawable.bg_ff6a_f236_cor22)
                    lhq_tv_sycs.text = "今日剩余次数(${it.data?.dayNumberCond!!-it.data?.dayVideoNum!!})"
                }
                adpter.setList(it.data?.cashList)
                adpter.notifyDataSetChanged()
            })
    }
    /*捡钱视频*/
    private fun PinmoneyLookVideo(){
        // The server must answer with msg exactly "success" before the rewarded video plays. Any
        // other non-null message is shown as a toast.
        apiService().PinmoneyLookVideo(UserSession.getUserId()).onCallback(
            this@PinMoneyActivity,loadingDialog, successFun = {
                if(TextUtils.equals(it.msg,"success")){
                    // When the video completes, the list is reloaded so the remaining count drops.
                    AdUtils.showRewardedVideo("758", loadingDialog, completeFun = {
                        PinmoneyList()
                    })
                }else{
                    it.msg?.let { ToastHelper.showToast(it) }
                }
            })
    }

    // tvPlayVideo is the only view registered with this listener at 43.
    override fun onSingleClick(v: View) {
        when(v){
            tvPlayVideo->{
                    PinmoneyLookVideo()
            }
        }
    }
}
