/*
 * Drives TaskPresenter and SignInPresenter against the TestServer for a newly created user,
 * storing each view callback's data in a map keyed by callback. Requests finish asynchronously, so
 * every check follows idle(). The task test also changes server state directly through apiService
 * between presenter calls, so the cash-speed count differs before and after a task step is
 * completed.
 */
package app.ui

import androidx.fragment.app.FragmentActivity
import app.ads.UserSession
import app.ui.contract.SignInView
import app.ui.contract.TaskGodView
import app.ui.presenter.SignInPresenter
import app.ui.presenter.TaskPresenter
import com.jallelin.common.ccc.net.onCallback
import com.jeremyliao.liveeventbus.LiveEventBus
import com.solmenix.jdcmwzn.TestServer
import com.solmenix.jdcmwzn.TestServer.idle
import com.solmenix.jdcmwzn.net.apiService
import com.solmenix.jdcmwzn.net.bean.CashSpeedBean
import com.solmenix.jdcmwzn.net.bean.GetTaskGodBean
import com.solmenix.jdcmwzn.net.bean.GuideStepBean
import com.solmenix.jdcmwzn.net.bean.SignInListBean
import com.solmenix.jdcmwzn.net.bean.TaskCompleteCountBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PresenterTest {
    private lateinit var activity: FragmentActivity
    /**
     * A missing key means that callback never ran.
     */
    private val got = mutableMapOf<String, Any?>()

    private val godView = object : TaskGodView {
        override fun guideTaskgodwealthApiSuccess(data: GuideStepBean?) { got["complete"] = data }
        override fun getgodCashApiSuccess(data: CashSpeedBean?) { got["getcash"] = data }
        override fun getcashSpeedApiSuccess(data: CashSpeedBean?) { got["speed"] = data }
        override fun GetTaskgodTaskSuccess(data: GetTaskGodBean?) { got["task"] = data }
    }

    @Before
    fun setUp() {
        // A new user in every test keeps task and sign-in progress from carrying over between
        // tests.
        TestServer.newUser()
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    @Test
    fun taskGodRequestsReachTheirViewCallbacks() {
        val presenter = TaskPresenter(activity, godView)
        presenter.loadGodTask()
        presenter.loadCashSpeed()
        idle()
        val task = got["task"] as GetTaskGodBean
        assertEquals(1, task.openTask)
        assertEquals(0, (got["speed"] as CashSpeedBean).currentCompleteNum)
        // Calls the guide step-up API for the task directly, bypassing the presenter, before the
        // presenter completes the task.
        apiService().guideGodStepUpApi(UserSession.getUserId(), task.taskId, 3).onCallback(null)
        idle()
        presenter.completeGodTask(task.taskId)
        idle()
        assertEquals(2, (got["complete"] as GuideStepBean).guideTaskNum) // one of three steps done
        presenter.loadCashSpeed()
        idle()
        // Completing the step raises the completed count from 0 to 1.
        assertEquals(1, (got["speed"] as CashSpeedBean).currentCompleteNum)
    }

    @Test
    fun aRefusedCashOutToastsAndSkipsTheView() {
        // A brand-new user's cash-out is refused, so the presenter shows a toast and never calls
        // getgodCashApiSuccess.
        TaskPresenter(activity, godView).godCashOut()
        idle()
        assertFalse(got.containsKey("getcash"))
        assertTrue(ShadowToast.getTextOfLatestToast().isNotEmpty())
    }

    @Test
    fun signInListReachesTheViewAndTheCountIsPosted() {
        var list: ArrayList<SignInListBean>? = null
        val counts = mutableListOf<TaskCompleteCountBean>()
        // The observer is registered before the presenter runs, so the posted count is captured.
        LiveEventBus.get("task_count", TaskCompleteCountBean::class.java).observeForever { counts += it }
        val presenter = SignInPresenter(activity, object : SignInView {
            override fun getSignInListApiSuccess(data: ArrayList<SignInListBean>?) { list = data }
        })
        presenter.loadSignInList()
        presenter.loadTaskCompleteCount()
        idle()
        // The server returns a seven-entry sign-in list, and the count is posted exactly once.
        assertEquals(7, list!!.size)
        assertEquals(1, counts.size)
    }
}
