/*
 * Task screen with two swipeable pages, each a TaskItemFragment, under a custom tab strip.
 * initView builds one tab and one fragment per title in the same order, then hands the fragments
 * to a pager adapter and binds the tabs to the pager. initData refreshes the user info and listens
 * on the event bus for task counts to drive the two red badges. Destroying the screen posts a null
 * "notify_user_info" event to the bus.
 */
package com.solmenix.jdcmwzn.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import app.ads.AdUtils
import app.ads.UserSession
import app.ui.click.setOnSingleClickListener
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.ccc.weight.view.MTabLayout
import com.jallelin.common.ccc.weight.view.MediumBoldTextView
import com.jallelin.common.ccc.weight.view.addCustomTab
import com.jallelin.common.ccc.weight.view.bindViewPager
import com.solmenix.jdcmwzn.R
import com.solmenix.jdcmwzn.net.bean.TaskCompleteCountBean
import com.solmenix.jdcmwzn.ui.fragment.TaskItemFragment
import com.jeremyliao.liveeventbus.LiveEventBus

class TaskActivity:BaseActivity() {

    // 标题列表
    private val titles by lazy {
        // The position of a title here is passed to its fragment as the "index" argument and fixes
        // the order of both the tabs and the pages.
        listOf("每日任务", "答题任务")
    }
    // Fragment 列表
    private val fragments by lazy {
        // Empty until initView fills it, so the adapter must not be attached before the loop has
        // run.
        ArrayList<TaskItemFragment>()
    }

    override fun getLayoutRes(): Int = R.layout.activity_task

    override fun initData() {
        UserSession.refreshUserInfo()
        // The observer is bound to this activity's lifecycle, so badge updates stop once it is
        // destroyed; sticky, so the count posted last before this screen opened shows too. A null
        // bean counts as zero and hides both badges.
        LiveEventBus.get("task_count",TaskCompleteCountBean::class.java).observeSticky(this,object :
            Observer<TaskCompleteCountBean> {
            override fun onChanged(t: TaskCompleteCountBean?) {
                if ((t?.daytaskCount?:0)>0){
                    findViewById<TextView>(R.id.dayRedTv).visibility=View.VISIBLE
                    // This branch runs only when t and its count are non-null and positive, so a
                    // count of 3 shows "3", never "null".
                    findViewById<TextView>(R.id.dayRedTv).text=(t?.daytaskCount).toString()
                }else{
                    findViewById<TextView>(R.id.dayRedTv).visibility=View.GONE
                }
                if ((t?.subjectCount?:0)>0){
                    findViewById<TextView>(R.id.dtRedTv).visibility=View.VISIBLE
                    findViewById<TextView>(R.id.dtRedTv).text=(t?.subjectCount?:0).toString()
                }else{
                    findViewById<TextView>(R.id.dtRedTv).visibility=View.GONE
                }
            }

        })
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Also called in onResume, so AdUtils gets this activity again each time it returns to the
        // foreground.
        AdUtils.updateActivity(this)
        findViewById<ImageView>(R.id.leftBarImg).setOnSingleClickListener {
            finish()
        }
        findViewById<MediumBoldTextView>(R.id.titleBarTv).text="任务"

        // Tab i and page i come from the same pass. For example, index 1 gives the "答题任务" tab and
        // a fragment with index 1.
        for ((index, title) in titles.withIndex()) {
            val tab = findViewById<MTabLayout>(R.id.tabLayout).addCustomTab(R.layout.cash_tab_title_layout)
            val cashTitleTv = tab.findViewById<TextView>(R.id.tabNameTv)
            cashTitleTv.text = title
            //构建列表
            val fragment = TaskItemFragment.newInstance()
            val fragmentBundle = Bundle()
            fragmentBundle.putInt("index",index)
            fragment.arguments = fragmentBundle
            fragments.add(fragment)
        }

        val adapter: FragmentPagerAdapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getCount(): Int {
                return fragments.size
            }
            // Returns the prebuilt instance instead of creating one, so each page keeps the
            // arguments set in the loop above.
            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }
        }
        // 初始化ViewPager
        findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = titles.size
        findViewById<ViewPager>(R.id.viewPager).adapter = adapter
        //初始化TabLayout
        findViewById<MTabLayout>(R.id.tabLayout).bindViewPager(findViewById(R.id.viewPager), TabStyleListener())

    }

    override fun onDestroy() {
        super.onDestroy()
        // The payload is null; the event itself is the signal to whoever observes
        // "notify_user_info".
        LiveEventBus.get<Any>("notify_user_info").post(null)
    }

    override fun onResume() {
        super.onResume()
        AdUtils.updateActivity(this)
    }

}
