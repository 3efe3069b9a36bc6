/*
 * Shows a fixed list of six sort orders, labelled through AppHelper, with the current one
 * highlighted and checked. Each bind attaches a fresh ChoiceItemClickListener holding this adapter
 * and the row position. That listener reads presenter only when it is clicked, so presenter can be
 * set after binding.
 */
package app.download.list;

import android.view.LayoutInflater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelix.common.AppContext;
import app.defaults.AppHelper;
import app.ui2.FragmentFlagSupplier;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class ChooseAdapter extends RecyclerView.Adapter {

  /**
   * The values equal their positions, which is why onBindViewHolder compares selectedIndex against
   * the position rather than the sort value.
   */
  public static final int[] indices = new int[]{0, 1, 2, 3, 4, 5};
  public int selectedIndex;
  /**
   * When this is null, taps on rows do nothing.
   */
  public FragmentFlagSupplier presenter;

  @Override
  public int getItemCount() {
    return indices.length;
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    ChooseViewHolder viewHolder = (ChooseViewHolder) holder;
    int orderType = indices[position];

    ImageView imgChecked = viewHolder.checkedIcon;
    Context context = viewHolder
        .itemView.getContext();
    // The label comes from the app-wide context rather than the row's context.
    viewHolder.nameText.setText(
        AppHelper.getSortOrderLabel(orderType, AppContext.AppContext)
    );

    // Both branches set the color and the icon, so a recycled row never keeps a stale highlight.
    if (position == selectedIndex) {
      viewHolder.nameText.setTextColor(context.getColor(R.color.primary_color));
      imgChecked.setVisibility(View.VISIBLE);
    } else {
      viewHolder.nameText.setTextColor(context.getColor(R.color.text_common_color_first));
      // GONE removes the check icon's space entirely, unlike INVISIBLE.
      imgChecked.setVisibility(View.GONE);
    }

    // A new listener is created on every bind, so it always carries the row's current position.
    viewHolder.itemView.setOnClickListener(new ChoiceItemClickListener(this, position));
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new ChooseViewHolder(
        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose, parent, false)
    );
  }

  public static final class ChooseViewHolder extends RecyclerView.ViewHolder {
    public final TextView nameText;
    public final ImageView checkedIcon;

    public ChooseViewHolder(@NonNull View itemView) {
      super(itemView);
      nameText = itemView.findViewById(R.id.tv_name);
      checkedIcon = itemView.findViewById(R.id.img_checked);
    }
  }
}
