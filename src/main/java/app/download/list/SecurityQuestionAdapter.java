/*
 * Adapter that renders FeedbackAnswer items as rows, with the same view for both the closed and
 * the drop-down display. Each row shows the item's key and a confirm icon visible only at
 * selectedIndex, which starts at 0. Changing selectedIndex redraws nothing on its own; rows pick
 * it up the next time they are built.
 */
package app.download.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import app.media.FeedbackAnswer;
import oneplayer.local.web.video.player.downloader.vault.R;

public final class SecurityQuestionAdapter extends ArrayAdapter<FeedbackAnswer> {

    public int selectedIndex;

    public SecurityQuestionAdapter(Context context, int resource, List<FeedbackAnswer> items) {
        super(context, resource, items);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View dropDownView, @NonNull ViewGroup parent) {
        return this.buildView(position, dropDownView, parent);
    }

    @Override
    public View getDropDownView(int position, @Nullable View dropDownView, @NonNull ViewGroup parent) {
        return this.buildView(position, dropDownView, parent);
    }

    /**
     * Reuses convertView when given one. If the item is null, the view is returned unchanged, so a
     * recycled view keeps its previous text and icon.
     */
    public View buildView(int position, @Nullable View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = LayoutInflater.from(this.getContext()).inflate(R.layout.list_item_custom_security_question, parent, false);
        }

        FeedbackAnswer item = this.getItem(position);

        if (null != item) {
            ImageView ivConfirm = convertView.findViewById(R.id.listConfirm);
            TextView tvQuestion = convertView.findViewById(R.id.listText);

            tvQuestion.setText(item.key);
            // INVISIBLE rather than GONE keeps the icon's space, so marked and unmarked rows share
            // the same layout.
            ivConfirm.setVisibility(position == this.selectedIndex ? View.VISIBLE : View.INVISIBLE);
        }
        return convertView;
    }
}
