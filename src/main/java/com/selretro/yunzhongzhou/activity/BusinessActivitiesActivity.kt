/*
 * Lets the user pay for a shop activity passed in through the launching Intent, by either WeChat
 * or Alipay. A pay button calls getActivityPlace, which asks HomeModel for an order with pay type
 * "1" or "2". The reply stores the shop name, price and image address, and its pay_type then picks
 * AliPay, WXPay or a toast-and-close path. Alipay reports back through a listener, while WeChat
 * results arrive later as EventBus events handled by onEvent. For that reason the activity
 * registers in bindEvent and unregisters in onDestroy, and both success paths open
 * PaySuccessActivity with the three stored values.
 */
package com.selretro.yunzhongzhou.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.yunzhongzhou.BaseAppActivity
import com.selretro.yunzhongzhou.R
import com.selretro.yunzhongzhou.alipay.AliPayHelper
import com.selretro.yunzhongzhou.bean.EventBean
import com.selretro.yunzhongzhou.bean.PayOrderDataEntity
import com.selretro.yunzhongzhou.imp.BaseCallback
import com.selretro.yunzhongzhou.manager.ActivityStackManager
import com.selretro.yunzhongzhou.model.HomeModel
import com.selretro.yunzhongzhou.tools.EasyToast
import com.selretro.yunzhongzhou.wxapi.PayConfig
import com.selretro.yunzhongzhou.wxapi.WxPayHelper

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class BusinessActivitiesActivity:BaseAppActivity(){
    val mHomeModel = HomeModel()
    private val mAliPayHelper by lazy{ AliPayHelper() }
    private val mWxPayHelper by lazy{ WxPayHelper(PayConfig.wxAppId) }
    /**
     * These three hold the order's display data between the order reply and the later payment
     * result, and both success paths forward them as extras to PaySuccessActivity.
     */
    var strName=""
    var strPrice=""
    var strUrl=""
    override fun initView(): Int {
        return R.layout.activity_business_activities
    }

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        // Asks the stack manager to finish SecondActivity as this screen binds its views.
        ActivityStackManager.getInstances().finish(SecondActivity::class.java)
        // Paired with the unregister in onDestroy; without this registration onEvent never
        // receives the WeChat results.
        EventBus.getDefault().register(this)
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                ActivityStackManager.getInstances().finish(this@BusinessActivitiesActivity)
            }
        })
        findViewById<TextView>(R.id.tvWxPay).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                // Type "1" requests a WeChat order, using the shop and activity ids from the
                // launching Intent extras.
                getActivityPlace(intent.getStringExtra("shop_id"),intent.getStringExtra("activity_id"),"1")
            }
        })
        findViewById<TextView>(R.id.tvAliPay).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                // Type "2" requests an Alipay order for the same shop and activity.
                getActivityPlace(intent.getStringExtra("shop_id"),intent.getStringExtra("activity_id"),"2")
            }
        })
    }

    override fun initData() {
        findViewById<TextView>(R.id.tvName).text=intent.getStringExtra("shop_title")
        findViewById<TextView>(R.id.tvActivity).text=intent.getStringExtra("title")
        Glide.with(mContext).load(intent.getStringExtra("shop_title_img")).apply(
            RequestOptions().error(R.drawable.my_head_img).dontAnimate()).into(findViewById<ImageView>(R.id.ivImg))
    }

    fun getActivityPlace(shopId:String,activityId:String,payType:String) {
        showLoadingProgress("")
        mHomeModel.getActivityPlace(shopId,activityId,payType,object : BaseCallback<PayOrderDataEntity> {
            override fun onSuccess(result: PayOrderDataEntity) {
                cancelLoadingProgress()
                strName= result.data?.show_data?.shop_title!!
                strPrice= result.data?.show_data?.price!!
                // The image path from the reply is appended to a fixed host prefix to build the
                // address shown on the success page.
                strUrl= "http://app.example"+ result.data?.show_data?.shop_title_img
                // The server's pay_type, not the button pressed, chooses the path. For example,
                // tapping Alipay sends "2", and a reply with pay_type "2" hands alipay_data to
                // AliPay. Any value other than "1" or "2" shows the reply message and closes this
                // screen.
                when(result.data?.pay_type){
                    "2"->AliPay(result.data?.alipay_data!!)
                    "1"->WXPay(result.data?.wxpay_data!!)
                    else-> {
                        EasyToast.getDEFAULT().show(result.msg)
                        ActivityStackManager.getInstances().finish(this@BusinessActivitiesActivity)
                    }
                }
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.getDEFAULT().show(message)
            }
        })
    }

    /**
     * Passes the order string from the reply to the Alipay helper; only onSuccess moves on, while
     * error and cancel just show a toast and leave the screen open for another try.
     */
    fun AliPay(orderId:String){
        mAliPayHelper.aliPay(orderId,mContext,object : AliPayHelper.PayListener {
            override fun onSuccess() {
                cancelLoadingProgress()
                startActivity(Intent(mContext,PaySuccessActivity::class.java).putExtra("name",strName).putExtra("price",strPrice).putExtra("url",strUrl))
                overridePendingTransition(R.anim.move_right_in_activity,R.anim.move_left_out_activity)
                // Uses the manager's no-argument finish, unlike the back button, which names this
                // activity explicitly.
                ActivityStackManager.getInstances().finish()
            }

            override fun onError() {
                cancelLoadingProgress()
                EasyToast.getDEFAULT().show("支付失败")
            }

            override fun onCancel() {
                cancelLoadingProgress()
                EasyToast.getDEFAULT().show("用户已取消支付")
            }
        })
    }
    /**
     * Only starts the WeChat request; its outcome comes back later through onEvent rather than a
     * callback here.
     */
    fun WXPay(result:PayOrderDataEntity.DataBean.WxpayDataBean){
        mWxPayHelper.wxPay(result)
    }
    // WeChat pay result event: "0" success, "-1" failure, "-2" cancelled
    @Subscribe
    fun onEvent(bean:EventBean){
        // Only events of type 33 are handled, and position values other than the three listed fall
        // through with no effect.
        if (bean.eventType==33){
            when (bean.position) {
                "0" -> {
                    cancelLoadingProgress()
                    startActivity(Intent(mContext,PaySuccessActivity::class.java).putExtra("name",strName).putExtra("price",strPrice).putExtra("url",strUrl))
                    overridePendingTransition(R.anim.move_right_in_activity,R.anim.move_left_out_activity)
                    ActivityStackManager.getInstances().finish()
                }
                "-1" -> {
                    cancelLoadingProgress()
                    EasyToast.getDEFAULT().show("支付失败")
                }
                "-2" -> {
                    cancelLoadingProgress()
                    EasyToast.getDEFAULT().show("用户取消支付")
                }
            }
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here stops EventBus from calling onEvent on a destroyed activity.
        EventBus.getDefault().unregister(this)
    }
}
