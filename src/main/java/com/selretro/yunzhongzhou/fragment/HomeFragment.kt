/*
 * Runs the home screen: a numbered notice marquee, shortcut buttons that open other screens, a
 * three-tab list, a sign-in red packet, and a merchant deposit payment flow. bindEvent registers
 * with EventBus, wires the clicks, builds the three list adapters and only then calls mTabLayouts,
 * so the first tab's loader finds its adapter already set. All tabs share one RecyclerView, and
 * each tab swaps in its own adapter and fetches its data. Each loader shows a loading indicator,
 * and each model callback hides it and then fills an adapter or toasts the error message. A
 * deposit payment runs whetherApply, then the pay-type dialog, then order placement, then Alipay's
 * listener or WeChat, whose result comes back through onEvent.
 */
package com.selretro.yunzhongzhou.fragment

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.google.android.material.tabs.TabLayout
import com.selretro.yunzhongzhou.BaseAppFragment
import com.selretro.yunzhongzhou.R
import com.selretro.yunzhongzhou.activity.AgentApplyActivity
import com.selretro.yunzhongzhou.activity.AssetBreakdownlActivity
import com.selretro.yunzhongzhou.activity.InviteFriendsActivity
import com.selretro.yunzhongzhou.activity.MerchantsSettledActivity
import com.selretro.yunzhongzhou.activity.NearbyStoresActivity
import com.selretro.yunzhongzhou.activity.NewsActivity
import com.selretro.yunzhongzhou.activity.PayQRcodeActivity
import com.selretro.yunzhongzhou.activity.PopularProductsActivity
import com.selretro.yunzhongzhou.activity.ProductDetailsActivity
import com.selretro.yunzhongzhou.activity.SearchActivity
import com.selretro.yunzhongzhou.activity.SecondActivity
import com.selretro.yunzhongzhou.activity.StoreDetailsActivity
import com.selretro.yunzhongzhou.activity.GoldCountActivity
import com.selretro.yunzhongzhou.adapter.FoodAdapter
import com.selretro.yunzhongzhou.adapter.HomeAdapter
import com.selretro.yunzhongzhou.adapter.VipGoodsAdapter
import com.selretro.yunzhongzhou.alipay.AliPayHelper
import com.selretro.yunzhongzhou.base.MJBaseAdapter
import com.selretro.yunzhongzhou.bean.CommonEntity
import com.selretro.yunzhongzhou.bean.EventBean
import com.selretro.yunzhongzhou.bean.HomeMsgEntity
import com.selretro.yunzhongzhou.bean.NearbyStoresEntity
import com.selretro.yunzhongzhou.bean.PersonalEntity
import com.selretro.yunzhongzhou.bean.VipGoodsEntity
import com.selretro.yunzhongzhou.bean.WhetherApplyEntity
import com.selretro.yunzhongzhou.bean.WxPayEntity
import com.selretro.yunzhongzhou.dialog.BtnDialog
import com.selretro.yunzhongzhou.dialog.BusinessPayTypeDialog
import com.selretro.yunzhongzhou.dialog.RedPacketDialog
import com.selretro.yunzhongzhou.imp.BaseCallback
import com.selretro.yunzhongzhou.model.HomeModel
import com.selretro.yunzhongzhou.model.PersonalModel
import com.selretro.yunzhongzhou.safe.EasyCore
import com.selretro.yunzhongzhou.tools.EasyToast
import com.selretro.yunzhongzhou.view.MarqueeText
import com.selretro.yunzhongzhou.wxapi.PayConfig
import com.selretro.yunzhongzhou.wxapi.WxPayHelper

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class HomeFragment : BaseAppFragment() {
    /**
     * mHomeModel serves every home request (notices, stores, food, member goods, sign-in, merchant
     * status, deposit orders); mPersonalModel is used only for the user info fetched by the gold
     * button.
     */
    val mHomeModel = HomeModel()
    val mPersonalModel = PersonalModel()
    /**
     * The selection listener is attached before the tabs are added because Material's TabLayout
     * selects the first tab added to an empty layout, and that selection is what triggers the
     * first tab's loader.
     */
    fun mTabLayouts() {
        // The order of these titles must match positions 0, 1 and 2 in onTabSelected's when,
        // because the selected tab's label is looked up by tab.position.
        val tabList = mutableListOf<String>()
        tabList.add("附近门店")
        tabList.add("美食汇")
        tabList.add("会员专属")
        view!!.findViewById<TabLayout>(R.id.mTabLayout)
            .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab?) {

                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    // Removing the custom view lets the unselected tab fall back to the plain text
                    // given by setText when the tab was created.
                    tab?.setCustomView(null)
                }

                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // Only the TextView tv_tab from the inflated layout becomes the custom view,
                    // so the selected tab is drawn with that layout's styling instead of the
                    // default text.
                    var inflate: View = LayoutInflater.from(mContext)
                        .inflate(R.layout.tab_iterm, null)
                    var mTextView = inflate.findViewById<TextView>(R.id.tv_tab)
                    tab?.let {
                        mTextView.text = tabList.get(tab.position)
                        tab.setCustomView(mTextView)
                    }
                    // Each branch sets iType to position + 1, points the shared RecyclerView at
                    // that tab's adapter, and then fetches the tab's data. For example, selecting
                    // position 1 gives iType 2, mFoodAdapter and getFoodCollection().
                    when (tab?.position) {
                        0 -> {
                            iType = 1
                            view!!.findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager =
                                LinearLayoutManager(mContext)
                            view!!.findViewById<RecyclerView>(R.id.mRecyclerView).adapter =
                                mHomeAdapter
                            view!!.findViewById<RecyclerView>(R.id.mRecyclerView)
                                .setNestedScrollingEnabled(false)
                            // A change duration of zero makes item changes in this list appear
                            // without the default change animation.
                            view!!.findViewById<RecyclerView>(R.id.mRecyclerView).itemAnimator?.changeDuration =
                                0
                            // The store list needs a position first, so this starts a location
                            // fix. The loading it shows is cleared later, in getIndexShop's
                            // callbacks or when the fix fails.
                            Positioning()
                        }
                        1 -> {
                            iType = 2
                            view!!.findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager =
                                LinearLayoutManager(mContext)
                            view!!.findViewById<RecyclerView>(R.id.mRecyclerView).adapter =
                                mFoodAdapter
                            view!!.findViewById<RecyclerView>(R.id.mRecyclerView)
                                .setNestedScrollingEnabled(false)
                            view!!.findViewById<RecyclerView>(R.id.mRecyclerView).itemAnimator?.changeDuration =
                                0
                            getFoodCollection()
                        }
                        2 -> {
                            iType = 3
                            view!!.findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager =
                                LinearLayoutManager(mContext)
                            view!!.findViewById<RecyclerView>(R.id.mRecyclerView).adapter =
                                mVipGoodsAdapter
                            view!!.findViewById<RecyclerView>(R.id.mRecyclerView)
                                .setNestedScrollingEnabled(false)
                            view!!.findViewById<RecyclerView>(R.id.mRecyclerView).itemAnimator?.changeDuration =
                                0
                            getMemberShip()
                        }
                    }

                }

            })
        // The first addTab selects tab 0 and fires onTabSelected. The tabs added after it stay
        // unselected.
        for (s in tabList) {
            view!!.findViewById<TabLayout>(R.id.mTabLayout)
                .addTab(view!!.findViewById<TabLayout>(R.id.mTabLayout).newTab().setText(s))

        }
        // Tab 0 is normally already selected by the first addTab. In that case select() counts as
        // a reselection, which goes to the empty onTabReselected and does not load a second time.
        view!!.findViewById<TabLayout>(R.id.mTabLayout).getTabAt(0)?.select()


    }

    override fun bindEvent() {
        // This subscription lets onEvent receive WeChat pay results. It is undone in onDestroy.
        EventBus.getDefault().register(this)
        view!!.findViewById<ImageView>(R.id.ivNews).setOnClickListener {
            startActivity(Intent(mContext, NewsActivity::class.java))
            // Every navigation in this file pairs startActivity with the same right-in, left-out
            // slide pair. overridePendingTransition has to follow the startActivity call to apply
            // to it.
            mContext.overridePendingTransition(
                R.anim.move_right_in_activity,
                R.anim.move_left_out_activity
            )
        }
        view!!.findViewById<LinearLayout>(R.id.llSearch).setOnClickListener {
            startActivity(Intent(mContext, SearchActivity::class.java))
            mContext.overridePendingTransition(
                R.anim.move_right_in_activity,
                R.anim.move_left_out_activity
            )
        }
        view!!.findViewById<TextView>(R.id.tvSecond).setOnClickListener {
            // The "type" extra set to "payment" is read by SecondActivity.
            startActivity(Intent(mContext, SecondActivity::class.java).putExtra("type","payment"))
            mContext.overridePendingTransition(
                R.anim.move_right_in_activity,
                R.anim.move_left_out_activity
            )
        }
        view!!.findViewById<TextView>(R.id.tvPayQRcode).setOnClickListener {
            startActivity(Intent(mContext, PayQRcodeActivity::class.java))
            mContext.overridePendingTransition(
                R.anim.move_right_in_activity,
                R.anim.move_left_out_activity
            )
        }
        view!!.findViewById<TextView>(R.id.tvJinB).setOnClickListener {
            // The user info is fetched fresh before GoldCountActivity opens, so the balance passed
            // is current. If data is null, the Kotlin toString on a null receiver sends the text
            // "null" as the money extra.
            showLoadingProgress("")
            mPersonalModel.getUserInfo(object : BaseCallback<PersonalEntity> {

                override fun onSuccess(result: PersonalEntity) {
                    cancelLoadingProgress()
                    startActivity(
                        Intent(
                            mContext,
                            GoldCountActivity::class.java
                        ).putExtra("type", "1").putExtra("money", result.data?.money.toString())
                    )
                    mContext.overridePendingTransition(
                        R.anim.move_right_in_activity,
                        R.anim.move_left_out_activity
                    )
                }

                override fun onError(message: String) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(message)
                }
            })
        }
        view!!.findViewById<TextView>(R.id.tvAssetBreakdown).setOnClickListener {
            startActivity(
                Intent(
                    mContext,
                    AssetBreakdownlActivity::class.java
                ).putExtra("title", "收入明细")
            )
            mContext.overridePendingTransition(
                R.anim.move_right_in_activity,
                R.anim.move_left_out_activity
            )
        }
        view!!.findViewById<ImageView>(R.id.ivRedEnvelope).setOnClickListener {
            // Tapping the red envelope claims the sign-in reward directly, with no confirmation
            // step.
            getIntegralSignIn()
        }
        view!!.findViewById<TextView>(R.id.tvMerchantsSettled).setOnClickListener {
            // Merchant signup first asks the server for the current application status.
            // whetherApply decides which screen or dialog follows.
            whetherApply()
        }
        view!!.findViewById<TextView>(R.id.tvAgentApply).setOnClickListener {
            startActivity(Intent(mContext, AgentApplyActivity::class.java))
            mContext.overridePendingTransition(
                R.anim.move_right_in_activity,
                R.anim.move_left_out_activity
            )
        }
        view!!.findViewById<TextView>(R.id.tvInviteFriends).setOnClickListener {
            startActivity(Intent(mContext, InviteFriendsActivity::class.java))
            mContext.overridePendingTransition(
                R.anim.move_right_in_activity,
                R.anim.move_left_out_activity
            )
        }
        view!!.findViewById<TextView>(R.id.tvPopularProducts).setOnClickListener {
            startActivity(Intent(mContext, PopularProductsActivity::class.java))
            mContext.overridePendingTransition(
                R.anim.move_right_in_activity,
                R.anim.move_left_out_activity
            )
        }
        view!!.findViewById<TextView>(R.id.tvNearbyStores).setOnClickListener {
            startActivity(Intent(mContext, NearbyStoresActivity::class.java))
            mContext.overridePendingTransition(
                R.anim.move_right_in_activity,
                R.anim.move_left_out_activity
            )
        }
        view!!.findViewById<TextView>(R.id.tvMore).setOnClickListener {
            // Only iType 1 (the nearby-stores tab) navigates. On tab 2 or 3, or before any tab has
            // been selected (iType 0), a tap does nothing.
            if (iType == 1) {
                startActivity(Intent(mContext, NearbyStoresActivity::class.java))
                mContext.overridePendingTransition(
                    R.anim.move_right_in_activity,
                    R.anim.move_left_out_activity
                )
            }

        }
        // The adapters start with empty lists and are filled by updateData in the loaders. They
        // must exist before mTabLayouts runs, because onTabSelected reads these lateinit fields.
        mHomeAdapter = HomeAdapter(mContext, mutableListOf(), R.layout.adapter_home)
        mHomeAdapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // The store id and distance of the tapped row are passed as strings. Both are read
                // from the adapter's current list at the clicked position.
                startActivity(
                    Intent(
                        mContext,
                        StoreDetailsActivity::class.java
                    ).putExtra("id", mHomeAdapter.getItem(position).id.toString())
                        .putExtra("km", mHomeAdapter.getItem(position).km.toString())
                )
                mContext.overridePendingTransition(
                    R.anim.move_right_in_activity,
                    R.anim.move_left_out_activity
                )
            }
        })
        mHomeAdapter.setOnItemBtnClickListener(object : HomeAdapter.BtnClickListener {
            override fun onItemNavigationClick(view: View, position: Int) {
                // The per-row navigation button only shows a toast. It starts no map or route.
                EasyToast.DEFAULT!!.show("地图试用到期，请升级商业版！")
            }
        })
        // The member-goods list and the food list both use the adapter_vip row layout. Tapping an
        // item in either one opens ProductDetailsActivity with the item's id as goodId.
        mVipGoodsAdapter = VipGoodsAdapter(mContext, mutableListOf(), R.layout.adapter_vip)
        mVipGoodsAdapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                startActivity(
                    Intent(
                        mContext,
                        ProductDetailsActivity::class.java
                    ).putExtra("goodId", mVipGoodsAdapter.getItem(position).id)
                )
                mContext.overridePendingTransition(
                    R.anim.move_right_in_activity,
                    R.anim.move_left_out_activity
                )


            }
        })
        mFoodAdapter = FoodAdapter(mContext, mutableListOf(), R.layout.adapter_vip)
        mFoodAdapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                startActivity(
                    Intent(
                        mContext,
                        ProductDetailsActivity::class.java
                    ).putExtra("goodId", mFoodAdapter.getItem(position).id)
                )
                mContext.overridePendingTransition(
                    R.anim.move_right_in_activity,
                    R.anim.move_left_out_activity
                )


            }
        })
        mTabLayouts()
    }

    /**
     * These dialogs are created on first use and then reused by every later call, so each dialog
     * class has at most one instance per fragment.
     */
    private var mRedPacketDialog: RedPacketDialog? = null
    private var mBtnDialog: BtnDialog? = null
    private lateinit var mFoodAdapter: FoodAdapter
    private lateinit var mHomeAdapter: HomeAdapter
    private lateinit var mVipGoodsAdapter: VipGoodsAdapter
    private var mBusinessPayTypeDialog: BusinessPayTypeDialog? = null
    /**
     * iType is 0 until a tab is first selected, then 1, 2 or 3 for tab positions 0, 1 and 2. Only
     * the "more" button reads it.
     */
    var iType = 0

    /**
     * The returned resource id is the layout that BaseAppFragment inflates for this screen.
     */
    override fun initView(): Int {
        return R.layout.fragment_home
    }

    override fun initData() {
        // Only the marquee loads here. The three tab lists load when their tab is selected.
        getIndexMsg()
    }


    /**
     * On success this posts an EventBean of type 90003 with an empty payload for other
     * subscribers, then shows result.data as text in the red packet dialog. onEvent here ignores
     * that event type.
     */
    fun getIntegralSignIn() {
        showLoadingProgress("正在领取")
        mHomeModel.getIntegralSignIn(object : BaseCallback<CommonEntity> {

            override fun onSuccess(result: CommonEntity) {
                cancelLoadingProgress()
                EventBus.getDefault().post(EventBean(90003, ""))
                showDialog(result.data.toString())
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /**
     * The RedPacketDialog is built once and reused. The toast in onStart is the only reaction to
     * the dialog's action.
     */
    fun showDialog(text: String) {
        if (mRedPacketDialog == null) {
            mRedPacketDialog = RedPacketDialog(mContext)
        }
        mRedPacketDialog?.showView(text, object : RedPacketDialog.DialogEvent {
            override fun onStart() {
              EasyToast.DEFAULT.show("领取成功")
            }

        })
    }

    /**
     * This one-argument overload shows a BtnDialog containing the server message. Both of its
     * callbacks take no action, so the dialog only displays the text.
     */
    fun showPayDialog(text: String) {
        if (mBtnDialog == null) {
            mBtnDialog = BtnDialog(mContext)
        }
        mBtnDialog?.showView(text, object : BtnDialog.DialogEvent{
            override fun onStart() {
            }

            override fun onCancel() {

            }
        })
    }

    /**
     * The server's apply and is_pay fields are compared as strings. apply "0" opens signup with
     * the deposit amount. apply "1" with is_pay "1" shows the message. apply "1" with is_pay "0"
     * offers payment. Any other combination, including null data, which makes every comparison
     * false, toasts result.msg.
     */
    fun whetherApply() {
        showLoadingProgress("正在查询")
        mHomeModel.whetherApply(object : BaseCallback<WhetherApplyEntity> {

            override fun onSuccess(result: WhetherApplyEntity) {
                cancelLoadingProgress()
                if (result.data?.apply == "0") {
                    startActivity(
                        Intent(
                            mContext,
                            MerchantsSettledActivity::class.java
                        ).putExtra(
                            "cash_deposit",
                            result.data?.cash_deposit.toString()
                        )
                    )
                    mContext.overridePendingTransition(
                        R.anim.move_right_in_activity,
                        R.anim.move_left_out_activity
                    )
                } else if (result.data?.apply == "1"&&result.data?.is_pay == "1") {
                    showPayDialog(result.msg)
                } else if (result.data?.apply == "1"&&result.data?.is_pay == "0") {
                    // Example: with cash_deposit 500 the dialog text is 支付押金500元. The id is
                    // required here (!!) because the chosen payment order is placed against it.
                    showPayDialog(result.data?.id!!,"支付押金" + result.data?.cash_deposit + "元")
                }else{
                    EasyToast.DEFAULT.show(result.msg)
                }
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /**
     * The marquee text numbers the entries from 1 and follows each with five spaces. Entries A and
     * B become "1. A     2. B     ". An empty list gives empty text, while a null data list throws
     * at the !!.
     */
    fun getIndexMsg() {
        showLoadingProgress("正在获取")
        mHomeModel.getIndexMsg(object : BaseCallback<HomeMsgEntity> {
            override fun onSuccess(result: HomeMsgEntity) {
                cancelLoadingProgress()
                var stringBuffer = StringBuffer()
                var pos = 0
                for (dataBean in result.data!!) {
                    pos++
                    stringBuffer.append(pos.toString() + ". " + dataBean.content + "     ")
                }
                // The StringBuffer is assigned directly as the CharSequence text of the
                // MarqueeText.
                view!!.findViewById<MarqueeText>(R.id.tvMarquee).text = stringBuffer

            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    var mLocationOption: AMapLocationClientOption? = null
    var mLocationClient: AMapLocationClient? = null
    /**
     * Each call destroys the previous client and builds a new one on the application context, so
     * the client holds no reference to this fragment's context. The loading shown here is cleared
     * by getIndexShop's callbacks or by a failed fix.
     */
    fun Positioning() {
        showLoadingProgress("正在获取")
        mLocationClient?.onDestroy()
        mLocationClient = AMapLocationClient(EasyCore.getApplicationContext())
        mLocationClient!!.setLocationListener(object : AMapLocationListener {
            override fun onLocationChanged(location: AMapLocation?) {
                // A null location is ignored. Only a non-null location with error code 0 reaches
                // the store request.
                if (null != location) {
                    //errCode等于0代表定位成功，其他的为定位失败
                    if (location.getErrorCode() == 0) {
                        // Longitude comes first and latitude second, both as decimal strings,
                        // matching the lng, lat parameter order of getIndexShop.
                        getIndexShop(
                            location.longitude.toString(),
                            location.latitude.toString()
                        )
                    } else {
                        cancelLoadingProgress()
                        EasyToast.DEFAULT.show("定位获取失败")
                    }
                }
            }
        })
        // The client is set up for one high-accuracy fix with caching disabled, so each selection
        // of the first tab asks for a fresh position instead of a stored one.
        mLocationOption = AMapLocationClientOption()
        mLocationOption!!.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
        mLocationOption!!.setOnceLocation(true)
        mLocationOption!!.setOnceLocationLatest(true)
        mLocationOption!!.setLocationCacheEnable(false)
        mLocationClient!!.setLocationOption(mLocationOption)
        mLocationClient!!.startLocation()
    }

    /**
     * This method shows no loading of its own. It hides the indicator that Positioning raised,
     * whether the request succeeds or fails.
     */
    fun getIndexShop(lng: String, lat: String) {
        mHomeModel.getIndexShop(lng, lat, object : BaseCallback<NearbyStoresEntity> {
            override fun onSuccess(result: NearbyStoresEntity) {
                cancelLoadingProgress()
                mHomeAdapter.updateData(result.data as MutableList<NearbyStoresEntity.DataBean>)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)

            }
        })
    }

    /**
     * Member goods and the food collection share the VipGoodsEntity response shape. They differ
     * only in which HomeModel request is made and which adapter receives the list.
     */
    fun getMemberShip() {
        showLoadingProgress("正在获取")
        mHomeModel.getMemberShip(object : BaseCallback<VipGoodsEntity> {
            override fun onSuccess(result: VipGoodsEntity) {
                cancelLoadingProgress()
                mVipGoodsAdapter.updateData(result.data as MutableList<VipGoodsEntity.DataBean>)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /**
     * Used by the second tab. Each reselection after switching away fetches the list again and
     * replaces the food adapter's contents.
     */
    fun getFoodCollection() {
        showLoadingProgress("正在获取")
        mHomeModel.getFoodCollection(object : BaseCallback<VipGoodsEntity> {
            override fun onSuccess(result: VipGoodsEntity) {
                cancelLoadingProgress()
                mFoodAdapter.updateData(result.data as MutableList<VipGoodsEntity.DataBean>)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /**
     * Both payment helpers are created lazily on first payment. The WeChat helper is bound to the
     * app id from PayConfig.
     */
    private val mWxPayHelper: WxPayHelper by lazy { WxPayHelper(PayConfig.wxAppId) }
    private val mAliPayHelper: AliPayHelper by lazy { AliPayHelper() }
    /**
     * The pay-type dialog reports a string code. "2" places an Alipay order and "1" places a
     * WeChat order, both for this merchant id. Any other code is ignored.
     */
    fun showPayDialog(id: String ,text: String) {
        if (mBusinessPayTypeDialog == null) {
            mBusinessPayTypeDialog = BusinessPayTypeDialog(mContext)
        }
        mBusinessPayTypeDialog?.showView(text, object : BusinessPayTypeDialog.DialogEvent {
            override fun onPayType(type: String) {
                when (type) {
                    "2" -> {
                        getAliPledgeOrderPlace(id)
                    }
                    "1" -> {
                        getWXpledgeOrderPlace(id)
                    }
                }
            }
        })
    }

    /**
     * The server returns the Alipay order string in result.data, and that string is handed
     * straight to the Alipay helper.
     */
    fun getAliPledgeOrderPlace(orderId: String) {
        showLoadingProgress("正在支付")
        mHomeModel.getAliPledgeOrderPlace(orderId, object : BaseCallback<CommonEntity> {
            override fun onSuccess(result: CommonEntity) {
                cancelLoadingProgress()
                AliPay(result.data.toString())
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /**
     * The argument is the order text returned by getAliPledgeOrderPlace, not a local id. The
     * outcome is reported only as a toast from the listener.
     */
    fun AliPay(orderId: String) {
        mAliPayHelper.aliPay(
            orderId,
            mContext,
            object : AliPayHelper.PayListener {
                override fun onCancel() {
                    cancelLoadingProgress()
                   EasyToast.DEFAULT.show("用户已取消支付")
                }

                override fun onSuccess() {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show("支付成功")
                }

                override fun onError() {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show("支付失败")
                }
            })
    }

    /**
     * The WxPayEntity is passed whole to the WeChat helper. The payment outcome arrives later as
     * an EventBus event handled by onEvent, not through a callback here.
     */
    fun getWXpledgeOrderPlace(orderId: String) {
        showLoadingProgress("正在支付")
        mHomeModel.getWXpledgeOrderPlace(orderId, object : BaseCallback<WxPayEntity> {
            override fun onSuccess(result: WxPayEntity) {
                cancelLoadingProgress()
                WXPay(result)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
               EasyToast.DEFAULT.show(message)
            }
        })
    }

    fun WXPay(result: WxPayEntity) {
        mWxPayHelper.wxPay(result)
    }

    /**
     * Result codes "0", "-1" and "-2" each hide the loading and toast success, failure or
     * cancellation. Any other code, and any other event type such as 90003, is ignored. The
     * fragment must be registered in bindEvent to receive these events.
     */
    @Subscribe
    fun onEvent(bean: EventBean) {
        // 33: WeChat pay result, position carries the result code
        if (bean.eventType == 33) {
            when (bean.position) {
                "0" -> {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show("支付成功")
                }
                "-1" -> {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show("支付失败")
                }
                "-2" -> {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show("用户取消支付")
                }
            }
        }
    }

    /**
     * Destroys the location client created by Positioning and removes the EventBus subscription
     * made in bindEvent, so neither keeps delivering callbacks to this fragment afterwards.
     */
    override fun onDestroy() {
        super.onDestroy()
        mLocationClient?.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
