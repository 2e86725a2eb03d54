package com.jallelin.common.ccc.weight.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.LayoutRes
import androidx.viewpager.widget.ViewPager
import app.ui.click.TabSelectionListener
import com.google.android.material.tabs.TabLayout

/**
 * A tab bar whose tabs are custom layouts ([addCustomTab]) and which follows a pager
 * ([bindViewPager]).
 */
open class MTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = com.google.android.material.R.attr.tabStyle
) : TabLayout(context, attrs, defStyleAttr)

/** Adds a tab showing [layoutRes] and returns that layout's view. */
fun MTabLayout.addCustomTab(@LayoutRes layoutRes: Int): View {
    val view = LayoutInflater.from(context).inflate(layoutRes, this, false)
    addTab(newTab().setCustomView(view))
    return view
}

/**
 * Ties the tabs to [viewPager] both ways and reports each tab's selection to [listener] with its
 * custom view, the current state first.
 */
fun MTabLayout.bindViewPager(viewPager: ViewPager, listener: TabSelectionListener) {
    getTabAt(viewPager.currentItem)?.takeIf { !it.isSelected }?.let { selectTab(it) }
    for (i in 0 until tabCount) {
        val tab = getTabAt(i) ?: continue
        if (tab.isSelected) listener.onTabSelected(tab, tab.customView)
        else listener.onTabUnselected(tab, tab.customView)
    }
    addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            if (viewPager.currentItem != tab.position) {
                viewPager.currentItem = tab.position
            }
            listener.onTabSelected(tab, tab.customView)
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
            listener.onTabUnselected(tab, tab.customView)
        }

        override fun onTabReselected(tab: TabLayout.Tab) {}
    })
    viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(this))
}
