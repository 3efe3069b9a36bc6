/*
 * Account-based variant of the upgrade screen, for presenters that are also WebViewHost. It
 * handles login-related failures before the base handlers do: codes 5 and 6, or the matching
 * restore errors, give a toast and either onReady() or showUrl(null); anything else falls through
 * to the base class. It reports the LOGIN user type and replaces the already-purchased toast with
 * a dialog that offers "contact us" or "login again".
 */
package com.welvelix.license.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvelix.license.business.model.UserType;
import app.view.contract.PageReadyView;
import app.view.contract.WebViewHost;
import app.license.dialog.LicenseDialogs;
import errors.RestoreError;
import app.license.identity.ServiceHolder;

import com.welvelix.feedback.ui.activity.FeedbackActivity;

import oneplayer.local.web.video.player.downloader.vault.R;

public abstract class BaseAccountLicenseUpgradeActivity<P extends WebViewHost> extends BaseLicenseUpgradeActivity<P> implements PageReadyView {

    @Override
    public final void setColumns(@NonNull int errorCode) {
        if (errorCode == 5) {
            Toast.makeText(this, getString(R.string.please_login_first), Toast.LENGTH_LONG).show();
            onReady();
            return;
        }
        if (errorCode == 6) {
            Toast.makeText(this, getString(R.string.login_invalid), Toast.LENGTH_LONG).show();
            presenterDelegate.getPresenter().showUrl(null);
            return;
        }
        super.setColumns(errorCode);
    }

    @Override
    public final void bindItem(RestoreError errorCode) {
        if (errorCode == RestoreError.NO_USER_TOKEN) {
            Toast.makeText(getApplicationContext(), R.string.please_login_first, Toast.LENGTH_SHORT).show();
            onReady();
            return;
        }
        if (errorCode == RestoreError.USER_TOKEN_INVALID) {
            Toast.makeText(getApplicationContext(), R.string.login_invalid, Toast.LENGTH_SHORT).show();
            presenterDelegate.getPresenter().showUrl(null);
            return;
        }
        super.bindItem(errorCode);
    }

    @Override
    public final UserType getDisplayMode() {
        return UserType.LOGIN;
    }

    @Override
    public final void setTitle(@Nullable String userId) {
        AlreadyPurchasedDialogFragment alreadyPurchasedDialogFragment = new AlreadyPurchasedDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("account", userId);
        alreadyPurchasedDialogFragment.setArguments(bundle);
        alreadyPurchasedDialogFragment.showDialog(this, "AlreadyPurchasedPlayIabLicenseDialogFragment");
    }

    public static class AlreadyPurchasedDialogFragment extends LicenseDialogs.AccountPurchaseDialog {

        @Override
        public final void onContactUs() {
            Activity ownerActivity = getActivity();
            if (ownerActivity == null) {
                return;
            }
            // Feedback opens only when ServiceHolder reports that its service is ready; otherwise
            // the tap does nothing.
            if (!ServiceHolder.isServiceReady()) {
                return;
            }
            ownerActivity.startActivity(new Intent(ownerActivity, FeedbackActivity.class));
        }

        @Override
        public final void onLoginAgain(String userId) {
            // The cast assumes the dialog is shown by a BaseAccountLicenseUpgradeActivity, which
            // is the only caller shown, in setTitle.
            BaseAccountLicenseUpgradeActivity ownerActivity = (BaseAccountLicenseUpgradeActivity) getActivity();
            if (ownerActivity == null) {
                return;
            }
            ((WebViewHost) ownerActivity.presenterDelegate.getPresenter()).showUrl(userId);
        }
    }
}
