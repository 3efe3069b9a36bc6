/*
 * Presenter contract declaring an empty-state callback and a failure callback taking a code, a
 * type and a nullable subtype.
 */
package app.ui.contract;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.mvp.base.Presenter;

public interface ActionView extends Presenter {

    void onEmpty();

    void onActionFailed(int errorCode, @NonNull String type, @Nullable String subtype);
}
