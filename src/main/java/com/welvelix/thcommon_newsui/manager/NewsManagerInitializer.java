/*
 * Sets up the news stores with the application context: NewsOperateLocalDataUtil and
 * NotInterestedNewsDataUtil are constructed only if their instance field is still null, checked
 * again under the class lock, while the favorite, read and source-follow stores receive the
 * context through their own init methods.
 */
package com.welvelix.thcommon_newsui.manager;

import android.content.Context;

import androidx.annotation.NonNull;

public final class NewsManagerInitializer {

    public static void init(@NonNull Context context) {
        // The application context is used so that stored references do not hold an Activity.
        Context applicationContext = context.getApplicationContext();
        if (NewsOperateLocalDataUtil.instance == null) {
            synchronized (NewsOperateLocalDataUtil.class) {
                if (NewsOperateLocalDataUtil.instance == null) {
                    NewsOperateLocalDataUtil.instance = new NewsOperateLocalDataUtil(applicationContext);
                }
            }
        }
        FavoriteNewsDataManager.init(applicationContext);
        ReadNewsDataManager.init(applicationContext);
        NewsSourceFollowDataUtil.init(applicationContext);
        NewsSourceManager.getInstance().context = applicationContext.getApplicationContext();
        if (NotInterestedNewsDataUtil.instance == null) {
            synchronized (NotInterestedNewsDataUtil.class) {
                if (NotInterestedNewsDataUtil.instance == null) {
                    NotInterestedNewsDataUtil.instance = new NotInterestedNewsDataUtil(applicationContext);
                }
            }
        }
    }
}
