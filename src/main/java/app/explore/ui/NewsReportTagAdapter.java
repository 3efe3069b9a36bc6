/*
 * Shows selectable report tags in a RecyclerView, each item a NamedToggle whose enabled flag picks
 * its background and text color and whose count field is resolved as a string resource for its
 * label. Each bind attaches a ToggleClickListener holding the adapter, the toggle and the
 * position. getSelectedTagNames later reads the same enabled flags to gather the labels of the
 * selected tags in list order.
 */
package app.explore.ui;

import android.view.LayoutInflater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class NewsReportTagAdapter
        extends RecyclerView.Adapter {
    /**
     * Raw list whose elements are cast to NamedToggle on every bind and read, so any other element
     * type fails with ClassCastException; its size is the item count.
     */
    public final ArrayList items = new ArrayList();

    public NewsReportTagAdapter.OnSelectionChangedListener listener;

    // 选中状态变化时的回调接口
    public interface OnSelectionChangedListener {
        void onSelectionChanged();
    }

    // 返回所有已选中标签的文字
    @NonNull
    public final ArrayList getSelectedTagNames(@NonNull Context context) {
        // The result is empty when items is empty or nothing is enabled; for example, two enabled
        // toggles out of five yield two labels in item order.
        ArrayList arrayList = new ArrayList();
        Iterator it = this.items.iterator();

        while (it.hasNext()) {
            NamedToggle namedToggle = (NamedToggle) it.next();
            if (namedToggle.enabled) {
                arrayList.add(context.getString(namedToggle.count));
            }
        }
        return arrayList;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        NewsReportTagAdapter.TagViewHolder viewHolder = (NewsReportTagAdapter.TagViewHolder) holder;
        NamedToggle namedToggle = (NamedToggle) this.items.get(position);
        View itemView = viewHolder.itemView;
        TextView textView = viewHolder.tagText;

        // Both background and text color are set on every bind because holders are recycled and
        // would otherwise keep a previous item's selected look.
        int bgResId = namedToggle.enabled
                ? R.drawable.shape_news_report_tag_selected
                : R.drawable.shape_news_report_tag_unselected;
        itemView.setBackgroundResource(bgResId);

        String text = viewHolder.itemView.getContext().getString(namedToggle.count);
        textView.setText(text);

        int textColorResId = namedToggle.enabled
                ? R.color.news_report_tag_text_selected
                : R.color.news_report_tag_text_unselected;
        textView.setTextColor(viewHolder.itemView.getContext().getColor(textColorResId));

        // A fresh listener is made on each bind, so the position it holds is the one from the most
        // recent bind of this holder.
        viewHolder.itemView.setOnClickListener(new ToggleClickListener(this, namedToggle, position));
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        return
                new TagViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_report_tag, parent, false));
    }

    public static final class TagViewHolder
            extends RecyclerView.ViewHolder {

        public final AppCompatTextView tagText;

        public TagViewHolder(@NonNull View view) {
            super(view);
            // The inflated layout must contain this id as an AppCompatTextView, or the cast fails
            // when the holder is created.
            tagText = (AppCompatTextView) view.findViewById(R.id.tv_news_report_tag);
        }
    }

}
