/*
 * Binds the read-news record screen by inflating its layout without a parent and resolving four
 * child views by id: the back icon, the record list, the empty text and the back-to-top icon.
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
 * View binding for activity_read_news_record_list: the back arrow, the list, its empty text and the back-to-top button.
 */
public final class ReadNewsRecordListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;
  @NonNull
  public final ImageView ivBack;
  @NonNull
  public final RecyclerView rvRecords;
  @NonNull
  public final TextView emptyView;
  @NonNull
  public final ImageView ivBackToTop;

  public ReadNewsRecordListBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.ivBack = rootView.findViewById(R.id.iv_back);
    // The field is rvRecords but the id is recycler_view, so renaming one does not rename the
    // other.
    this.rvRecords = rootView.findViewById(R.id.recycler_view);
    this.emptyView = rootView.findViewById(R.id.empty_view);
    this.ivBackToTop = rootView.findViewById(R.id.iv_back_to_top);
  }

  @NonNull
  public static ReadNewsRecordListBinding inflate(@NonNull LayoutInflater inflater) {
    // Throws ClassCastException unless the layout root is a LinearLayout; attachToRoot false
    // leaves attaching to the caller.
    return new ReadNewsRecordListBinding((LinearLayout) inflater.inflate(R.layout.activity_read_news_record_list, null, false));
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
