/*
 * Shows a tabbed list of orders and lets the user open, return, review, cancel or confirm receipt
 * of each one. Selecting a tab stores a status filter in iType and asks PersonalModel for that
 * list, and the result replaces the adapter's rows. Item buttons either start another screen with
 * the order's fields as extras or open a confirmation dialog that posts a new status. After a
 * status change succeeds, and whenever an EventBus event of type 90008 arrives, the list is
 * reloaded with the current iType.
 */
package com.selretro.yunzhongzhou.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.tabs.TabLayout
import com.selretro.yunzhongzhou.BaseAppActivity
import com.selretro.yunzhongzhou.R
import com.selretro.yunzhongzhou.adapter.JYDonOrderAdapter
import com.selretro.yunzhongzhou.bean.CommonEntity
import com.selretro.yunzhongzhou.bean.EventBean
import com.selretro.yunzhongzhou.bean.OrderListEntity
import com.selretro.yunzhongzhou.dialog.BtnDialog
import com.selretro.yunzhongzhou.imp.BaseCallback
import com.selretro.yunzhongzhou.manager.ActivityStackManager
import com.selretro.yunzhongzhou.model.PersonalModel
import com.selretro.yunzhongzhou.tools.EasyToast
import kotlinx.android.synthetic.main.actitvty_my_order.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class JinDouOrderActivity: BaseAppActivity() {
    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    /**
     * One model instance serves both list loading and status updates.
     */
    val mPersonalModel = PersonalModel()
    private lateinit var mJYDonOrderAdapter:JYDonOrderAdapter
    /**
     * Current tab's filter, empty until the first tab is selected; every reload reuses it so a
     * refresh stays on the tab the user is viewing.
     */
    var iType = ""
    override fun initView(): Int {
        return R.layout.actitvty_my_order
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        // Registration here must be paired with the unregister in onDestroy.
        EventBus.getDefault().register(this)
        ivReturn.setOnClickListener {
            ActivityStackManager.getInstances().finish(this)
        }
        // The adapter starts empty and is filled only by getOrderList; it must exist before
        // mTabLayouts runs, because selecting the first tab triggers a load whose callback calls
        // updateData.
        mJYDonOrderAdapter = JYDonOrderAdapter(mContext,mutableListOf(),R.layout.adapter_my_order)
        mJYDonOrderAdapter.setOnItemBtnClickListener(object : JYDonOrderAdapter.BtnClickListener{
            override fun onItemClickDetails(view: View, position: Int) {
                //订单详情
                startActivity(Intent(mContext,OrderDetailsActivity::class.java).putExtra("id",mJYDonOrderAdapter.getItem(position).id.toString()))
                mContext.overridePendingTransition(R.anim.move_right_in_activity,R.anim.move_left_out_activity)
            }

            override fun onItemClickCancel(view: View, position: Int) {
                //取消
                showDialog("确定取消订单？",position,1)
            }

            // The returns screen receives the order id, order number, total amount and an image
            // address built by prefixing a fixed host to the first entry of good_imgs.
            override fun onItemClickReturns(view: View, position: Int) {
                //退换
                startActivity(Intent(mContext,OrderReturnsActivity::class.java).putExtra("id",mJYDonOrderAdapter.getItem(position).id.toString())
                    .putExtra("orderno",mJYDonOrderAdapter.getItem(position).orderno.toString())
                    .putExtra("orderprice",mJYDonOrderAdapter.getItem(position).total_amount.toString())
                    .putExtra("good_imgs","http://shop-images.example"+mJYDonOrderAdapter.getItem(position).good_imgs?.get(0)!!))
                mContext.overridePendingTransition(R.anim.move_right_in_activity,R.anim.move_left_out_activity)
            }

            override fun onItemClickPay(view: View, position: Int) {
                //支付

            }

            // The evaluation screen gets the same id, order number and image address, but no
            // amount.
            override fun onItemClickEvaluation(view: View, position: Int) {
                //评价
                startActivity(Intent(mContext,OrderEvaluationActivity::class.java).putExtra("id",mJYDonOrderAdapter.getItem(position).id.toString())
                    .putExtra("orderno",mJYDonOrderAdapter.getItem(position).orderno.toString())
                    .putExtra("good_imgs","http://shop-images.example"+mJYDonOrderAdapter.getItem(position).good_imgs?.get(0)!!))
                mContext.overridePendingTransition(R.anim.move_right_in_activity,R.anim.move_left_out_activity)
            }

            override fun onItemClickConfirmReceipt(view: View, position: Int) {
                //确认收货
                showDialog("确定收货？",position,5)
            }
        })
        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
        mRecyclerView.adapter = mJYDonOrderAdapter
        mRecyclerView.isNestedScrollingEnabled = false
        // A zero change duration makes rows redraw at once on update instead of cross-fading.
        mRecyclerView.itemAnimator?.changeDuration = 0
        // Runs last so the adapter is attached before the first tab selection loads data.
        mTabLayouts()
    }

    override fun initData() {
        tvTitle.text = "金豆订单"
    }

    fun mTabLayouts(){
        val mList = mutableListOf<String>()
        mList.add(" 全部 ")
        mList.add("待付款")
        mList.add("待发货")
        mList.add("待收货")
        mList.add("已收货")
        // The listener is attached before any tab is added, so the automatic selection of the
        // first added tab already starts a load.
        mTabLayout.addOnTabSelectedListener (object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // Clears any custom view from the tab being left.
                tab?.customView = null
            }
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Position maps straight to the filter, e.g. tab 3 sets iType to "3" and requests
                // it with "1"; position 0 uses "all".
                when(tab?.position){
                    0 ->{
                        iType = "all"
                        getOrderList(iType,"1")
                    }
                    1 ->{
                        iType = "1"
                        getOrderList(iType,"1")
                    }
                    2 ->{
                        iType = "2"
                        getOrderList(iType,"1")
                    }
                    3 ->{
                        iType = "3"
                        getOrderList(iType,"1")
                    }
                    4 ->{
                        iType = "4"
                        getOrderList(iType,"1")
                    }
                }
            }
        })

        for (i in mList){
            mTabLayout.addTab(mTabLayout.newTab().setText(i))
        }
        // When tab 0 is already selected this reaches onTabReselected, which does nothing, so the
        // list is not loaded twice.
        mTabLayout.getTabAt(0)?.select()
    }

    /**
     * type is the status filter and orderType goes to the model as its first argument; every
     * caller here passes "1".
     */
    fun getOrderList(type:String,orderType:String){
        showLoadingProgress("正在加载")
        mPersonalModel.getOrderList(orderType,type,object : BaseCallback<OrderListEntity>{
            override fun onSuccess(result: OrderListEntity) {
                cancelLoadingProgress()
                // The whole list is replaced, not appended, with result.data cast to a mutable
                // list.
                mJYDonOrderAdapter.updateData(result.data as MutableList<OrderListEntity.DataBean>)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /**
     * Created lazily on the first dialog and reused for later ones.
     */
    private var mBtnDialog: BtnDialog? = null
    /*
    * 订单状态 1 待付款 2待发货 3待收货 4 已收货 9取消订单
    * */
    fun showDialog(text:String,position:Int,itype:Int) {
        if (mBtnDialog == null) {
            mBtnDialog = BtnDialog(mContext)
        }
        // The order is the one at this position when the dialog opened.
        val item = mJYDonOrderAdapter.getItem(position)
        mBtnDialog?.showView(text, object : BtnDialog.DialogEvent {
            override fun onStart() {
                // Action 1 posts status "9" and action 5 posts status "4", each with empty
                // content, score and image list; any other value does nothing.
                when(itype){
                    //取消
                    1 ->{
                        getOrderStatus(item.id.toString(),"9","","", mutableListOf())
                    }
                    //确认收货
                    5 ->{
                        getOrderStatus(item.id.toString(),"4","","", mutableListOf())
                    }
                }
            }

            // Dismissing the dialog leaves the order unchanged.
            override fun onCancel() {

            }
        })
    }

    /**
     * On success the list is reloaded with iType, so the view reflects the new status under the
     * same tab; on failure the server message is shown and the list stays as it was.
     */
    fun getOrderStatus(orderId:String,status:String,content:String,score:String,imgs:MutableList<String>){
        showLoadingProgress("")
        mPersonalModel.getOrderStatus(orderId,status,content,score,imgs,object : BaseCallback<CommonEntity>{
            override fun onSuccess(result: CommonEntity) {
                cancelLoadingProgress()
                getOrderList(iType,"1")
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /**
     * Only event type 90008 triggers a reload; other types are ignored.
     */
    @Subscribe
    fun onEvent(bean: EventBean) {
        when (bean.eventType) {
            90008->{
                getOrderList(iType,"1")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops events from reaching this finished activity.
        EventBus.getDefault().unregister(this)
    }
}
