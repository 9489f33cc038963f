/*
 * Hosts a QR-code CaptureFragment and routes each decoded string by the launching intent's "type"
 * extra. In "payment" mode the text is matched on "pos_token" or "activity_id" and opens either
 * UserPayActivity or BusinessActivitiesActivity. In "collection" mode it is matched on
 * "payer_token" and opens MerchantScanActivity. Any JSON field is parsed with Gson and forwarded
 * as intent extras. On a missing marker or a parse error the screen shows a toast and calls
 * initCapture for a fresh scanner. A failed decode closes the screen instead.
 */
package com.selretro.yunzhongzhou.activity

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.widget.ImageView

import com.google.gson.Gson
import com.selretro.yunzhongzhou.BaseAppActivity
import com.selretro.yunzhongzhou.R
import com.selretro.yunzhongzhou.bean.BusinessActivitiesEntity
import com.selretro.yunzhongzhou.bean.MerchantScan
import com.selretro.yunzhongzhou.bean.PosToken
import com.selretro.yunzhongzhou.manager.ActivityStackManager
import com.selretro.yunzhongzhou.tools.EasyToast
import com.uuzuche.lib_zxing.activity.CaptureFragment
import com.uuzuche.lib_zxing.activity.CodeUtils

/**
 * @description 扫码界面
 */
class SecondActivity : BaseAppActivity() {


    /**
     * Replaced with a new instance each time initCapture runs.
     */
    private var captureFragment: CaptureFragment? = null

    /**
     * One callback object is shared by every CaptureFragment that initCapture builds.
     */
    private val analyzeCallback = object : CodeUtils.AnalyzeCallback {
        override fun onAnalyzeSuccess(mBitmap: Bitmap, result: String) {
            // When the "type" extra is absent or is neither "payment" nor "collection", no branch
            // runs and the scan result is ignored.
            when (intent.getStringExtra("type")) {
                "payment" -> {        //支付
                    // 收款码后台返回类型一种是收款的收款码，一种是活动的收款码
                    if (result.contains("pos_token")) {
                        // The substring check only picks the route, and Gson still has to parse
                        // the whole text. For example, a string that holds "pos_token" but is not
                        // valid JSON throws, and the catch shows a toast and restarts the scanner.
                        try {
                            val posToken = Gson().fromJson(result, PosToken::class.java)
                            startActivity(Intent(mContext, UserPayActivity::class.java)
                                    .putExtra("pos_id", posToken.pos_id)
                                    .putExtra("pos_token", posToken.pos_token)
                                    .putExtra("shop_title", posToken.shop_title)
                                    .putExtra("shop_title_img", posToken.shop_title_img))
                            overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
                        } catch (e: Exception) {
                            EasyToast.DEFAULT.show("收款码不正确")
                            // Building a new fragment through initCapture is how scanning resumes
                            // after a rejected code.
                            initCapture()
                        }
                    } else if (result.contains("activity_id")) {
                        // Only reached when "pos_token" is absent, so a string holding both
                        // markers is handled as a payment code.
                        try {
                            val businessActivitiesEntity = Gson().fromJson(result, BusinessActivitiesEntity::class.java)
                            startActivity(Intent(mContext, BusinessActivitiesActivity::class.java)
                                    .putExtra("activity_id", businessActivitiesEntity.activity_id)
                                    .putExtra("shop_id", businessActivitiesEntity.shop_id)
                                    .putExtra("title", businessActivitiesEntity.title)
                                    .putExtra("shop_title", businessActivitiesEntity.shop_title)
                                    .putExtra("shop_title_img", businessActivitiesEntity.shop_title_img))
                            overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
                        } catch (e: Exception) {
                            EasyToast.DEFAULT.show("活动码不正确")
                            initCapture()
                        }
                    } else {
                        // Neither marker is present, so the code is rejected and a new scanner
                        // replaces the old one.
                        EasyToast.DEFAULT.show("收款码不正确")
                        initCapture()
                    }
                }
                "collection" -> {        //收款
                    // Collection mode accepts only texts that contain "payer_token"; the parsed
                    // token and code are forwarded.
                    if (result.contains("payer_token")) {
                        try {
                            val merchantScan = Gson().fromJson(result, MerchantScan::class.java)
                            startActivity(Intent(mContext, MerchantScanActivity::class.java)
                                    .putExtra("payer_token", merchantScan.payer_token)
                                    .putExtra("code", merchantScan.code))
                            overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
                        } catch (e: Exception) {
                            EasyToast.DEFAULT.show("收款码不正确")
                            initCapture()
                        }
                    } else {
                        EasyToast.DEFAULT.show("付款码不正确")
                        initCapture()
                    }
                }
            }
        }

        // Unlike a rejected code, a failed decode finishes the activity rather than rescanning.
        override fun onAnalyzeFailed() {
            EasyToast.DEFAULT.show("解析二维码失败")
            ActivityStackManager.instances.finish(this@SecondActivity)
        }
    }


    override fun initView(): Int {
        return R.layout.activity_second
    }

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    /**
     * Starts the camera view as soon as the screen's data is initialised.
     */
    override fun initData() {
        //加载摄像头显示二维码
        initCapture()
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.instances.finish(this)
        }

    }


    /**
     * Each call builds a fresh CaptureFragment with the R.layout.my_camera layout, attaches the
     * shared callback and swaps it into fl_my_container. commitAllowingStateLoss lets the commit
     * go through even after the state has been saved. Any exception from the transaction is only
     * logged, so the scanner may simply not appear.
     */
    private fun initCapture() {
        captureFragment = CaptureFragment()
        // 为二维码扫描界面设置定制化界面
        CodeUtils.setFragmentArgs(captureFragment!!, R.layout.my_camera)
        captureFragment?.setAnalyzeCallback(analyzeCallback)
        try {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.fl_my_container, captureFragment!!)
                    .commitAllowingStateLoss()
        } catch (e: Exception) {
            Log.e("扫码错误", e.toString())
        }
    }
}
