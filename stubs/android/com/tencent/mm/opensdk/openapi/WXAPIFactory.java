// Stand-in for WeChat's open SDK and the WeChat app (billing): nothing is paid here. A pay
// request is answered the way the WeChat app answers, by opening the app's
// <package>.wxapi.WXPayEntryActivity with the result, which handleIntent hands to the handler.
// The answer is errCode -2 (cancelled) unless a test's own call to setNextErrCode has chosen the
// next one; that choice holds for one payment.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

public class WXAPIFactory {

    private static final String ERR_CODE = "_wxapi_baseresp_errcode";
    private static final int UNPAID = -2;
    private static int sNextErrCode = UNPAID;

    /** For tests only. */
    public static synchronized void setNextErrCode(int errCode) {
        sNextErrCode = errCode;
    }

    private static synchronized int takeErrCode() {
        int errCode = sNextErrCode;
        sNextErrCode = UNPAID;
        return errCode;
    }

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!(req instanceof PayReq)) {
                    return false;
                }
                Intent intent = new Intent()
                        .setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity")
                        .putExtra(ERR_CODE, takeErrCode())
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(ERR_CODE)) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra(ERR_CODE, UNPAID);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
