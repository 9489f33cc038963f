/*
 * A shared screen base with three behaviours. It sets the plain layout, puts a transparent status
 * bar over the image header and wires a back button. The back button finishes the screen through
 * ActivityStackManager. initData is empty, so these screens start no requests on creation. Each
 * class declared after it adds no members and inherits all of this unchanged.
 */
package com.selretro.yunzhongzhou.activity

import android.os.Bundle
import android.widget.ImageView

import com.selretro.yunzhongzhou.BaseAppActivity
import com.selretro.yunzhongzhou.R
import com.selretro.yunzhongzhou.manager.ActivityStackManager

/**
 * The screens this part of the app only opens. Each shows the shared plain layout with its back
 * button; what they show belongs to the rest of the app.
 */
open class PlainActivity : BaseAppActivity() {

    override fun initView(): Int {
        return R.layout.activity_plain
    }

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun initData() {
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            // Finishes through the stack manager; BaseAppActivity.onDestroy then removes the
            // screen from that stack.
            ActivityStackManager.instances.finish(this)
        }
    }
}

/**
 * This and every class below differ only by name; layout, status bar and back button all come from
 * PlainActivity.
 */
class AboutActivity : PlainActivity()
class AfterServiceDetailsActivity : PlainActivity()
class AgentApplyActivity : PlainActivity()
class CouponActivity : PlainActivity()
class EditPasswordActivity : PlainActivity()
class GoldCountActivity : PlainActivity()
class IntegralMallActivity : PlainActivity()
class InviteFriendsActivity : PlainActivity()
class LoginActivity : PlainActivity()
class MerchantCenterActivity : PlainActivity()
class MerchantScanActivity : PlainActivity()
class MerchantsSettledActivity : PlainActivity()
class MyAssetsActivity : PlainActivity()
class MyDataActivity : PlainActivity()
class MyFriendsActivity : PlainActivity()
class NearbyStoresActivity : PlainActivity()
class NewsActivity : PlainActivity()
class OrderDetailsActivity : PlainActivity()
class OrderEvaluationActivity : PlainActivity()
class OrderReturnsActivity : PlainActivity()
class PayQRcodeActivity : PlainActivity()
class PaySuccessActivity : PlainActivity()
class PopularProductsActivity : PlainActivity()
class ProductDetailsActivity : PlainActivity()
class ShippingAddressActivity : PlainActivity()
class StoreDetailsActivity : PlainActivity()
class UserPayActivity : PlainActivity()
