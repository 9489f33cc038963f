// Stand-in for WeChat's open SDK: the WeChat app's answer; errCode 0 paid, -1 failed,
// -2 cancelled.
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {
    public int errCode;
}
