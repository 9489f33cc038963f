/*
 * Shows a short toast with the Application context from EasyCore, so it needs no activity; DEFAULT
 * is the one shared instance.
 */
package com.selretro.yunzhongzhou.tools;

import android.widget.Toast;

import com.selretro.yunzhongzhou.safe.EasyCore;

public class EasyToast {

    public static final EasyToast DEFAULT = new EasyToast();

    public static EasyToast getDEFAULT() {
        return DEFAULT;
    }

    public void show(String text) {
        Toast.makeText(EasyCore.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}
