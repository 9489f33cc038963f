package com.selretro.yunzhongzhou.adapter

import android.content.Context

import com.selretro.yunzhongzhou.bean.OrderListEntity

/**
 * Gold-bean order rows, the same as [MyOrderAdapter].
 */
class JYDonOrderAdapter(context: Context, list: MutableList<OrderListEntity.DataBean>, layoutId: Int) :
    MyOrderAdapter(context, list, layoutId) {

    /** Lets callers write JYDonOrderAdapter.BtnClickListener. */
    interface BtnClickListener : MyOrderAdapter.BtnClickListener
}
