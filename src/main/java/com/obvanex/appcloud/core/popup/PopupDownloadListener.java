/*
 * Handles file downloads started inside a popup WebView by handing the URL to another app. A VIEW
 * intent is built from the download URL. It is started only when an activity can resolve it;
 * otherwise a toast names the unsupported MIME type.
 */
package com.obvanex.appcloud.core.popup;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * 类说明：自定义DownloadListener
 */
final class PopupDownloadListener implements DownloadListener {
    final PopupWindowHelper helper;

    PopupDownloadListener(PopupWindowHelper pw) {
        super();
        helper = pw;
    }

    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // A null or empty MIME type makes the download do nothing at all.
        if (mimetype != null && mimetype.length() > 0) {
            Intent i = new Intent("android.intent.action.VIEW");
            i.setData(Uri.parse(url));
            // queryIntentActivities with MATCH_DEFAULT_ONLY returning an empty list means no
            // installed app can open the URL.
            if (helper.activity.getPackageManager().queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY).size() == 0) {
                new ToastHandler(helper.activity).showToastMessage("您的手机无法访问" + mimetype + "类型的文件", 2000);

            } else {
                helper.activity.startActivity(i);
                helper.activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            }
        }
    }
}
