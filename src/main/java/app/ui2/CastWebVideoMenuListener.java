/*
 * Serves two unrelated callbacks, and target's type depends on which one is registered. As an
 * activity result callback, target must be a NewsTabFragment, and an unfavorited video news item
 * is dropped from the favorites page of its pager. As a title button listener, target must be a
 * CastWebVideoActivity, and a one-entry popup menu is built by hand: one row is inflated per
 * action item, each row is wired to ActionClickListener with the shared PopupHolder, and the popup
 * is anchored on the tapped button.
 */
package app.ui2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.ironsource.adqualitysdk.sdk.R;
import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.thvideoplayer.ui.activity.CastWebVideoActivity;

import java.util.ArrayList;

import app.download.list.FavoriteNewsAdapter;
import app.iptv.ui.CastWebActivityHolder;
import app.ui3.ActionClickListener;
import app.ui3.EmptyDismissListener;
import app.ui3.PopupHolder;

public final class CastWebVideoMenuListener implements ActivityResultCallback, TitleBar.TitleButtonClickListener {
    public final Object target;
    public CastWebVideoMenuListener(Object target) {
        super();
        this.target = target;
    }

    @Override
    public void onActivityResult(Object res) {
        final NewsTabFragment fragment = (NewsTabFragment) target;
        ActivityResult result = (ActivityResult) res;
        // Work continues only for an OK result whose data carries both extras.
        if (result.getResultCode() != Activity.RESULT_OK) return;
        Intent data = result.getData();
        if (data == null) return;

        if (!data.hasExtra("result_extra_video_news_id") ||
                !data.hasExtra("result_extra_is_favorite")) {
            return;
        }

        // The defaults, -1 and true, both fail the test below, so the favorites list is left as it
        // is unless both extras carry usable values.
        int videoNewsId = data.getIntExtra(
                "result_extra_video_news_id", -1);
        boolean isFavorite = data.getBooleanExtra(
                "result_extra_is_favorite", true);

        // 未收藏 → 更新收藏列表
        if (videoNewsId > 0 && !isFavorite && fragment.pagerAdapter != null) {
            // The item is removed from the page's data through removeItemsOfType, then from the
            // adapter's list at the position found by news id. A negative position means the
            // adapter does not hold it, so no row removal is signalled.
            FavoriteNewsFragment favFragment = fragment.pagerAdapter.getThirdPage();
            favFragment.removeItemsOfType(videoNewsId);
            FavoriteNewsAdapter adapter = favFragment.adapter;
            if (adapter != null) {
                int position = adapter.findPositionByNewsId(videoNewsId);
                if (position >= 0) {
                    adapter.items.remove(position);
                    adapter.notifyItemRemoved(position);
                }
            }
            // Runs even when the adapter is null or the item was not found.
            favFragment.updateViews();
        }
    }
    @Override
    public void onTitleButtonClick(View view, TitleBar.TitleButtonInfo item, int buttonIndex) {
        CastWebVideoActivity castWebVideoActivity = (CastWebVideoActivity) target;
        // The menu has one entry, of kind 1.
        ArrayList<PopupHolder.BaseItem> items = new ArrayList<>(2);
        PopupHolder.Item deleteItem = new PopupHolder.Item();
        deleteItem.kind = 1;
        deleteItem.label = castWebVideoActivity.getString(R.string.cast_stop);
        items.add(deleteItem);

        // The holder carries the activity, anchor view, item list, host and, further down, the
        // popup; each row's ActionClickListener receives this same holder.
        PopupHolder holder = new PopupHolder(castWebVideoActivity, view);
        holder.list = items;
        holder.host = new CastWebActivityHolder(castWebVideoActivity);

        LayoutInflater inflater = LayoutInflater.from(castWebVideoActivity);
        View popupView = View.inflate(castWebVideoActivity, oneplayer.local.web.video.player.downloader.vault.R.layout.th_popup_menu, null);
        ViewGroup container = (LinearLayout) popupView.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.popup_view_container);
        // The container is emptied first so that only rows from this list are shown.
        container.removeAllViews();
        int itemCount = holder.list.size();
        for (int i = 0; i < itemCount; i++) {
            PopupHolder.BaseItem menuItem = holder.list.get(i);
            // Only PopupHolder.Item entries get a row; other BaseItem kinds are skipped.
            if (menuItem instanceof PopupHolder.Item) {
                PopupHolder.Item actionItem = (PopupHolder.Item) menuItem;
                View itemView = inflater.inflate(oneplayer.local.web.video.player.downloader.vault.R.layout.th_popup_action_menu_item,
                        container, false);
                ((ImageView) itemView.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.iv_menu_item_icon))
                        .setVisibility(View.GONE);
                ((TextView) itemView.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.tv_menu_item_name))
                        .setText(actionItem.label);
                // Icon and checkbox are both hidden, so a row shows only its label; the tint
                // applies only if the checkbox is made visible.
                ImageView checkbox = (ImageView) itemView.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.iv_checkbox);
                checkbox.setColorFilter(castWebVideoActivity.getColor(oneplayer.local.web.video.player.downloader.vault.R.color.th_menu_front_color));
                checkbox.setVisibility(View.GONE);
                itemView.setOnClickListener(new ActionClickListener(0, holder, actionItem));
                container.addView(itemView);
            }
        }
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT for width and height, and true makes the popup
        // focusable.
        holder.popup = new PopupWindow(popupView, -2, -2, true);
        // Transparent background; together with setOutsideTouchable(true), it lets a touch outside
        // the popup dismiss it.
        holder.popup.setBackgroundDrawable(new ColorDrawable(0));
        holder.popup.setTouchable(true);
        holder.popup.setOutsideTouchable(true);
        holder.popup.update();
        holder.popup.setOnDismissListener(new EmptyDismissListener());
        // The popup overlaps its anchor, covering the button rather than opening below it.
        holder.popup.setOverlapAnchor(true);
        holder.popup.showAsDropDown(view);
    }
}
