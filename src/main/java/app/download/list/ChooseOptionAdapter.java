/*
 * Shows a fixed list of three mode rows for a choice dialog. Each row has a label, a checkmark and
 * a divider. Binding maps each mode to its label and checks the row whose mode equals
 * selectedMode. Row clicks go to a DialogActionClickListener of type 0. That listener maps the
 * clicked position back to a mode, stores it in selectedMode, refreshes the list and reports the
 * choice.
 */
package app.download.list;

import android.view.LayoutInflater;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.core.BoundFailureCallback;

import oneplayer.local.web.video.player.downloader.vault.R;

import com.welvelix.common.AppContext;

public final class ChooseOptionAdapter extends RecyclerView.Adapter {
    /**
     * Starts at 0, which matches no mode, so no row shows a checkmark until a mode is set.
     */
    public int selectedMode;
    /**
     * Row position n shows mode n + 1, and the click listener relies on the same order when it
     * turns a position back into a mode.
     */
    public final int[] modes = {1, 2, 3};
    public BoundFailureCallback listener;

    public interface ChoiceItem {
    }

    @Override
    public final int getItemCount() {
        return modes.length;
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChooseOptionViewHolder viewHolder = (ChooseOptionViewHolder) holder;
        int i = modes[position];
        // Mode 1 takes the toggle-off string, 2 the toggle-on string and 3 the follow-system
        // string; any other value gives an empty label.
        String name = i != 1 ? i != 2 ? i != 3 ? "" : AppContext.context.getString(R.string.follow_system) : AppContext.context.getString(R.string.th_torvetor_item_toggle_on) : AppContext.context.getString(R.string.th_torvetor_item_toggle_off);
        TextView nameView = viewHolder.nameView;
        ImageView checkedView = viewHolder.checkView;
        nameView.setText(name);
        if (i == selectedMode) {
            checkedView.setVisibility(View.VISIBLE);
        } else {
            checkedView.setVisibility(View.GONE);
        }
        // The last row hides its divider. Other rows set the divider back to visible, so a
        // recycled last-row holder shows one again.
        if (position == modes.length - 1) {
            viewHolder.dividerView.setVisibility(View.GONE);
        } else {
            viewHolder.dividerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose, parent, false);
        // The listener is read once per created holder, so a holder made before listener is set
        // keeps null, and its clicks do nothing.
        BoundFailureCallback choiceItem = listener;
        ChooseOptionViewHolder optionViewHolder = new ChooseOptionViewHolder(itemView);
        optionViewHolder.nameView = (TextView) itemView.findViewById(R.id.tv_name);
        optionViewHolder.checkView = (ImageView) itemView.findViewById(R.id.img_checked);
        optionViewHolder.dividerView = itemView.findViewById(R.id.division_view);
        itemView.setOnClickListener(new DialogActionClickListener(0, optionViewHolder, choiceItem));
        return optionViewHolder;
    }

    public static final class ChooseOptionViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView checkView;
        public View dividerView;

        public ChooseOptionViewHolder(View view) {
            super(view);
        }
    }
}
