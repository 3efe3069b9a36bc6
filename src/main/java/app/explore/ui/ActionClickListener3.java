/*
 * Handles clicks for two unrelated kinds of list row, with kind deciding how target and data are
 * cast. On a topic chip it flips the clicked TopicItem's follow state and rebinds that chip. It
 * then rebuilds the owning fragment's comma-joined selection strings from every item of its topic
 * adapter, and marks the subtitle label selected when any topic is followed. On a subtitle file
 * row it passes the item to the sheet view held by the adapter's callback.
 */
package app.explore.ui;

import android.text.TextUtils;
import android.view.View;

import com.welvelix.thcommon_newsui.ui.activity.CallbackHolder;
import com.welvelix.thvideoplayer.ui.view.SubtitleFileBrowserSheetView;

import java.util.ArrayList;

import com.welvelix.thvideoplayer.model.SubtitleFileItem;
import app.callbacks.MainTopicsModuleFragment;
import app.subtitle.ui.SubtitleFileAdapter;
import news.model.TopicItem;
import app.logging.Logger2;

// Click listener shared by topic chips (kind 0) and subtitle file items (any other kind).
public final class ActionClickListener3 implements View.OnClickListener {
    /**
     * Kind 0 expects target to be a TopicChipViewHolder and data a TopicItem. Every other kind
     * expects a SubtitleFileAdapter and a SubtitleFileItem, so a mismatch throws
     * ClassCastException on click.
     */
    public final int kind;
    public final Object target;
    public final Object data;
    public ActionClickListener3(int kind, Object target, Object data) {
        this.kind = kind;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        Object data = this.data;
        Object target = this.target;
        switch (kind) {
            case 0:
                TopicChipAdapter.TopicChipViewHolder topicChipViewHolder = (TopicChipAdapter.TopicChipViewHolder) target;
                TopicItem topicItem = (TopicItem) data;
                TopicChipAdapter topicChipAdapter = topicChipViewHolder.adapter;
                int adapterPosition = topicChipViewHolder.getBindingAdapterPosition();
                // -1 is RecyclerView's NO_POSITION, returned once the holder is no longer bound to
                // a row; the click is then ignored so no stale item changes.
                if (adapterPosition != -1) {
                    int followed = topicItem.followState;
                    // Only state 1 counts as followed: 1 becomes 0, and any other value, such as 0
                    // or 2, becomes 1.
                    topicItem.followState = (followed == 1 ? 1 : 0) ^ 1;
                    topicChipAdapter.notifyItemChanged(adapterPosition);
                    // Without an owner the chip still toggles, but the fragment's selection
                    // strings keep their previous values.
                    MainTopicsModuleFragment owner = topicChipAdapter.owner;
                    if (owner != null) {
                        MainTopicsModuleFragment mainTopicsModuleFragment = owner;
                        Logger2 logger = MainTopicsModuleFragment.logger;
                        StringBuilder topicsBuilder = new StringBuilder();
                        StringBuilder namesBuilder = new StringBuilder();

                        ArrayList items = mainTopicsModuleFragment.topicAdapter.items;
                        int size = items.size();
                        // Ids and names are appended in list order with matching separators, so
                        // the two strings stay aligned: followed items with ids 3 and 7 give
                        // "3,7", and their two names are joined the same way.
                        for (int index = 0; index < size; index++) {
                            TopicItem topicItem2 = (TopicItem) items.get(index);

                            if (topicItem2.followState == 1) {
                                if (topicsBuilder.length() > 0) {
                                    topicsBuilder.append(",");
                                    namesBuilder.append(",");
                                }
                                topicsBuilder.append(topicItem2.id);
                                namesBuilder.append(topicItem2.name);
                            }
                        }
                        mainTopicsModuleFragment.selectedTopics = topicsBuilder.toString();
                        mainTopicsModuleFragment.selectedTopicCodes = namesBuilder.toString();
                        mainTopicsModuleFragment.binding.subtitleLabel.setSelected(!TextUtils.isEmpty(mainTopicsModuleFragment.selectedTopics));
                    }
                }
                break;
            default:
                SubtitleFileAdapter subtitleFileAdapter = (SubtitleFileAdapter) target;
                SubtitleFileItem fileItem = (SubtitleFileItem) data;
                CallbackHolder callback = subtitleFileAdapter.callback;
                if (callback != null) {
                    SubtitleFileBrowserSheetView.onFileItemClick((SubtitleFileBrowserSheetView) callback.target, fileItem);
                }
        }
    }
}
