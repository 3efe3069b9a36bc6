/*
 * Adapter for a row of source category tabs that holds one selected index. A tap on a tab and
 * selectNext both move the selection, save the old index in preSelectedIndex, tell the listener
 * the new category and redraw just the old and new tabs. Binding upper-cases the first letter of
 * each category with the default locale and marks a tab selected by comparing its position with
 * selectedIndex. The categories list is set from outside and may be null, in which case no tabs
 * are shown.
 */
package app.explore.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Locale;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class SourceCategoryAdapter extends RecyclerView.Adapter {

    public List<String> categories;
    /**
     * Starts at 0, so the first tab shows as selected once categories arrive.
     */
    public int selectedIndex = 0;
    public int preSelectedIndex = 0;

    @NonNull
    public final CategoryListener listener;

    /**
     * The listener is told each category that becomes selected.
     */
    public SourceCategoryAdapter(@NonNull CategoryListener listener) {
        this.listener = listener;
    }

    /**
     * Moves the selection to index 1 when there are at least two categories; with fewer it returns
     * without telling the listener.
     */
    public void selectNext() {
        int newSelectedIndex = 1;
        if (newSelectedIndex >= categories.size()) {
            return;
        }

        preSelectedIndex = selectedIndex;
        selectedIndex = newSelectedIndex;
        categories.size();
        String category = categories.get(selectedIndex);
        listener.onCategorySelected(category);
        // Both rows are rebound so the new tab turns selected and the old one turns unselected;
        // when the two indexes are equal, the same row is simply bound twice.
        notifyItemChanged(selectedIndex);
        notifyItemChanged(preSelectedIndex);
    }



    @Override
    public int getItemCount() {
        if (categories == null) {
            return 0;
        }

        return categories.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (categories == null) {
            return;
        }

        CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
        String category = categories.get(position);
        if (category != null && !category.isEmpty()) {

            // Only the first character is upper-cased, so "news" becomes "News"; null and empty
            // strings are shown as they are.
            String cateApp = category.substring(0, 1);
            category = cateApp.toUpperCase(Locale.getDefault()) + category.substring(1);
        }

        viewHolder.titleView.setText(category);
        viewHolder.titleView.setSelected(position == selectedIndex);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_source_category_title, parent, false);
        return new CategoryViewHolder(view);
    }

    /**
     * Receives the category string after each selection change, before the tabs are redrawn.
     */
    public interface CategoryListener {
        void onCategorySelected(@NonNull String category);
    }

    /**
     * An inner class so that its click lambda can read and update the adapter's categories and
     * selection.
     */
    public final class CategoryViewHolder extends RecyclerView.ViewHolder {
        public final AppCompatTextView titleView;



        public CategoryViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_news_source_category);
            // A tap selects this tab the way selectNext does; the selected tab ignores taps.
            itemView.setOnClickListener(v -> {
                int position = getBindingAdapterPosition();
                if (categories == null || position < 0 || position >= categories.size() || position == selectedIndex) {
                    return;
                }
                preSelectedIndex = selectedIndex;
                selectedIndex = position;
                listener.onCategorySelected(categories.get(selectedIndex));
                notifyItemChanged(selectedIndex);
                notifyItemChanged(preSelectedIndex);
            });
        }
    }
}
