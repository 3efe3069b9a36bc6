/*
 * A list row with a title and a check mark, for lists where CheckableItemAdapter calls setChecked
 * on each row it hands out. The title is stored and reapplied on every bind.
 */
package app.torvetor;

import android.widget.ImageView;
import android.widget.TextView;

import com.selsarel.main.ui.activity.ChooseLanguageActivity;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class CheckableListItemView extends TorveTorItemView {
    public final ImageView checkView;
    public String title;
    public final TextView titleView;

    public CheckableListItemView(ChooseLanguageActivity chooseLanguageActivity, int i, String s) {
        super(chooseLanguageActivity, i);
        this.title = s;
        this.titleView = (TextView) this.findViewById(R.id.th_tv_list_item_text);
        checkView = (ImageView) this.findViewById(R.id.th_iv_checked);
        // A default tint is applied at construction, and setCheckColorFilter replaces it.
        this.checkView.setColorFilter(-6382439);
    }

    public final void bind() {
        super.bind();
        this.titleView.setText(this.title);
        this.setBackgroundResource(R.drawable.th_bg_ripple_select);
    }

    public final int getLayout() {
        return R.layout.th_torvetor_item_view_text_selection;
    }

    public final void setCheckColorFilter(int n) {
        this.checkView.setColorFilter(n);
    }

    public final void setChecked(boolean flag) {
        int n;
        if (flag) {
            // 0 is View.VISIBLE and 4 is View.INVISIBLE. An unchecked row keeps the check mark's
            // space, so the title does not shift when the selection moves.
            n = 0;
        } else {
            n = 4;
        }
        this.checkView.setVisibility(n);
    }

    public final void setTitleText(String s) {
        this.title = s;
        this.titleView.setText(this.title);
    }
}
