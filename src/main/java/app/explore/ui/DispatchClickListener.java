/*
 * Handles two kinds of clicks, chosen by type. Type 0 opens the following page for a recommended
 * news source. It reads the row's current position from the view holder passed as extra, takes
 * that source from the adapter's list, looks it up again by domain in the source manager, and
 * starts NewsFollowingActivity with the host's context. Any other type saves the language chosen
 * in a language sheet as the subtitle search language. It then hands the language code and its
 * display name to the sheet callback's owner view and dismisses the sheet.
 */
package app.explore.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.ForYouHost;
import playerui.LanguageSelectCallback;
import app.cast.LanguageNames;
import app.subtitle.ui.LanguageAdapter;
import com.welvelix.thcommon_newscore.data.entity.NewsSourceItemInfo;
import com.welvelix.thcommon_newsui.manager.NewsSourceManager;
import com.welvelix.thcommon_newsui.ui.activity.NewsFollowingActivity;
import com.welvelix.thvideoplayer.ui.view.DelayedVisibilityView;

import java.util.ArrayList;

public final class DispatchClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;
    /**
     * Holds the view holder for type 0 and a Context for the other type, so its cast depends on
     * type.
     */
    public final Object extra;

    public DispatchClickListener(int type, Object target, Object extra) {
        this.type = type;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0: {
                RecommendNewsSourceAdapter adapter = (RecommendNewsSourceAdapter) this.target;
                RecyclerView.ViewHolder holder = (RecommendNewsSourceAdapter.RecommendSourceViewHolder) this.extra;
                ArrayList items = adapter.items;
                // The position is read at click time, so rows inserted or removed since binding
                // don't send the wrong item; it is -1 while the holder is unbound, which the
                // bounds check rejects.
                int adapterPosition = holder.getBindingAdapterPosition();
                if (adapterPosition >= 0 && adapterPosition < items.size()) {
                    NewsSourceItemInfo newsSource = (NewsSourceItemInfo) items.get(adapterPosition);
                    ListenerHolder listener = adapter.listener;
                    if (listener != null && newsSource != null) {
                        ForYouAdapter2.ForYouCallback callback = listener.inner;
                        if (callback != null) {
                            // The callback is cast to ForYouHost, so any other ForYouCallback
                            // implementation throws here.
                            ForYouHost forYouHost = (ForYouHost) callback;
                            // The page opens with the manager's record for the domain, not the
                            // list entry; if the manager has no source for that domain, nothing
                            // opens.
                            NewsSourceItemInfo byDomain = NewsSourceManager.getInstance().findByDomain(newsSource.getDomain());
                            if (byDomain != null) {
                                Context context = forYouHost.screen.context;
                                if (context != null) {
                                    NewsFollowingActivity.start(context, byDomain);
                                }
                            }
                        }
                    }
                }
                return;
            }
            default: {
                DelayedVisibilityView dialog = (DelayedVisibilityView) this.target;
                Context context = (Context) this.extra;
                LanguageAdapter languageAdapter = dialog.languagePresenter;
                int selectedIndex = languageAdapter.selectedIndex;
                SharedPreferences.Editor editor = null;
                String languageCode;
                // A selectedIndex outside the list, such as -1 with nothing chosen, gives a null
                // code. TextUtils.isEmpty then skips the save, the callback and the dismiss, so
                // the sheet stays open.
                if (selectedIndex >= 0 && selectedIndex < languageAdapter.languages.size()) {
                    languageCode = ((LanguageAdapter.LanguageItem) languageAdapter.languages.get(languageAdapter.selectedIndex)).code;
                } else {
                    languageCode = null;
                }
                if (!TextUtils.isEmpty(languageCode)) {
                    SharedPreferences sharedPreferences = context.getSharedPreferences("th_video_player_config", Context.MODE_PRIVATE);
                    if (sharedPreferences != null) {
                        editor = sharedPreferences.edit();
                    }
                    if (editor != null) {
                        editor.putString("subtitle_search_language", languageCode);
                        // apply() updates the in-memory preferences at once and writes them to
                        // disk in the background.
                        editor.apply();
                    }
                    // The owner view receives both the raw code and its human-readable name;
                    // without a sheet callback only the preference is saved before the dismiss.
                    String languageName = LanguageNames.getLanguageDisplayName(languageCode);
                    DelayedVisibilityView.LanguageSelectSheetCallback listener = dialog.languageSelectSheetCallback;
                    if (listener != null) {
                        ((LanguageSelectCallback) listener).owner.view.setSearchLanguage(languageCode, languageName);
                    }
                    // The sheet is dismissed only after a non-empty language code has been
                    // handled.
                    dialog.dismiss();
                }
                return;
            }
        }
    }
}
