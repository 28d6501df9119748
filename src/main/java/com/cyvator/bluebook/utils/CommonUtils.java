/*
 * Two stateless helpers: one reports whether the WeChat client is installed by scanning the
 * installed packages for its package name, and one formats epoch milliseconds as a date and time
 * to the minute.
 */
package com.cyvator.bluebook.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CommonUtils {

    /**
     * True when the WeChat client (com.tencent.mm) is installed.
     */
    public static boolean isWeixinAvilible(Context context) {
        List<PackageInfo> infos = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo info : infos) {
            if ("com.tencent.mm".equals(info.packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Epoch milliseconds as "yyyy-MM-dd HH:mm".
     */
    public static String transfromDate(long millis) {
        // A new formatter on each call means no formatter instance is shared between threads. It
        // uses the default time zone, so 0 ms gives 1970-01-01 00:00 only when that zone is UTC.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }
}
