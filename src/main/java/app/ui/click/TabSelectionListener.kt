package app.ui.click

import android.view.View
import com.google.android.material.tabs.TabLayout

/**
 * Tab 选中监听
 */
interface TabSelectionListener {
    /**
     * 选中
     */
    fun onTabSelected(tab: TabLayout.Tab?, customView: View?)
    /**
     * 未选中
     */
    fun onTabUnselected(tab: TabLayout.Tab?, customView: View?)
}
