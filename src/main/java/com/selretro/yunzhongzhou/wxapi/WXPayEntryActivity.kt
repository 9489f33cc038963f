package com.selretro.yunzhongzhou.wxapi

import android.app.Activity
import android.os.Bundle

import com.selretro.yunzhongzhou.bean.EventBean
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.greenrobot.eventbus.EventBus

/**
 * WeChat opens this screen (its name is fixed by WeChat) with the pay result, which goes on as
 * event 33 with the result code: "0" paid, "-1" failed, "-2" cancelled.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WXAPIFactory.createWXAPI(this, PayConfig.wxAppId).handleIntent(intent, this)
    }

    override fun onResp(resp: BaseResp) {
        EventBus.getDefault().post(EventBean(33, resp.errCode.toString()))
        finish()
    }
}
