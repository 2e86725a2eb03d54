/*
 * Restyles a tab's custom view as selection changes. The selected tab's tabNameTv label becomes
 * fully opaque and fake-bold. An unselected one drops to half opacity with normal weight.
 */
package com.solmenix.jdcmwzn.ui.activity

import android.view.View
import android.widget.TextView
import app.ui.click.TabSelectionListener
import com.google.android.material.tabs.TabLayout
import com.solmenix.jdcmwzn.R

class TabStyleListener:TabSelectionListener {
    override fun onTabSelected(tab: TabLayout.Tab?, customView: View?) {
        // A null custom view, or one without tabNameTv, turns both steps into no-ops.
        customView?.findViewById<TextView>(R.id.tabNameTv)?.alpha = 1f;
        customView?.findViewById<TextView>(R.id.tabNameTv)?.paint?.isFakeBoldText = true;

    }

    override fun onTabUnselected(tab: TabLayout.Tab?, customView: View?) {
        customView?.findViewById<TextView>(R.id.tabNameTv)?.alpha = 0.5f;
        customView?.findViewById<TextView>(R.id.tabNameTv)?.paint?.isFakeBoldText = false;
    }
}
