/*
 * Shows after-service records filtered by status tabs and lets the user cancel, delete, open or
 * add a recordNo to each one. Selecting a tab stores a status code in iType and loads that list
 * through PersonalModel into the adapter. Each successful action, and each EventBus event of type
 * 90008, reloads with the stored iType, so the list stays on the current tab. Item buttons go
 * through the adapter listener to dialogs that capture the record id before the model is called.
 * EventBus registration in bindEvent is paired with unregistration in onDestroy.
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
import com.selretro.yunzhongzhou.adapter.AfterServiceAdapter
import com.selretro.yunzhongzhou.bean.AfterSerViceEntity
import com.selretro.yunzhongzhou.bean.CommonEntity
import com.selretro.yunzhongzhou.bean.EventBean
import com.selretro.yunzhongzhou.dialog.AfterServiceDialog
import com.selretro.yunzhongzhou.dialog.BtnDialog
import com.selretro.yunzhongzhou.imp.BaseCallback
import com.selretro.yunzhongzhou.manager.ActivityStackManager
import com.selretro.yunzhongzhou.model.PersonalModel
import com.selretro.yunzhongzhou.tools.EasyToast

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class AfterServiceActivity : BaseAppActivity() {

    private var mBtnDialog: BtnDialog? = null
    /**
     * Built on the first showKDDialog call and then reused, in the same way as mBtnDialog.
     */
    private var mAfterServiceDialog: AfterServiceDialog? = null

    private lateinit var mAfterServiceAdapter: AfterServiceAdapter
    val mPersonalModel: PersonalModel = PersonalModel()

    /**
     * Status code of the selected tab, set in onTabSelected and reused by every reload; it stays
     * empty until a tab is first selected.
     */
    var iType = ""

    override fun initView(): Int {
        return R.layout.actitvty_my_order
    }

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        // Needed so that onEvent receives EventBean posts; onDestroy unregisters it.
        EventBus.getDefault().register(this)
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.instances.finish(this@AfterServiceActivity)
        }
        // Starts empty, and getExplainList fills it once a tab is selected.
        mAfterServiceAdapter = AfterServiceAdapter(mContext, mutableListOf(), R.layout.adapter_my_order).apply {
            setOnItemBtnClickListener(object : AfterServiceAdapter.BtnClickListener {
                override fun onItemClickCancel(view: View, position: Int) {
                    showDialog("确定撤销订单？", position, 1)
                }

                override fun onItemClickDel(view: View, position: Int) {
                    showDialog("确定删除订单？", position, 2)
                }

                override fun onItemClickDetails(view: View, position: Int) {
                    // The detail screen gets the record id as a String extra under the key "id".
                    startActivity(
                        Intent(
                            mContext, AfterServiceDetailsActivity::class.java
                        ).putExtra("id", getItem(position).id.toString())
                    )
                    mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
                }

                override fun onItemClickWrite(view: View, position: Int) {
                    showKDDialog(position)
                }
            })
        }
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mAfterServiceAdapter
        findViewById<RecyclerView>(R.id.mRecyclerView).isNestedScrollingEnabled = false
        // Item change animations run in zero time when the list is refreshed.
        findViewById<RecyclerView>(R.id.mRecyclerView).itemAnimator?.changeDuration = 0
        // Runs after the adapter is assigned because selecting a tab calls getExplainList, which
        // uses the lateinit mAfterServiceAdapter; calling it earlier would throw
        // UninitializedPropertyAccessException.
        mTabLayouts()

    }

    override fun initData() {
        findViewById<TextView>(R.id.tvTitle).text = "售后服务"
    }

    fun mTabLayouts() {
        var mTabList: MutableList<String> = mutableListOf()
        mTabList.add("申请中")
        mTabList.add("待确认")
        mTabList.add("已取消")
        mTabList.add("已驳回")
        mTabList.add("已完成")
        // The listener is attached before any tab is added, so it is already in place when the
        // first tab becomes selected.
        findViewById<TabLayout>(R.id.mTabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(p0: TabLayout.Tab?) {
                // Maps tab position to a status code that does not follow tab order; for example
                // position 1 gives "-5" and position 3 gives "-3". A null tab or any other
                // position leaves iType and the list unchanged.
                when (p0?.position) {
                    0 -> {
                        iType = "-1"
                        getExplainList(iType)
                    }
                    1 -> {
                        iType = "-5"
                        getExplainList(iType)
                    }
                    2 -> {
                        iType = "-7"
                        getExplainList(iType)
                    }
                    3 -> {
                        iType = "-3"
                        getExplainList(iType)
                    }
                    4 -> {
                        iType = "-2"
                        getExplainList(iType)
                    }
                }
            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {
                // The tabs here only use setText, so clearing the custom view leaves the text
                // label showing.
                p0?.customView = null
            }

            override fun onTabReselected(p0: TabLayout.Tab?) {

            }
        })

        for (element in mTabList) {
            findViewById<TabLayout>(R.id.mTabLayout).addTab(
                findViewById<TabLayout>(R.id.mTabLayout).newTab().setText(element)
            )
        }
        // Makes the first tab, with code "-1", the starting selection.
        findViewById<TabLayout>(R.id.mTabLayout).getTabAt(0)?.select()
    }

    fun getExplainList(type: String) {
        // Each request shows the progress indicator first and hides it in both callbacks, so a
        // failed call does not leave it on screen.
        showLoadingProgress("正在加载")
        mPersonalModel.getExplainList(type, object : BaseCallback<AfterSerViceEntity> {
            override fun onSuccess(result: AfterSerViceEntity) {
                cancelLoadingProgress()
                mAfterServiceAdapter.updateData(result.data as MutableList<AfterSerViceEntity.DataBean>)
            }

            // On failure only a toast is shown, and the adapter keeps its previous rows.
            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /**
     * itype 1 cancels and 2 deletes; any other value does nothing on confirm. The dialog is
     * created once and reused. The record's id is taken when the dialog opens, so a reload while
     * it is open does not change which record the confirm acts on.
     */
    fun showDialog(text: String, position: Int, itype: Int) {
        if (null == mBtnDialog) {
            mBtnDialog = BtnDialog(mContext)
        }
        val recordId = mAfterServiceAdapter.getItem(position).id.toString()
        mBtnDialog?.showView(text, object : BtnDialog.DialogEvent {
            override fun onStart() {
                when (itype) {
                    1 -> {
                        getCancel(recordId)
                    }
                    2 -> {
                        getDelRecordOrder(recordId)
                    }
                }
            }

            override fun onCancel() {

            }
        })
    }

    /**
     * The text entered in the dialog is sent as recordNo together with the id of the record at
     * this position when the dialog opened.
     */
    fun showKDDialog(position: Int) {
        if (null == mAfterServiceDialog) {
            mAfterServiceDialog = AfterServiceDialog(mContext)
        }
        val recordId = mAfterServiceAdapter.getItem(position).id.toString()
        mAfterServiceDialog?.showView(object : AfterServiceDialog.DialogEvent {
            override fun onStart(text: String) {
                getUserDocuments(text, recordId)
            }

            override fun onCancel() {

            }
        })
    }
    fun getCancel(recordId: String) {
        showLoadingProgress("正在撤销")
        mPersonalModel.getCancel(recordId, object : BaseCallback<CommonEntity> {
            override fun onSuccess(result: CommonEntity) {
                cancelLoadingProgress()
                // Reloads the tab that is currently selected, using iType, so the cancelled
                // record's new status shows up.
                getExplainList(iType)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }
    fun getDelRecordOrder(recordId: String) {
        showLoadingProgress("正在删除")
        mPersonalModel.getDelRecordOrder(recordId, object : BaseCallback<CommonEntity> {
            override fun onSuccess(result: CommonEntity) {
                cancelLoadingProgress()
                // Refreshes the current tab after the delete succeeds.
                getExplainList(iType)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    fun getUserDocuments(recordNo: String, recordId: String) {
        showLoadingProgress("正在提交")
        // The model receives recordNo first and recordId second, matching the order of this
        // method's parameters.
        mPersonalModel.getUserDocuments(recordNo, recordId, object : BaseCallback<CommonEntity> {
            override fun onSuccess(result: CommonEntity) {
                cancelLoadingProgress()
                // Refreshes the current tab after the submission succeeds.
                getExplainList(iType)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }


    @Subscribe
    fun onEvent(bean: EventBean) {
        // Only events of type 90008 trigger a refresh, and the refresh uses the current tab's
        // code; all other event types are ignored.
        if (bean.eventType == 90008) {
            getExplainList(iType)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters after super.onDestroy so the destroyed activity gets no more events.
        EventBus.getDefault().unregister(this)
    }
}
