/*
 * Shows the user's orders in a list filtered by status and lets each row cancel, pay or confirm
 * receipt, or open the detail, returns and evaluation screens. The current filter lives in iType.
 * It is set from the "type" intent extra in initData and from tab selections, and every reload
 * after an action calls getOrderList with it, so the list stays on the shown tab. Row buttons that
 * change an order go through showDialog, which confirms and then calls getOrderStatus or
 * getOrderPay on PersonalModel. Payment finishes either in the AliPayHelper listener or in an
 * EventBus event handled by onEvent, so the activity registers with EventBus in bindEvent and
 * unregisters in onDestroy. getOrderList's success callback writes to mMyOrderAdapter, so that
 * adapter must be assigned in bindEvent before any result arrives.
 */
package com.selretro.yunzhongzhou.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout
import com.selretro.yunzhongzhou.BaseAppActivity
import com.selretro.yunzhongzhou.R
import com.selretro.yunzhongzhou.adapter.MyOrderAdapter
import com.selretro.yunzhongzhou.alipay.AliPayHelper
import com.selretro.yunzhongzhou.bean.CommonEntity
import com.selretro.yunzhongzhou.bean.EventBean
import com.selretro.yunzhongzhou.bean.OrderListEntity
import com.selretro.yunzhongzhou.bean.OrderPayEntity
import com.selretro.yunzhongzhou.dialog.BtnDialog
import com.selretro.yunzhongzhou.imp.BaseCallback
import com.selretro.yunzhongzhou.manager.ActivityStackManager
import com.selretro.yunzhongzhou.model.PersonalModel
import com.selretro.yunzhongzhou.tools.EasyToast
import com.selretro.yunzhongzhou.wxapi.PayConfig
import com.selretro.yunzhongzhou.wxapi.WxPayHelper

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MyOrderActivity : BaseAppActivity() {
    override fun initView() = R.layout.actitvty_my_order

    /**
     * One model instance serves every network call made here: list, status change and payment.
     */
    val mPersonalModel = PersonalModel()
    private lateinit var mMyOrderAdapter: MyOrderAdapter
    /**
     * Created on the first showDialog call and then reused for every later confirmation, each time
     * with new text and a new event object.
     */
    private var mBtnDialog: BtnDialog? = null
    /**
     * Status filter sent with every list request: "all" or "1" to "4". It stays empty if the
     * "type" extra is outside 0 to 4, because initData then makes no request and sets nothing.
     */
    var iType: String = ""
    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun initData() {
        findViewById<TextView>(R.id.tvTitle).text = "我的订单"
        // The extra uses the same numbering as the tab positions. For example, type 2 sets iType
        // to "2" and loads orders awaiting shipment, and mTabLayouts later selects tab 2 to match.
        when (intent.getIntExtra("type", 0)) {
            0 -> {
                //全部
                iType = "all"
                getOrderList(iType, "")
            }
            1 -> {
                //待付款
                iType = "1"
                getOrderList(iType, "")
            }
            2 -> {
                //待发货
                iType = "2"
                getOrderList(iType, "")
            }
            3 -> {
                //待收货
                iType = "3"
                getOrderList(iType, "")
            }
            4 -> {
                //已收货
                iType = "4"
                getOrderList(iType, "")
            }
            else -> {}
        }
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        // Registration lets onEvent receive payment results and refresh requests; it is paired
        // with the unregister in onDestroy.
        EventBus.getDefault().register(this)
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ActivityStackManager.getInstances().finish(this@MyOrderActivity)
            }
        })
        // The adapter starts empty and is filled only by updateData in getOrderList.
        mMyOrderAdapter = MyOrderAdapter(
            mContext, ArrayList<OrderListEntity.DataBean>(), R.layout.adapter_my_order
        )
        // Every button callback looks up its row with getItem(position), so position indexes
        // whatever data the adapter holds when the button is tapped.
        mMyOrderAdapter.setOnItemBtnClickListener(object : MyOrderAdapter.BtnClickListener {
            override fun onItemClickDetails(view: View, position: Int) {
                startActivity(
                    Intent(
                        mContext,
                        OrderDetailsActivity::class.java
                    )
                        .putExtra("id", mMyOrderAdapter.getItem(position).id.toString())
                )
                mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
            }

            // Cancel, pay and confirm receipt go through showDialog with the codes 1, 2 and 5 that
            // its when expects. The other buttons open a screen directly without asking.
            override fun onItemClickCancel(view: View, position: Int) {
                showDialog("确定取消订单？", position, 1)
            }

            override fun onItemClickPay(view: View, position: Int) {
                showDialog("确定立即支付？", position, 2)
            }

            // The returns screen gets the order id, order number, total amount and the first entry
            // of good_imgs joined to a fixed host prefix, all as strings.
            override fun onItemClickReturns(view: View, position: Int) {
                startActivity(
                    Intent(
                        mContext,
                        OrderReturnsActivity::class.java
                    )
                        .putExtra("id", mMyOrderAdapter.getItem(position).id.toString())
                        .putExtra(
                            "orderno",
                            mMyOrderAdapter.getItem(position).orderno.toString()
                        )
                        .putExtra(
                            "orderprice",
                            mMyOrderAdapter.getItem(position).total_amount.toString()
                        )
                        .putExtra(
                            "good_imgs",
                            "http://shop.example" + mMyOrderAdapter.getItem(position).good_imgs?.get(0)!!
                        )
                )
                mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
            }

            // The evaluation screen gets the same extras as the returns screen except the price.
            override fun onItemClickEvaluation(view: View, position: Int) {
                startActivity(
                    Intent(
                        mContext,
                        OrderEvaluationActivity::class.java
                    )
                        .putExtra("id", mMyOrderAdapter.getItem(position).id.toString())
                        .putExtra(
                            "orderno",
                            mMyOrderAdapter.getItem(position).orderno.toString()
                        )
                        .putExtra(
                            "good_imgs",
                            "http://shop.example" + mMyOrderAdapter.getItem(position).good_imgs?.get(0)!!
                        )
                )
                mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
            }

            override fun onItemClickConfirmReceipt(view: View, position: Int) {
                showDialog("确定收货？", position, 5)
            }

        })
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager =
            LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mMyOrderAdapter
        //禁止滑动
        findViewById<RecyclerView>(R.id.mRecyclerView).setNestedScrollingEnabled(false)
        //去除闪屏
        findViewById<RecyclerView>(R.id.mRecyclerView).itemAnimator?.changeDuration = 0
        mTabLayouts()
    }

    /**
     * Tabs are added in the same order as the status codes, so a tab's position equals the "type"
     * value that initData maps to the same filter.
     */
    fun mTabLayouts() {
        val arr = ArrayList<String>()
        arr.add(" 全部 ")
        arr.add("待付款")
        arr.add("待发货")
        arr.add("待收货")
        arr.add("已收货")
        for (s in arr) {
            findViewById<TabLayout>(R.id.mTabLayout).addTab(
                findViewById<TabLayout>(R.id.mTabLayout)
                    .newTab().setText(s)
            )
        }
        // The tab is selected before the listener is added below, so this selection does not start
        // a second load on top of the one initData already started.
        findViewById<TabLayout>(R.id.mTabLayout).getTabAt(intent.getIntExtra("type", 0))?.select()
        findViewById<TabLayout>(R.id.mTabLayout).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // Only the custom view is cleared; the tabs here are created with plain text, so
                // this leaves their labels intact.
                tab?.customView = null
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Maps the tab position to iType with the same table as initData. onTabReselected
                // is empty, so tapping the current tab does not reload.
                when (tab?.position) {
                    0 -> {
                        //全部
                        iType = "all"
                        getOrderList(iType, "")
                    }
                    1 -> {
                        //1:代付款
                        iType = "1"
                        getOrderList(iType, "")
                    }
                    2 -> {
                        // 2:待发货
                        iType = "2"
                        getOrderList(iType, "")
                    }
                    3 -> {
                        //3：待收货
                        iType = "3"
                        getOrderList(iType, "")
                    }
                    4 -> {
                        //4:已收货
                        iType = "4"
                        getOrderList(iType, "")
                    }
                    else -> {

                    }

                }
            }
        })
    }
    /**
     * The arguments reach PersonalModel.getOrderList as orderType first and then type, and every
     * call in this class passes an empty orderType. On success the adapter's contents are
     * replaced, not appended to. On error the old rows stay and the message is shown.
     */
    fun getOrderList(type: String, orderType: String) {
        showLoadingProgress("正在加载")
        mPersonalModel.getOrderList(
            orderType, type,
            object : BaseCallback<OrderListEntity> {
                override fun onSuccess(result: OrderListEntity) {
                    cancelLoadingProgress()
                    mMyOrderAdapter.updateData(result.data as MutableList<OrderListEntity.DataBean>)
                }

                override fun onError(message: String) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(message)
                }

            },
        )
    }

    fun showDialog(text: String, position: Int, itype: Int) {
        // The dialog is created once and reused. Only the text and the callback change per call,
        // so the codes in onStart always refer to the latest request.
        if (mBtnDialog == null) {
            mBtnDialog = BtnDialog(mContext)
        }
        val item = mMyOrderAdapter.getItem(position)
        mBtnDialog?.showView(text, object : BtnDialog.DialogEvent {
            override fun onStart() {
                // itype picks the action: 1 cancels by setting status "9", 2 pays with the item's
                // pay_type, and 5 confirms receipt by setting status "4". The item is the one at
                // this position when the dialog opened, whatever a reload does meanwhile.
                when (itype) {
                    1 -> {
                        getOrderStatus(
                            item.id.toString(),
                            "9",
                            "",
                            "",
                            ArrayList()
                        )//取消订单
                    }
                    2 -> {
                        getOrderPay(
                            item.id.toString(),
                            item.pay_type
                        )//立即付款
                    }
                    5 -> {
                        getOrderStatus(
                            item.id.toString(),
                            "4",
                            "",
                            "",
                            ArrayList()
                        )//收货
                    }
                    else -> {}
                }
            }

            override fun onCancel() {

            }
        })
    }

    /**
     * Sends a status change that can also carry content, a score and images. Every call here
     * passes empty strings and an empty list. On success it reloads with the current filter, so
     * the changed order leaves a filtered tab. For example, confirming receipt on tab "3" sets
     * status "4", and the reload of "3" no longer lists that order.
     */
    fun getOrderStatus(
        orderId: String,
        status: String,
        content: String,
        score: String,
        imgs: List<String>
    ) {
        showLoadingProgress("")
        mPersonalModel.getOrderStatus(
            orderId,
            status,
            content,
            score,
            imgs,
            object : BaseCallback<CommonEntity> {
                override fun onSuccess(result: CommonEntity) {
                    cancelLoadingProgress()
                    getOrderList(iType, "")
                }

                override fun onError(message: String) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(message)
                }


            })
    }

    /**
     * Only payType 1 finishes here: it hides the progress, reloads the list and shows the server
     * message. Types 2 and 5 pass alipay_data to AliPay, and types 3 and 4 pass wxpay_data to
     * WXPay. For those four types the progress shown at the start stays up until the AliPay
     * listener or onEvent hides it.
     */
    fun getOrderPay(orderId: String, payType: Int) {
        showLoadingProgress("正在支付")
        mPersonalModel.getOrderPay(orderId, object : BaseCallback<OrderPayEntity> {
            override fun onSuccess(result: OrderPayEntity) {

                when (payType) {
                    1 -> {
                        cancelLoadingProgress()
                        getOrderList(iType, "")
                        EasyToast.DEFAULT.show(result.msg)
                    }
                    //支付宝
                    2 -> {
                        AliPay(result.data?.alipay_data!!)
                    }
                    //微信
                    3 -> {
                        WXPay(result.data?.wxpay_data!!)
                    }
                    4 -> {
                        WXPay(result.data?.wxpay_data!!)
                    }
                    5 -> {
                        AliPay(result.data?.alipay_data!!)
                    }
                    else -> {}
                }


            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }
    /**
     * Both payment helpers are built lazily, on the first payment of their kind.
     */
    private val mAliPayHelper: AliPayHelper by lazy { AliPayHelper() }
    /**
     * The argument named orderId receives the alipay_data string from getOrderPay. Every outcome
     * hides the progress and shows a toast, but only success reloads the list.
     */
    fun AliPay(orderId: String) {
        mAliPayHelper.aliPay(
            orderId, mContext,
            object : AliPayHelper.PayListener {
                override fun onSuccess() {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show("支付成功")
                    getOrderList(iType, "")
                }

                override fun onError() {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show("支付失败")
                }

                override fun onCancel() {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show("用户已取消支付")
                }
            })
    }
    private val mWxPayHelper: WxPayHelper by lazy { WxPayHelper(PayConfig.wxAppId) }
    /**
     * This only starts the payment; the outcome arrives later as an EventBus event with eventType
     * 33, handled in onEvent.
     */
    fun WXPay(result: OrderPayEntity.DataBean.WxpayDataBean) {
        mWxPayHelper.wxPay(result)
    }
    @Subscribe
    fun onEvent(bean: EventBean) {
        // For event 33 the result code is carried as a string in position: "0" reloads after
        // success, while "-1" and "-2" only report failure or cancellation. Any other code is
        // ignored and leaves the progress showing. Event 90008 only reloads the list with the
        // current filter.
        when (bean.eventType) {
            33 -> {
                when (bean.position) {
                    "0" -> {
                        cancelLoadingProgress()
                        EasyToast.DEFAULT.show("支付成功")
                        getOrderList(iType, "")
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
            90008 -> {
                getOrderList(iType, "")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops EventBus from delivering to this destroyed activity; bindEvent's
        // register call is its counterpart.
        EventBus.getDefault().unregister(this)
    }
}
