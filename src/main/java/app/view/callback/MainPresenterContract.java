package app.view.callback;

import android.net.Uri;

import com.selsarel.main.model.BottomMenuDataModel;

import java.util.ArrayList;

/**
 * Extends ContextProviderView with loading, messages, a bottom menu and sharing uris under one
 * mime type.
 */
public interface MainPresenterContract extends ContextProviderView {
    void showLoading();
    void showMessage(String message);

    void shareUris(String mimeType, ArrayList<Uri> uris);

    void showBottomMenu(BottomMenuDataModel menu);

    void showCount(int count);
}
