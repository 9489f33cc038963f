/*
 * Binds one after-sales record per row and reports button taps to one listener, set by
 * setOnItemBtnClickListener. Status decides both the label and the visible action buttons. The
 * order-row views in the shared layout (pay, confirm receipt, returns, evaluation, image) are
 * hidden on every bind. Each callback gets the row's position at tap time, not at bind time.
 */
package com.selretro.yunzhongzhou.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.selretro.yunzhongzhou.R
import com.selretro.yunzhongzhou.base.MJBaseAdapter
import com.selretro.yunzhongzhou.bean.AfterSerViceEntity

/**
 * After-sales rows. Status -1 shows cancel + courier number, -7 / -3 / -2 show delete,
 * -5 none. Tapping the row opens the details.
 */
class AfterServiceAdapter(context: Context, list: MutableList<AfterSerViceEntity.DataBean>, layoutId: Int) :
    MJBaseAdapter<AfterSerViceEntity.DataBean>(context, list, layoutId) {

    /**
     * Null until set; taps before then are dropped by the safe calls.
     */
    private var mBtnClickListener: BtnClickListener? = null

    interface BtnClickListener {
        fun onItemClickCancel(view: View, position: Int)
        fun onItemClickDel(view: View, position: Int)
        fun onItemClickDetails(view: View, position: Int)
        fun onItemClickWrite(view: View, position: Int)
    }

    fun setOnItemBtnClickListener(listener: BtnClickListener) {
        mBtnClickListener = listener
    }

    override fun convert(holder: ViewHolder, item: AfterSerViceEntity.DataBean, position: Int) {
        holder.getView<TextView>(R.id.tvOrderNo).text = item.orderno
        // Any other status shows an empty label and, by the checks below, no action buttons; -5
        // shows a label but also no buttons.
        holder.getView<TextView>(R.id.tvStatus).text = when (item.status) {
            -1 -> "申请中"
            -5 -> "待确认"
            -7 -> "已取消"
            -3 -> "已驳回"
            -2 -> "已完成"
            else -> ""
        }
        holder.getView<TextView>(R.id.tvTitle).text = item.title
        holder.getView<TextView>(R.id.tvPrice).text = item.price
        val tvRecordNo = holder.getView<TextView>(R.id.tvRecordNo)
        tvRecordNo.text = item.record_no
        // Hidden when null or empty, so a recycled row never shows another record's courier
        // number.
        tvRecordNo.visibility = if (item.record_no.isNullOrEmpty()) View.GONE else View.VISIBLE
        holder.getView<View>(R.id.ivImg).visibility = View.GONE

        // The cancel button is shared with the order rows; here it withdraws the request.
        holder.getView<TextView>(R.id.tvCancel).text = "撤销"
        bindButton(holder, R.id.tvCancel, item.status == -1) { view, pos ->
            mBtnClickListener?.onItemClickCancel(view, pos)
        }
        // Shown together with cancel, only while status is -1.
        bindButton(holder, R.id.tvWrite, item.status == -1) { view, pos ->
            mBtnClickListener?.onItemClickWrite(view, pos)
        }
        bindButton(holder, R.id.tvDel, item.status == -7 || item.status == -3 || item.status == -2) { view, pos ->
            mBtnClickListener?.onItemClickDel(view, pos)
        }
        // Set gone on every bind, because these views in the shared layout have no use for
        // after-sales records.
        holder.getView<View>(R.id.tvPay).visibility = View.GONE
        holder.getView<View>(R.id.tvConfirmReceipt).visibility = View.GONE
        holder.getView<View>(R.id.tvReturns).visibility = View.GONE
        holder.getView<View>(R.id.tvEvaluation).visibility = View.GONE
        // Replaces the generic listener that onBindViewHolder set just before convert, so
        // setOnItemClickListener has no effect for this adapter.
        holder.itemView.setOnClickListener(rowClick(holder) { view, pos ->
            mBtnClickListener?.onItemClickDetails(view, pos)
        })
    }
}
