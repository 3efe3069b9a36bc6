/*
 * Binds the starred-news screen: inflates its layout unattached and resolves the back icon, the
 * list, the empty text and the back-to-top icon by id from the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * View binding for activity_star_news_list: the back arrow, the list, its empty text and the back-to-top button.
 */
public final class StarNewsListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;
  @NonNull
  public final ImageView ivBack;
  @NonNull
  public final RecyclerView recyclerView;
  @NonNull
  public final TextView emptyView;
  @NonNull
  public final ImageView backTopButton;

  public StarNewsListBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    // These ids are the same as in the read-news record binding, but each is searched only under
    // this root, so the two screens do not clash.
    this.ivBack = rootView.findViewById(R.id.iv_back);
    this.recyclerView = rootView.findViewById(R.id.recycler_view);
    this.emptyView = rootView.findViewById(R.id.empty_view);
    this.backTopButton = rootView.findViewById(R.id.iv_back_to_top);
  }

  @NonNull
  public static StarNewsListBinding inflate(@NonNull LayoutInflater inflater) {
    // Needs a LinearLayout as the layout root, else the cast throws.
    return new StarNewsListBinding((LinearLayout) inflater.inflate(R.layout.activity_star_news_list, null, false));
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
