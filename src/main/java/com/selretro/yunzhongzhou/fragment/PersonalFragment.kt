/*
 * Shows the signed-in user's personal center: profile, balances, invite code and order counts,
 * with each row opening another screen. initData makes the first profile request through
 * PersonalModel with a loading dialog. A successful response fills the views, caches bank and
 * money fields in SharedPreferencesManager, and binds the balance, mall and profile rows with the
 * fetched values. onResume reloads the four order counts into QBadgeViews that bindEvent attached
 * to the order rows. EventBus events and pull-to-refresh reload the profile without a dialog; the
 * EventBus registration made in bindEvent is released in onDestroy.
 */
package com.selretro.yunzhongzhou.fragment

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.yunzhongzhou.BaseAppFragment
import com.selretro.yunzhongzhou.R
import com.selretro.yunzhongzhou.activity.AfterServiceActivity
import com.selretro.yunzhongzhou.activity.CouponActivity
import com.selretro.yunzhongzhou.activity.GoldCountActivity
import com.selretro.yunzhongzhou.activity.IntegralMallActivity
import com.selretro.yunzhongzhou.activity.InviteFriendsActivity
import com.selretro.yunzhongzhou.activity.MerchantCenterActivity
import com.selretro.yunzhongzhou.activity.MyAssetsActivity
import com.selretro.yunzhongzhou.activity.MyDataActivity
import com.selretro.yunzhongzhou.activity.MyFriendsActivity
import com.selretro.yunzhongzhou.activity.MyOrderActivity
import com.selretro.yunzhongzhou.activity.NewsActivity
import com.selretro.yunzhongzhou.activity.SettingActivity
import com.selretro.yunzhongzhou.activity.ShippingAddressActivity
import com.selretro.yunzhongzhou.bean.EventBean
import com.selretro.yunzhongzhou.bean.MerchantCenterEntity
import com.selretro.yunzhongzhou.bean.OrderNumEntity
import com.selretro.yunzhongzhou.bean.PersonalEntity
import com.selretro.yunzhongzhou.imp.BaseCallback
import com.selretro.yunzhongzhou.manager.SharedPreferencesManager
import com.selretro.yunzhongzhou.model.PersonalModel
import com.selretro.yunzhongzhou.tools.EasyToast
import com.selretro.yunzhongzhou.utils.Utils
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import q.rorbin.badgeview.QBadgeView

/**
 * Fetched values are kept only in the views, the cached preferences and the click lambdas set by
 * getUserInfo, so nothing here survives a reload except what the server returns again.
 */
class PersonalFragment : BaseAppFragment() {

    /**
     * Returns a layout resource id, not an inflated view; BaseAppFragment decides how it is used.
     */
    override fun initView(): Int {
        return R.layout.fragment_personal
    }


    override fun bindEvent() {
        // EventBus rejects registering the same subscriber twice, so this must not run again
        // before onDestroy unregisters it.
        EventBus.getDefault().register(this)
        requireView().findViewById<ImageView>(R.id.ivNews).setOnClickListener {
            startActivity(Intent(mContext, NewsActivity::class.java))
            // Every screen launched here is followed by the same slide transition pair;
            // overridePendingTransition only takes effect when it comes right after startActivity.
            mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
        }

        requireView().findViewById<ImageView>(R.id.ivInviteFriends).setOnClickListener {
            startActivity(Intent(mContext, InviteFriendsActivity::class.java))
            mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
        }
        requireView().findViewById<LinearLayout>(R.id.llInviteFriends).setOnClickListener {
            startActivity(Intent(mContext, InviteFriendsActivity::class.java))
            mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
        }
        // The merchant screen needs server data first, so the tap only starts a request and
        // getMerchantInfo launches the activity on success.
        requireView().findViewById<LinearLayout>(R.id.llMerchantCenter).setOnClickListener {
            getMerchantInfo()

        }
        requireView().findViewById<LinearLayout>(R.id.llShippingAddress).setOnClickListener {
            // Here "type" is the String "0", while the order screen below receives an Int, so each
            // receiving activity must read the extra with the matching getter.
            startActivity(Intent(mContext, ShippingAddressActivity::class.java).putExtra("type", "0"))
            mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)

        }

