/*
 * Bottom menu offering actions for a web link, an image, or a link that contains an image.
 * onCreateView reads the image URL, content URL, referrer and MIME type from the arguments and
 * picks one of three menu types. onViewCreated then builds the option items, each with a click
 * listener holding this fragment, and adds those that match the type. The activity-result launcher
 * is registered as a field, at construction.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.download.list.OptionItemAdapter;
import app.mvp.base.Presenter;
import app.ui.listeners.CopyLinkClickListener;
import app.ui.listeners.DialogConfirmClickListener;
import app.ui.listeners.ParentNotifyClickListener;
import app.ui.listeners.PlaylistDialogClickListener;
import app.ui.sheet.BaseDialogFragment;
import oneplayer.local.web.video.player.downloader.vault.R;
import app.logging.Logger2;

public class BottomMenuDialogFragment extends BaseDialogFragment<Presenter> {
  public static final Logger2 LOG = Logger2.create(BottomMenuDialogFragment.class);

  /**
   * Type 0 shows link options only, 1 shows image options only, and 2 shows both with a separator
   * between them.
   */
  private static final int MENU_TYPE_NORMAL = 0;
  private static final int MENU_TYPE_OPEN_IMAGE_LINK = 1;
  private static final int MENU_TYPE_OPEN_LINK_AND_IMAGE = 2;

  public RecyclerView menuRecyclerView;
  public OptionItemAdapter menuAdapter;

  public String imageUrl;
  public String contentUrl;
  public String referrerUrl;
  public String mimeType;
  public int menuType;

  @SuppressLint("NotifyDataSetChanged")
  public final ActivityResultLauncher<Intent> fileChooserLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new BottomMenuResultCallback());

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // The two-argument inflate attaches the menu layout to the container when one exists and then
    // returns the container.
    View view = layoutInflater.inflate(R.layout.fragment_dialog_bottom_menu, container);
    // Without a context the arguments are not read and the list gets no layout manager.
    if (getContext() == null) return view;

    if (getArguments() != null) {
      imageUrl = getArguments().getString("menu_bottom_dialog_image_url");
      contentUrl = getArguments().getString("menu_bottom_dialog_content_url");
      referrerUrl = getArguments().getString("menu_bottom_dialog_referrer_url");
      mimeType = getArguments().getString("menu_bottom_dialog_mime_type");
      String userAgent = getArguments().getString("menu_bottom_dialog_user_agent");
    }

    if (TextUtils.isEmpty(imageUrl)) {//图片为空，用于处理普通链接类型
      menuType = MENU_TYPE_NORMAL;
    } else if (TextUtils.isEmpty(contentUrl) && "image/*".equals(mimeType)) {//纯图片类型
      menuType = MENU_TYPE_OPEN_IMAGE_LINK;
    } else {//网页包含图片类型
      menuType = MENU_TYPE_OPEN_LINK_AND_IMAGE;
    }

    setCancelable(true);
    menuRecyclerView = view.findViewById(R.id.rv_menu_options);
    menuRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

    return view;
  }

  @SuppressLint("NotifyDataSetChanged")
  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    menuAdapter = new OptionItemAdapter();
    // View types are registered before any item is added: 0 uses the option row layout and 1 the
    // white divider line layout.
    menuAdapter.registerViewType(0, R.layout.item_normal_bottom_option);
    menuAdapter.registerViewType(1, R.layout.item_dividing_line_white);

    // All five options are built every time; only those added in the switch below are shown.
    OptionItemAdapter.OptionItem openInNewTabOption = new OptionItemAdapter.OptionItem(R.drawable.ic_vector_add_new, getString(R.string.open_in_new_tab));
    openInNewTabOption.listener = new ParentNotifyClickListener(this);

    OptionItemAdapter.OptionItem openCopyLinkOption = new OptionItemAdapter.OptionItem(R.drawable.ic_vector_copy_link, getString(R.string.copy_link_address));
    openCopyLinkOption.listener = new CopyLinkClickListener(this);

    OptionItemAdapter.OptionItem shareLinkOption = new OptionItemAdapter.OptionItem(R.drawable.ic_vector_share, getString(R.string.share_link));
    shareLinkOption.listener = new DialogConfirmClickListener(this);

    OptionItemAdapter.OptionItem openImageInNewOption = new OptionItemAdapter.OptionItem(R.drawable.ic_vector_open_image_link, getString(R.string.open_image_in_new_tab));
    openImageInNewOption.listener = new PlaylistDialogClickListener(this);

    OptionItemAdapter.OptionItem downLoadImageOption = new OptionItemAdapter.OptionItem(R.drawable.ic_vector_download_image, getString(R.string.download_image));
    downLoadImageOption.listener = new DownloadImageClickListener(this);

    // A plain link gets new tab, copy and share; a link with an image gets those three, a
    // separator and the two image options, six entries in all.
    switch (menuType) {
      case MENU_TYPE_NORMAL:
        menuAdapter.addItem(openInNewTabOption);
        menuAdapter.addItem(openCopyLinkOption);
        menuAdapter.addItem(shareLinkOption);
        break;
      case MENU_TYPE_OPEN_IMAGE_LINK:
        menuAdapter.addItem(openImageInNewOption);
        menuAdapter.addItem(downLoadImageOption);
        break;
      case MENU_TYPE_OPEN_LINK_AND_IMAGE:
        menuAdapter.addItem(openInNewTabOption);
        menuAdapter.addItem(openCopyLinkOption);
        menuAdapter.addItem(shareLinkOption);
        menuAdapter.addItem(new OptionItemAdapter.SeparatorItem());
        menuAdapter.addItem(openImageInNewOption);
        menuAdapter.addItem(downLoadImageOption);
        break;
    }

    menuRecyclerView.setAdapter(menuAdapter);
    menuAdapter.notifyDataSetChanged();
  }
}
