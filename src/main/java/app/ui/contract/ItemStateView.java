/*
 * Presenter contract of change notifications, most carrying int values and some a nullable string
 * or a raw List. None has a default body, so implementers must define each.
 */
package app.ui.contract;

import androidx.annotation.Nullable;

import java.util.List;

import app.mvp.base.Presenter;

public interface ItemStateView extends Presenter {

    void onTitleChanged(int id, @Nullable String title);

    void onPositionChanged(int itemCount);

    void onOrderChanged(int progress);

    void onSelectionChanged(int progress);

    void onFlagChanged(int count, boolean selected);

    void onProgressChanged(int clearCount);

    void onLabelChanged(int index, @Nullable String name);

    void onNameChanged(int count, @Nullable String enabled);

    void onCountChanged(int listSize);

    void onTagsChanged(@Nullable String session, @Nullable List mimeType);
}
