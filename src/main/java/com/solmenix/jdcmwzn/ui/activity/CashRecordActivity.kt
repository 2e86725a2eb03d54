/*
 * Shows the user's withdrawal records. initView wires the back button, the title and the
 * RecyclerView to one adapter, and initData asks the server for the current user's records. It
 * hands the response's data to that same adapter.
 */
package com.solmenix.jdcmwzn.ui.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ads.UserSession
import app.ui.click.setOnSingleClickListener
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.ccc.net.onCallback
import com.solmenix.jdcmwzn.R
import com.solmenix.jdcmwzn.net.apiService
import com.solmenix.jdcmwzn.ui.adapter.CashRecordAdapter

/**
 * 提现记录: the user's withdrawals, newest as the server sends them.
 */
class CashRecordActivity : BaseActivity() {

    /**
     * Created on first use, so initView and initData share one instance.
     */
    private val adapter by lazy { CashRecordAdapter() }

    override fun getLayoutRes(): Int = R.layout.activity_cash_record

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.leftBarImg).setOnSingleClickListener {
            finish()
        }
        findViewById<TextView>(R.id.titleBarTv).text = "提现记录"
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun initData() {
        // The request carries the logged-in user's id, and onCallback is given this activity and
        // its loadingDialog.
        apiService().cashRecordListApi(UserSession.getUserId()).onCallback(this, loadingDialog) {
            adapter.setList(it.data)
        }
    }
}
