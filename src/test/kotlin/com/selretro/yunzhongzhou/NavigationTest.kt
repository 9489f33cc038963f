/*
 * Checks the app's navigation. Each shortcut on the home and personal tabs must start the expected
 * screen with the expected extra. The customer-service row dials the stored number, or toasts when
 * none is stored. Logout clears the token, finishes the open screens and starts login. A last test
 * opens every target screen directly to prove it is declared and shows its back button.
 */
package com.selretro.yunzhongzhou

import android.app.AlertDialog
import android.content.ComponentName
import android.content.Intent
import android.view.View

import androidx.fragment.app.Fragment

import com.selretro.yunzhongzhou.activity.*
import com.selretro.yunzhongzhou.fragment.HomeFragment
import com.selretro.yunzhongzhou.fragment.PersonalFragment
import com.selretro.yunzhongzhou.manager.SharedPreferencesManager

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class NavigationTest : ShopHarness() {

    /** Taps each view of the table in [tab] and checks the screen and extra it starts. */
    private fun checkShortcuts(tab: Class<out Fragment>, table: List<Triple<Int, Class<*>, Pair<String, Any>?>>) {
        val main = open(MainActivity::class.java)
        // Only the personal tab needs a tap first, because MainActivity starts on home; the
        // fragment view is then found by its type.
        if (tab == PersonalFragment::class.java) click(main.findViewById(R.id.tvPersonal))
        // single fails the test if the fragment is missing or present twice.
        val root = main.supportFragmentManager.fragments.single { tab.isInstance(it) }.requireView()
        for ((id, cls, extra) in table) {
            click(root.findViewById(id))
            val intent = started(main)
            assertEquals(cls.name, intent.component!!.className)
            // Extras are compared through get, so their type matters: MyOrderActivity gets the Int
            // 0 to 4, while ShippingAddressActivity gets the String "0".
            extra?.let { assertEquals(it.second, intent.extras!!.get(it.first)) }
        }
    }

    @Test
    fun homeShortcuts() = checkShortcuts(HomeFragment::class.java, listOf(
        Triple(R.id.ivNews, NewsActivity::class.java, null),
        Triple(R.id.llSearch, SearchActivity::class.java, null),
        Triple(R.id.tvSecond, SecondActivity::class.java, "type" to "payment"),
        Triple(R.id.tvPayQRcode, PayQRcodeActivity::class.java, null),
        Triple(R.id.tvAssetBreakdown, AssetBreakdownlActivity::class.java, "title" to "收入明细"),
        Triple(R.id.tvAgentApply, AgentApplyActivity::class.java, null),
        Triple(R.id.tvInviteFriends, InviteFriendsActivity::class.java, null),
        Triple(R.id.tvPopularProducts, PopularProductsActivity::class.java, null),
        Triple(R.id.tvNearbyStores, NearbyStoresActivity::class.java, null)))

    @Test
    fun personalShortcuts() = checkShortcuts(PersonalFragment::class.java, listOf(
        Triple(R.id.ivNews, NewsActivity::class.java, null),
        Triple(R.id.ivInviteFriends, InviteFriendsActivity::class.java, null),
        Triple(R.id.llInviteFriends, InviteFriendsActivity::class.java, null),
        Triple(R.id.llShippingAddress, ShippingAddressActivity::class.java, "type" to "0"),
        Triple(R.id.tvOrderAll, MyOrderActivity::class.java, "type" to 0),
        Triple(R.id.llDaiFuKuan, MyOrderActivity::class.java, "type" to 1),
        Triple(R.id.llDaiFaHuo, MyOrderActivity::class.java, "type" to 2),
        Triple(R.id.llDaiShouHuo, MyOrderActivity::class.java, "type" to 3),
        Triple(R.id.llYiShouHuo, MyOrderActivity::class.java, "type" to 4),
        Triple(R.id.llMyAssets, MyAssetsActivity::class.java, null),
        Triple(R.id.llCoupon, CouponActivity::class.java, null),
        Triple(R.id.llAfterService, AfterServiceActivity::class.java, null),
        Triple(R.id.llMyFriends, MyFriendsActivity::class.java, null),
        Triple(R.id.ivSetting, SettingActivity::class.java, null)))

    @Test
    fun customerServiceDialsStoredNumber() {
        val main = open(MainActivity::class.java)
        val phone = main.supportFragmentManager.fragments.single { it is PersonalFragment }
            .requireView().findViewById<View>(R.id.llPhone)
        click(phone)
        // Without a stored number, the tap toasts and starts nothing.
        waitForToast("客服电话未设置")
        assertNull(shadowOf(main).nextStartedActivity)

        // The number is read from preferences when the row is tapped, so storing it after the
        // screen has opened is enough.
        SharedPreferencesManager.putString("phone", "4001234567")
        click(phone)
        val intent = started(main)
        // ACTION_DIAL only fills in the number, so no call permission is involved.
        assertEquals(Intent.ACTION_DIAL, intent.action)
        assertEquals("tel:4001234567", intent.dataString)
    }

    @Test
    fun settingsAndLogout() {
        // The default "?" differs from every value set here, so each later load shows what the key
        // actually holds.
        SharedPreferencesManager.putString("TOKEN", "abc")
        val main = open(MainActivity::class.java)
        // Both screens stay open together, so logout must finish the main screen as well, not only
        // settings.
        val setting = open(SettingActivity::class.java)
        click(setting.findViewById(R.id.tvEditPwd))
        assertEquals(EditPasswordActivity::class.java.name, started(setting).component!!.className)
        click(setting.findViewById(R.id.tvAbout))
        assertEquals(AboutActivity::class.java.name, started(setting).component!!.className)

        // Cancelled: nothing changes.
        click(setting.findViewById(R.id.tvOut))
        val cancel = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("确定退出吗？", shadowOf(cancel).message)
        click(cancel.getButton(AlertDialog.BUTTON_NEGATIVE))
        assertFalse(main.isFinishing || setting.isFinishing)
        assertEquals("abc", SharedPreferencesManager.loadString("TOKEN", "?"))
        assertNull(shadowOf(setting).nextStartedActivity)

        click(setting.findViewById(R.id.tvOut))
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE))
        assertTrue(main.isFinishing && setting.isFinishing)
        assertEquals("", SharedPreferencesManager.loadString("TOKEN", "?"))
        assertEquals(LoginActivity::class.java.name, started(setting).component!!.className)
    }

    /** Every screen the shortcuts open is registered and shows its layout. */
    @Test
    fun everyTargetScreenOpens() {
        val app = RuntimeEnvironment.getApplication()
        // Screens that need no extra are listed by name. Each name gets PlainActivity's package
        // and the Activity suffix, so About becomes AboutActivity.
        val plain = ("About AfterServiceDetails AgentApply Coupon EditPassword GoldCount IntegralMall " +
            "InviteFriends Login MerchantCenter MerchantScan MerchantsSettled MyAssets MyData MyFriends " +
            "NearbyStores News OrderDetails OrderEvaluation OrderReturns PayQRcode PaySuccess " +
            "PopularProducts ProductDetails ShippingAddress StoreDetails UserPay").split(" ")
            .map { Intent().setClassName(app, "${PlainActivity::class.java.`package`!!.name}.${it}Activity") }
        // These screens are opened with the same extras their shortcuts send; search, after-sale
        // and settings are opened with none.
        val real = listOf(Intent().putExtra("type", "payment").setClass(app, SecondActivity::class.java),
            Intent().putExtra("title", "收入明细").setClass(app, AssetBreakdownlActivity::class.java),
            Intent().putExtra("type", 2).setClass(app, MyOrderActivity::class.java),
            Intent(app, SearchActivity::class.java), Intent(app, AfterServiceActivity::class.java),
            Intent(app, SettingActivity::class.java))
        for (intent in plain + real) {
            // asSubclass fails at once for a class that is not a BaseAppActivity.
            val cls = Class.forName(intent.component!!.className).asSubclass(BaseAppActivity::class.java)
            // getActivityInfo throws if the screen is not declared in the manifest, which fails
            // the test.
            app.packageManager.getActivityInfo(ComponentName(app, cls), 0)
            val screen = open(cls, intent)
            assertFalse(cls.name, screen.isFinishing)
            // The class name is the assertion message, so a failure names the screen.
            assertTrue(cls.name, screen.findViewById<View>(R.id.ivReturn).isShown)
        }
    }
}
