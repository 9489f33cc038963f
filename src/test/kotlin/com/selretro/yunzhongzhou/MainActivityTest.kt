/*
 * Checks that MainActivity starts with the home tab shown and the personal tab hidden, that both
 * tabs load server data at start, and that the bottom buttons switch which fragment is visible.
 */
package com.selretro.yunzhongzhou

import android.widget.TextView

import com.selretro.yunzhongzhou.fragment.HomeFragment
import com.selretro.yunzhongzhou.fragment.PersonalFragment
import com.selretro.yunzhongzhou.view.MarqueeText

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class MainActivityTest : ShopHarness() {

    @Test
    fun startsOnHomeTabAndReachesPersonalTab() {
        val activity = open(MainActivity::class.java)
        // Both fragments exist from the start, and the same instances are checked after each tap;
        // switching tabs changes only their visibility.
        val fragments = activity.supportFragmentManager.fragments
        val home = fragments.filterIsInstance<HomeFragment>().single()
        val personal = fragments.filterIsInstance<PersonalFragment>().single()
        assertTrue(home.isVisible)
        assertFalse(personal.isVisible)

        // Both tabs ask the server for their data at start.
        waitFor { home.requireView().findViewById<MarqueeText>(R.id.tvMarquee).text.isNotEmpty() }
        waitFor { personal.requireView().findViewById<TextView>(R.id.tvPhone).text == server.data.user.tel }

        click(activity.findViewById(R.id.tvPersonal))
        assertTrue(personal.isVisible)
        assertFalse(home.isVisible)
        click(activity.findViewById(R.id.tvHome))
        assertEquals(true, home.isVisible)
    }
}
