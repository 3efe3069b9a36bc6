/*
 * Click handler shared by two fragments, with the action code given at construction choosing the
 * behaviour. Action 0 treats the target as a NewsReportDialogFragment and empties its search
 * field. Any other code treats the target as an AddOnlineRecommendationDialog. If both its name
 * and URL are filled in, it publishes them with the bookmark id as an "edit" fragment result,
 * hides the keyboard and dismisses the dialog.
 */
package com.welvelix.thcommon_newsui.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;


import androidx.fragment.app.Fragment;

import app.ui2.AddOnlineRecommendationDialog;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class ClearOrSaveClickListener implements View.OnClickListener {
    public final Fragment target;
    /**
     * Picks the branch in onClick, and the target must be the fragment type that branch casts to,
     * or a ClassCastException is thrown.
     */
    public final int action;

    public ClearOrSaveClickListener(Fragment target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0: {
                ((NewsReportDialogFragment) target).binding.etSearchView.setText("");
                break;
            }
            default: {
                final AddOnlineRecommendationDialog owner = (AddOnlineRecommendationDialog) target;
                String name = owner.mNameEdit.getText().toString();
                String url = owner.mUrlEdit.getText().toString();
                // If either field is empty, for example a name with a blank URL, a toast is shown
                // and the dialog stays open, so no partial result is sent.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(url)) {
                    Toast.makeText(owner.requireContext(), owner.getString(R.string.toast_forbid_empty), Toast.LENGTH_SHORT).show();
                } else {
                    Bundle resultBundle = new Bundle();
                    resultBundle.putLong("bookmark_id", owner.mBookmarkId);
                    resultBundle.putString("name", name);
                    resultBundle.putString("url", url);
                    // Sent through the parent fragment manager under the key "edit", so a result
                    // listener registered there for that key receives the id, name and url.
                    owner.getParentFragmentManager().setFragmentResult("edit", resultBundle);
                    InputMethodManager imm = (InputMethodManager) owner.requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        View view = owner.getView();
                        if (view != null) {
                            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                        }
                    }
                    owner.dismissAllowingStateLoss();
                }
                break;
            }
        }

    }
}
