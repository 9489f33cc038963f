/*
 * Settings screen that links to the password-editing and about pages and offers logout behind a
 * confirmation dialog. showDialog creates a single BtnDialog on first use and reuses it.
 * Confirming finishes every activity known to ActivityStackManager, stores an empty TOKEN and
 * opens LoginActivity.
 */
package com.selretro.yunzhongzhou.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.selretro.yunzhongzhou.BaseAppActivity
import com.selretro.yunzhongzhou.R
import com.selretro.yunzhongzhou.dialog.BtnDialog
import com.selretro.yunzhongzhou.manager.ActivityStackManager
import com.selretro.yunzhongzhou.manager.SharedPreferencesManager

class SettingActivity : BaseAppActivity() {

    /**
     * Created lazily on the first showDialog call and kept for later calls.
     */
    private var mBtnDialog: BtnDialog? = null

    override fun initView(): Int {
        return R.layout.activity_setting
    }

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun initData() {
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.instances.finish(this)
        }
        findViewById<TextView>(R.id.tvEditPwd).setOnClickListener {
            startActivity(Intent(mContext, EditPasswordActivity::class.java))
            mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
        }
        findViewById<TextView>(R.id.tvAbout).setOnClickListener {
            startActivity(Intent(mContext, AboutActivity::class.java))
            mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
        }
        findViewById<TextView>(R.id.tvOut).setOnClickListener {
            showDialog("确定退出吗？")
        }
    }

    fun showDialog(text: String) {
        if (mBtnDialog == null) {
            mBtnDialog = BtnDialog(mContext)
        }
        // A new DialogEvent is passed on every call, so the dialog always acts on the current
        // handlers.
        mBtnDialog?.showView(text, object : BtnDialog.DialogEvent {
            override fun onStart() {
                // Logout clears the stack before starting the login screen, and the token is
                // overwritten with an empty string rather than removed.
                ActivityStackManager.instances.finishAll()
                SharedPreferencesManager.putString("TOKEN", "")
                startActivity(Intent(mContext, LoginActivity::class.java))
                mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
            }

            // Cancelling does nothing here, and the user stays logged in.
            override fun onCancel() {

            }
        })
    }
}
