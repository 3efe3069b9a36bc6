/*
 * Builds ACTION_GET_CONTENT intents for the generic file type, lists the activities able to handle
 * them, and turns a picker's result intent into a list of URIs. The same intent shape is used by
 * getResolves and get3rdPartySelectorIntent, so the listed apps match those that can receive the
 * selector intent.
 */
package com.selsarel.main.business;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.selsarel.main.model.FileType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @Description: 文件浏览器的相关辅助类
 */

public class ThirdPartyFileChooserHelper {

    //Google Photo的Activity名
    public static final String PHOTO_ACTIVITY_NAME = "com.google.android.apps.photos.phone.GetContentActivityAlias";


    /**
     * 查询所有APP是否存在 MIME_TYPE 的处理方式
     *
     * @param context Context
     * @return List<ResolveInfo>
     */
    public static List<ResolveInfo> getResolves(Context context) {
        // With MATCH_DEFAULT_ONLY, only activities that accept the default category are returned.
        String mimeType = FileType.Unknown.getMimeType();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(mimeType);
        PackageManager pm = context.getPackageManager();
        return pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
    }

    /**
     * 获取第三方选择文件返回的Uri
     * @param data Intent
     * @return uri list
     */
    public static List<Uri> parseData(Intent data) {
        if (data == null) return null;
        List<Uri> uriList = null;
        // Multi-select results arrive in ClipData, one item per file. For example, three picked
        // files give a three-item list.
        ClipData cd = data.getClipData();
        if (cd != null) {
            uriList = new ArrayList<>();
            for (int i = 0; i < cd.getItemCount(); i++) {
                ClipData.Item item = cd.getItemAt(i);
                uriList.add(item.getUri());
            }
        }
        // When ClipData is absent or empty, the single getData URI is returned as an immutable
        // one-element list. If neither is present, the result is null, or an empty list when
        // ClipData exists but has no items.
        if (uriList == null || uriList.size() <= 0) {
            Uri uri = data.getData();
            if (uri != null) {
                return Collections.singletonList(uri);
            }
        }
        return uriList;
    }

    /**
     * 获取系统或者第三方选择器的Intent
     *
     * @param pkg 如果pkg不为空则限定到该应用
     * @return intent
     */
    public static Intent get3rdPartySelectorIntent(String pkg) {
        //选择文件
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        //设置类别
        intent.setType(FileType.Unknown.getMimeType());
        // Limits the picker to content available on the device.
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        //支持多选
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        //如果指定了包名则添加
        if (!TextUtils.isEmpty(pkg)) intent.setPackage(pkg);
        return intent;
    }

    /**
     * 判断包名是否为系统文件浏览器
     * @param pkg the package name of app
     * @return result
     */
    public static boolean isDocumentUiPkg(String pkg) {
        // pkg must not be null, because equals is called on it.
        return pkg.equals("com.android.documentsui") || pkg.equals("com.google.android.documentsui");
    }

}
