/*
 * Turns the install referrer outcome into a custom condition: on completion the stored install
 * source is compared with a fixed string, and the true or false result is sent through a
 * QueryParams to CustomConditions, while an error only logs its code.
 */
package app.condition;

import com.welvelix.common.ThinkApplication;
import com.welvelix.common.AppContext;
import app.core2.InstallReferrerHelper;
import app.logging.Logger2;

public final class InstallReferrerListener implements InstallReferrerHelper.ReferrerCallback {
    @Override
    public final void onComplete() {
        ThinkApplication context = AppContext.context;
        Logger2 referrerLogger = InstallReferrerHelper.logger;
        boolean sourceMatches = "".equals(InstallReferrerHelper.ReferrerInfo.getInstallSource(context));
        QueryParams.QueryParamsBuilder builder = new QueryParams.QueryParamsBuilder();
        builder.params.put("", String.valueOf(sourceMatches));
        CustomConditions.updateCustomConditions(new QueryParams(builder));
    }
    @Override
    public final void onResult(int errorCode) {
        CustomConditions.log.error("InstallReferrerHelper onInstallReferrerError: " + errorCode, null);
    }


}
