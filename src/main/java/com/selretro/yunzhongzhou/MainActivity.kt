/*
 * Hosts the home and personal tabs in one container. initData adds both fragments in one
 * transaction with the personal tab hidden. bindEvent then wires the two tab labels and selects
 * home. switchTab keeps the visible fragment and the label colours in step.
 */
package com.selretro.yunzhongzhou

import android.os.Bundle
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.selretro.yunzhongzhou.fragment.HomeFragment
import com.selretro.yunzhongzhou.fragment.PersonalFragment

/**
 * The start: the home and personal tabs, both created at once, one shown at a time.
 */
class MainActivity : BaseAppActivity() {

    /**
     * Both are created with the activity and only shown or hidden afterwards, so the same two
     * instances stay in use for its lifetime.
     */
    private val mHomeFragment = HomeFragment()
    private val mPersonalFragment = PersonalFragment()

    override fun initView(): Int {
        return R.layout.activity_main
    }

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    /**
     * onCreate runs this before bindEvent, so both fragments are already added when the first
     * switchTab shows home.
     */
    override fun initData() {
        supportFragmentManager.beginTransaction()
            .add(R.id.fl_container, mHomeFragment)
            .add(R.id.fl_container, mPersonalFragment)
            .hide(mPersonalFragment)
            .commit()
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvHome).setOnClickListener {
            switchTab(mHomeFragment, mPersonalFragment)
        }
        findViewById<TextView>(R.id.tvPersonal).setOnClickListener {
            switchTab(mPersonalFragment, mHomeFragment)
        }
        switchTab(mHomeFragment, mPersonalFragment)
    }

    /**
     * Colours follow the fragment passed as show; e.g. switchTab(mPersonalFragment, mHomeFragment)
     * paints tvPersonal color_red1 and tvHome color_text.
     */
    private fun switchTab(show: Fragment, hide: Fragment) {
        supportFragmentManager.beginTransaction().show(show).hide(hide).commit()
        val selected = ContextCompat.getColor(this, R.color.color_red1)
        val normal = ContextCompat.getColor(this, R.color.color_text)
        findViewById<TextView>(R.id.tvHome).setTextColor(if (show == mHomeFragment) selected else normal)
        findViewById<TextView>(R.id.tvPersonal).setTextColor(if (show == mPersonalFragment) selected else normal)
    }
}
