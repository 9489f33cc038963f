/*
 * Binds one order per row and routes its action buttons and row tap to one BtnClickListener.
 * Status picks both the label and the visible buttons. Every button in the shared row layout is
 * set visible or gone on each bind, so a recycled row never keeps another order's buttons. The
 * class is open, so other order lists reuse this binding unchanged.
 */
package com.selretro.yunzhongzhou.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.selretro.yunzhongzhou.R
import com.selretro.yunzhongzhou.base.MJBaseAdapter
import com.selretro.yunzhongzhou.bean.OrderListEntity

/**
 * Order rows. The buttons shown depend on the status: 1 cancel + pay, 3 confirm receipt,
 * 4 returns + evaluation, others none. Tapping the row opens the details.
 */
open class MyOrderAdapter(context: Context, list: MutableList<OrderListEntity.DataBean>, layoutId: Int) :
    MJBaseAdapter<OrderListEntity.DataBean>(context, list, layoutId) {

    /**
     * Null until set; until then, taps are dropped by the safe calls.
     */
    private var mBtnClickListener: BtnClickListener? = null

    interface BtnClickListener {
        fun onItemClickDetails(view: View, position: Int)
        fun onItemClickCancel(view: View, position: Int)
        fun onItemClickPay(view: View, position: Int)
        fun onItemClickReturns(view: View, position: Int)
        fun onItemClickEvaluation(view: View, position: Int)
        fun onItemClickConfirmReceipt(view: View, position: Int)
    }

    fun setOnItemBtnClickListener(listener: BtnClickListener) {
        mBtnClickListener = listener
    }

    override fun convert(holder: ViewHolder, item: OrderListEntity.DataBean, position: Int) {
        holder.getView<TextView>(R.id.tvOrderNo).text = item.orderno
        // Statuses 2 and 9 get a label but, by the checks below, no buttons; any other status
        // shows an empty label.
        holder.getView<TextView>(R.id.tvStatus).text = when (item.status) {
            1 -> "待付款"
            2 -> "待发货"
            3 -> "待收货"
            4 -> "已收货"
            9 -> "已取消"
            else -> ""
        }
        holder.getView<TextView>(R.id.tvTitle).text = item.title
        holder.getView<TextView>(R.id.tvPrice).text = item.total_amount
        // The courier number view serves after-sales rows, so it stays hidden for orders.
        holder.getView<TextView>(R.id.tvRecordNo).visibility = View.GONE
        val ivImg = holder.getView<ImageView>(R.id.ivImg)
        ivImg.visibility = View.VISIBLE
        // Only the first image is shown. A null or empty list loads null, which falls back to the
        // default picture.
        loadImage(ivImg, item.good_imgs?.firstOrNull())

        // The shared layout's cancel view is relabelled here so that it cancels the order.
        holder.getView<TextView>(R.id.tvCancel).text = "取消订单"
        bindButton(holder, R.id.tvCancel, item.status == 1) { view, pos ->
            mBtnClickListener?.onItemClickCancel(view, pos)
        }
        bindButton(holder, R.id.tvPay, item.status == 1) { view, pos ->
            mBtnClickListener?.onItemClickPay(view, pos)
        }
        bindButton(holder, R.id.tvConfirmReceipt, item.status == 3) { view, pos ->
            mBtnClickListener?.onItemClickConfirmReceipt(view, pos)
        }
        bindButton(holder, R.id.tvReturns, item.status == 4) { view, pos ->
            mBtnClickListener?.onItemClickReturns(view, pos)
        }
        bindButton(holder, R.id.tvEvaluation, item.status == 4) { view, pos ->
            mBtnClickListener?.onItemClickEvaluation(view, pos)
        }
        // These after-sales buttons of the shared layout never apply to orders.
        holder.getView<View>(R.id.tvDel).visibility = View.GONE
        holder.getView<View>(R.id.tvWrite).visibility = View.GONE
        // Replaces the base adapter's generic tap listener, so setOnItemClickListener has no
        // effect here; row taps reach onItemClickDetails instead.
        holder.itemView.setOnClickListener(rowClick(holder) { view, pos ->
            mBtnClickListener?.onItemClickDetails(view, pos)
        })
    }
}