        requireView().findViewById<TextView>(R.id.tvOrderAll).setOnClickListener {
            // The Int "type" is 0 for all orders and 1 to 4 for the four order rows below, in the
            // same order as badges mQBadgeView to mQBadgeView3.
            startActivity(Intent(mContext, MyOrderActivity::class.java).putExtra("type", 0))
            mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)

        }
        requireView().findViewById<LinearLayout>(R.id.llDaiFuKuan).setOnClickListener {
            startActivity(Intent(mContext, MyOrderActivity::class.java).putExtra("type", 1))
            mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)

        }
        requireView().findViewById<LinearLayout>(R.id.llDaiFaHuo).setOnClickListener {
            startActivity(Intent(mContext, MyOrderActivity::class.java).putExtra("type", 2))
            mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)

        }
        requireView().findViewById<LinearLayout>(R.id.llDaiShouHuo).setOnClickListener {
            startActivity(Intent(mContext, MyOrderActivity::class.java).putExtra("type", 3))
            mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)

        }
        requireView().findViewById<LinearLayout>(R.id.llYiShouHuo).setOnClickListener {
            startActivity(Intent(mContext, MyOrderActivity::class.java).putExtra("type", 4))
            mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)

        }
        requireView().findViewById<LinearLayout>(R.id.llMyAssets).setOnClickListener {
            startActivity(Intent(mContext, MyAssetsActivity::class.java))
            mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)

        }

        requireView().findViewById<LinearLayout>(R.id.llCoupon).setOnClickListener {
            startActivity(Intent(mContext, CouponActivity::class.java))
            mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)

        }

        requireView().findViewById<LinearLayout>(R.id.llAfterService).setOnClickListener {
            startActivity(Intent(mContext, AfterServiceActivity::class.java))
            mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
        }

        requireView().findViewById<LinearLayout>(R.id.llMyFriends).setOnClickListener {
            startActivity(Intent(mContext, MyFriendsActivity::class.java))
            mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
        }

        requireView().findViewById<LinearLayout>(R.id.llPhone).setOnClickListener {
            // The number is read at tap time from the "phone" preference, which this fragment
            // never writes; the empty default is what triggers the toast.
            val phoneServices: String = SharedPreferencesManager.loadString("phone", "")
            if (TextUtils.isEmpty(phoneServices)) {
                EasyToast.DEFAULT.show("客服电话未设置")
            } else {
                Utils.callPhone(mContext, phoneServices)
            }
        }

        requireView().findViewById<ImageView>(R.id.ivSetting).setOnClickListener {
            startActivity(Intent(mContext, SettingActivity::class.java))
            mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
        }

        // Each badge is bound to the row it counts; getOrderCount writes s1 to s4 into these four
        // badges in this order.
        mQBadgeView.setBadgeBackgroundColor(ContextCompat.getColor(mContext, R.color.color_red1))
                .bindTarget(requireView().findViewById<View>(R.id.llDaiFuKuan))
        mQBadgeView1.setBadgeBackgroundColor(ContextCompat.getColor(mContext, R.color.color_red1))
                .bindTarget(requireView().findViewById<View>(R.id.llDaiFaHuo))
        mQBadgeView2.setBadgeBackgroundColor(ContextCompat.getColor(mContext, R.color.color_red1))
                .bindTarget(requireView().findViewById<View>(R.id.llDaiShouHuo))
        mQBadgeView3.setBadgeBackgroundColor(ContextCompat.getColor(mContext, R.color.color_red1))
                .bindTarget(requireView().findViewById<View>(R.id.llYiShouHuo))
    }

    override fun initData() {
        refreshStyle(requireView().findViewById<TwinklingRefreshLayout>(R.id.refreshView), mContext, true, false)
        requireView().findViewById<TwinklingRefreshLayout>(R.id.refreshView).setFloatRefresh(true)
        // RefreshListener is an inner class so that it can call getUserInfo on this fragment.
        requireView().findViewById<TwinklingRefreshLayout>(R.id.refreshView).setOnRefreshListener(RefreshListener())
        // Only this first load shows the dialog; event and pull-to-refresh reloads pass false.
        getUserInfo(true)
    }

    /**
     * One model instance serves the profile, merchant and order-count requests.
     */
    val mPersonalModel = PersonalModel()

    @Subscribe
    fun onEvent(bean: EventBean) {
        // 90003 reloads the profile silently; 90010 copies the cached "integral" value into
        // tvJinB, which getUserInfo also fills from gold, so whichever runs last decides the text.
        when (bean.eventType) {
            90003 -> {
                getUserInfo(false)
            }

            90010 -> {
                requireView().findViewById<TextView>(R.id.tvJinB).text = SharedPreferencesManager.loadString("integral", "")
            }

        }

    }


    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in bindEvent.
        EventBus.getDefault().unregister(this)
    }

    /**
     * showProgress both shows and cancels the dialog, so success and error must check the same
     * flag or the dialog is left open.
     */
    fun getUserInfo(showProgress: Boolean) {
        if (showProgress) {
            showLoadingProgress("正在加载")
        }
        mPersonalModel.getUserInfo(object : BaseCallback<PersonalEntity> {
            override fun onSuccess(result: PersonalEntity) {
                if (showProgress) {
                    cancelLoadingProgress()
                }
                // String templates turn a null data object or field into the text "null", so these
                // keys then hold "null" rather than an empty string.
                SharedPreferencesManager.putString("bank", "${result.data?.bank}")
                SharedPreferencesManager.putString("bankId", "${result.data?.bank_id}")
                SharedPreferencesManager.putString("bankTel", "${result.data?.bank_tel}")
                SharedPreferencesManager.putString("bankName", "${result.data?.bank_name}")
                SharedPreferencesManager.putString("money", "${result.data?.money}")

                // A null or failing URL shows my_head_img; circleCrop makes the image round and
                // dontAnimate skips the fade-in.
                Glide.with(mContext)
                        .load(result.data?.headimgurl)
                        .apply(RequestOptions()
                                .circleCrop()
                                .error(R.drawable.my_head_img)
                                .dontAnimate()
                        )
                        .into(requireView().findViewById(R.id.ivAvatar))
                requireView().findViewById<TextView>(R.id.tvPhone).text = result.data?.tel
                // Concatenation also turns a missing invite code into the text "null" after the
                // prefix.
                requireView().findViewById<TextView>(R.id.tvInviteCode).text = "邀请码：" + result.data?.invite_code
                requireView().findViewById<TextView>(R.id.tvJinB).text = "${result.data?.gold}"
                requireView().findViewById<TextView>(R.id.tvJInD).text = "${result.data?.money}"
                requireView().findViewById<TextView>(R.id.tvYinD).text = "${result.data?.coupon_count}"


                // These listeners are replaced on every successful load, so they carry the latest
                // result; until the first success, these rows have no listener from this fragment.
                requireView().findViewById<LinearLayout>(R.id.llJinB).setOnClickListener {
                    // GoldCountActivity gets type "0" with gold here and type "1" with money
                    // below, both under the "money" key.
                    startActivity(Intent(mContext, GoldCountActivity::class.java).putExtra("type", "0").putExtra("money", "${result.data?.gold}"))
                    mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
                }
                requireView().findViewById<LinearLayout>(R.id.llJinD).setOnClickListener {
                    startActivity(Intent(mContext, GoldCountActivity::class.java).putExtra("type", "1").putExtra("money", "${result.data?.money}"))
                    mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
                }

                requireView().findViewById<LinearLayout>(R.id.llintegralMall).setOnClickListener {
                    // toString on a null field gives "null", so the receiving screen gets that
                    // text rather than no extra.
                    startActivity(Intent(mContext, IntegralMallActivity::class.java)
                            .putExtra("nickname", result.data?.nickname.toString())
                            .putExtra("phone", result.data?.tel.toString())
                            .putExtra("gold", "${result.data?.gold}"))
                    mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
                }

                requireView().findViewById<LinearLayout>(R.id.llMyData).setOnClickListener {
                    startActivity(Intent(mContext, MyDataActivity::class.java)
                            .putExtra("nickname", result.data?.nickname.toString())
                            .putExtra("headimgurl", result.data?.headimgurl.toString())
                            .putExtra("birthday", result.data?.birthday.toString())
                            .putExtra("sex", result.data?.sex.toString())
                            .putExtra("true_name", result.data?.true_name.toString()))
                    mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
                }

            }

            // Failure only toasts; views and click handlers keep the values from the last
            // successful load.
            override fun onError(message: String) {
                if (showProgress) {
                    cancelLoadingProgress()
                }
                EasyToast.DEFAULT.show(message)
            }


        })
    }


    /**
     * The dialog is always shown here, so both callbacks cancel it unconditionally.
     */
    fun getMerchantInfo() {
        showLoadingProgress("正在加载")
        mPersonalModel.getMerchantInfo(object : BaseCallback<MerchantCenterEntity> {
            override fun onSuccess(result: MerchantCenterEntity) {
                cancelLoadingProgress()
                // Every merchant field is passed as an extra under its response name and is not
                // cached, so each tap fetches fresh data.
                startActivity(Intent(mContext, MerchantCenterActivity::class.java)
                        .putExtra("current_sales", result.data?.current_sales)
                        .putExtra("count_order", result.data?.count_order)
                        .putExtra("payment_num", result.data?.payment_num)
                        .putExtra("legal", result.data?.legal)
                        .putExtra("money", result.data?.money)
                        .putExtra("headimgurl", result.data?.headimgurl)
                        .putExtra("shop_title", result.data?.shop_title)
                        .putExtra("address", result.data?.address)
                        .putExtra("address_info", result.data?.address_info)
                        .putExtra("id_card", result.data?.id_card)
                        .putExtra("bank_id", result.data?.bank_id)
                        .putExtra("bank", result.data?.bank)
                        .putExtra("tel", result.data?.tel)

                )
                mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }


        })
    }

    /**
     * Created lazily on first access, in bindEvent or getOrderCount, so mContext is used only once
     * the fragment is in use.
     */
    private val mQBadgeView by lazy {
        QBadgeView(mContext)
    }
    private val mQBadgeView1 by lazy {
        QBadgeView(mContext)
    }
    private val mQBadgeView2 by lazy {
        QBadgeView(mContext)
    }
    private val mQBadgeView3 by lazy {
        QBadgeView(mContext)
    }

    /**
     * Counts reload on every resume, such as returning from an order screen, so the badges follow
     * changes made elsewhere.
     */
    override fun onResume() {
        super.onResume()

        getOrderCount()
    }

    fun getOrderCount() {

        mPersonalModel.getOrderCount(object : BaseCallback<OrderNumEntity> {
            override fun onSuccess(result: OrderNumEntity) {
                // A badge whose count is missing from the response keeps its number.
                result.data?.s1?.let { mQBadgeView.badgeNumber = it }
                result.data?.s2?.let { mQBadgeView1.badgeNumber = it }
                result.data?.s3?.let { mQBadgeView2.badgeNumber = it }
                result.data?.s4?.let { mQBadgeView3.badgeNumber = it }
            }

            // Errors are ignored without a toast; the badges keep their previous numbers.
            override fun onError(message: String) {
            }


        })
    }


    /**
     * Adapter overrides only the two callbacks this screen handles.
     */
    inner class RefreshListener : RefreshListenerAdapter() {

        override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
            super.onRefresh(refreshLayout)
            // Reloads without a dialog.
            getUserInfo(false)
            // Ends the refresh animation at once, without waiting for the request started above.
            refreshLayout?.finishRefreshing()
        }

        override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
            super.onLoadMore(refreshLayout)
            // Nothing is paged here, so load-more ends immediately.
            refreshLayout?.finishLoadmore()
        }
    }

}
