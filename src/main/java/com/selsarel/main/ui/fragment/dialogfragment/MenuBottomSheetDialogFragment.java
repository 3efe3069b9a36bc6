/*
 * Shows a bottom-sheet menu of actions for a long-pressed link, image, or both in the browser.
 * newInstance packs five strings into the arguments. initView, run from onCreateView, reads them
 * back and picks one of three show types. onViewCreated then creates the adapter and lets
 * initDataList add only the items for that type. Each item's callback acts on the stored URLs: it
 * opens a new tab through a parent WebBrowserFragment, copies, shares, or submits an image
 * download, and then dismisses the sheet. Image downloads first pass checkIfFreeCountEnough, which
 * may open the upgrade screen instead.
 */
package com.selsarel.main.ui.fragment.dialogfragment;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarel.R;
import com.selsarel.common.util.ShareHelper;
import com.selsarel.main.business.AppRemoteConfigHelper;
import com.selsarel.main.business.ConfigHost;
import com.selsarel.main.business.download.business.DownloadTaskController;
import com.selsarel.main.business.download.model.DownloadEntryData;
import com.selsarel.main.ui.activity.AppLicenseUpgradeActivity;
import com.selsarel.main.ui.adapter.BottomMenuAdapter;
import com.selsarel.main.ui.fragment.WebBrowserFragment;
import com.selsarel.main.ui.fragment.base.OPBaseBottomSheetDialogFragment;
import com.welvelix.common.ThLog;
import app.mvp.base.Presenter;
import com.welvelix.license.business.ThinkLicenseController;

import java.util.Collections;

/**
 * @Description: 浏览器弹出菜单选项控制
 */
public class MenuBottomSheetDialogFragment extends OPBaseBottomSheetDialogFragment<Presenter> {

    /**
     * Logs the remote limit and the current count inside checkIfFreeCountEnough.
     */
    private static final ThLog gDebug = ThLog.fromClass(MenuBottomSheetDialogFragment.class);

    /**
     * Argument keys; newInstance stores an empty string under each when the value is null or
     * empty.
     */
    public static final String MENU_BOTTOM_DIALOG_CONTENT_URL = "menu_bottom_dialog_content_url";
    public static final String MENU_BOTTOM_DIALOG_IMAGE_URL = "menu_bottom_dialog_image_url";
    public static final String MENU_BOTTOM_DIALOG_REFERRER_URL = "menu_bottom_dialog_referrer_url";
    public static final String MENU_BOTTOM_DIALOG_MIME_TYPE = "menu_bottom_dialog_mime_type";
    public static final String MENU_BOTTOM_DIALOG_USER_AGENT = "menu_bottom_dialog_user_agent";

    /**
     * Show types chosen in initView from which URLs and MIME type are present; initDataList
     * switches on them to pick menu rows.
     */
    public static final int TYPE_ONLY_CONTENT_URL = 0; //仅有链接的类型
    public static final int TYPE_ONLY_IMAGE_URL = 1;//仅有图片的类型
    public static final int TYPE_IMAGE_AND_CONTENT_URL = 2;//既有链接也有图片的类型

    /**
     * Read from the arguments in initView; these stay null only when the fragment has no
     * arguments.
     */
    private String mContentUrl;
    private String mImageUrl;
    private String mMimeType;
    private String mUserAgent;
    private String mReferrerUrl;

    /**
     * Created in onViewCreated, before initDataList adds items to it.
     */
    private BottomMenuAdapter mMenuAdapter;
    private RecyclerView mRecyclerView;

    /**
     * Defaults to 0 (TYPE_ONLY_CONTENT_URL) if initView returns before choosing a type.
     */
    private int mShowType;

    /**
     * 创建菜单弹窗实例，空参数以空字符串保存
     *
     * @param imageUrl   图片链接
     * @param contentUrl 内容链接
     */
    public static MenuBottomSheetDialogFragment newInstance(String imageUrl, String contentUrl, String referrer, String mimeType, String userAgent) {
        MenuBottomSheetDialogFragment dialogFragment = new MenuBottomSheetDialogFragment();
        Bundle bundle = new Bundle();
        // TextUtils.isEmpty is true for both null and "", so a null argument is stored as "".
        bundle.putString(MENU_BOTTOM_DIALOG_IMAGE_URL, TextUtils.isEmpty(imageUrl) ? "" : imageUrl);
        bundle.putString(MENU_BOTTOM_DIALOG_CONTENT_URL, TextUtils.isEmpty(contentUrl) ? "" : contentUrl);
        bundle.putString(MENU_BOTTOM_DIALOG_REFERRER_URL, TextUtils.isEmpty(referrer) ? "" : referrer);
        bundle.putString(MENU_BOTTOM_DIALOG_MIME_TYPE, TextUtils.isEmpty(mimeType) ? "" : mimeType);
        bundle.putString(MENU_BOTTOM_DIALOG_USER_AGENT, TextUtils.isEmpty(userAgent) ? "" : userAgent);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_dialog_bottom_menu, container);
        // Must run before onViewCreated, because initDataList relies on mShowType set here and
        // onViewCreated uses mRecyclerView found here.
        initView(view);
        return view;
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initDataList adds items straight into this adapter, so the adapter must exist before
        // that call.
        mMenuAdapter = new BottomMenuAdapter();
        initDataList();
        mRecyclerView.setAdapter(mMenuAdapter);
        mMenuAdapter.notifyDataSetChanged();
    }

    private void initView(View view) {
        // Without a context, nothing is read or found here, and mShowType keeps its default of 0.
        if (getContext() == null) {
            return;
        }

        if (getArguments() != null) {
            mImageUrl = getArguments().getString(MENU_BOTTOM_DIALOG_IMAGE_URL);
            mContentUrl = getArguments().getString(MENU_BOTTOM_DIALOG_CONTENT_URL);
            mReferrerUrl = getArguments().getString(MENU_BOTTOM_DIALOG_REFERRER_URL);
            mMimeType = getArguments().getString(MENU_BOTTOM_DIALOG_MIME_TYPE);
            mUserAgent = getArguments().getString(MENU_BOTTOM_DIALOG_USER_AGENT);
        }

        if (TextUtils.isEmpty(mImageUrl)) {
            mShowType = TYPE_ONLY_CONTENT_URL;
        } else {
            if (TextUtils.isEmpty(mContentUrl) && "image/*".equals(mMimeType)) {
                mShowType = TYPE_ONLY_IMAGE_URL;
            } else {
                mShowType = TYPE_IMAGE_AND_CONTENT_URL;
            }
        }

        setCancelable(true); //默认允许点击back退出
        mRecyclerView = view.findViewById(R.id.rv_menu_options);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
    }

    private void initDataList() {
        // All five items are built each time, but only those added in the switch below are shown.
        BottomMenuAdapter.NormalAdapterItem openInNewPage = new BottomMenuAdapter.NormalAdapterItem(R.drawable.ic_vector_add_new, getString(R.string.open_in_new_tab));
        openInNewPage.setCallback(() -> {
            // The new tab opens only when the sheet is a child of a WebBrowserFragment; otherwise
            // the click just dismisses.
            Fragment parentFragment = getParentFragment();
            if (parentFragment instanceof WebBrowserFragment) {
                ((WebBrowserFragment) parentFragment).startNewWebBrowserFragment(mContentUrl, true);
            }
            dismissAllowingStateLoss();
        });

        BottomMenuAdapter.NormalAdapterItem copyLink = new BottomMenuAdapter.NormalAdapterItem(R.drawable.ic_vector_copy_link, getString(R.string.copy_link_address));
        copyLink.setCallback(() -> {
            copyToClipboard(mContentUrl);
            dismissAllowingStateLoss();
        });

        BottomMenuAdapter.NormalAdapterItem shareLink = new BottomMenuAdapter.NormalAdapterItem(R.drawable.ic_vector_share, getString(R.string.share_link));
        shareLink.setCallback(() -> {
            if (getActivity() != null) {
                // Shares with an empty title and the link as the text.
                ShareHelper.share(getActivity(), "", mContentUrl);
            }
            dismissAllowingStateLoss();
        });

        BottomMenuAdapter.NormalAdapterItem openImageNewPage = new BottomMenuAdapter.NormalAdapterItem(R.drawable.ic_vector_open_image_link, getString(R.string.open_image_in_new_tab));
        openImageNewPage.setCallback(() -> {
            Fragment parentFragment = getParentFragment();
            if (parentFragment instanceof WebBrowserFragment) {
                ((WebBrowserFragment) parentFragment).startNewWebBrowserFragment(mImageUrl, true);
            }
            dismissAllowingStateLoss();
        });

        BottomMenuAdapter.NormalAdapterItem downLoadImage = new BottomMenuAdapter.NormalAdapterItem(R.drawable.ic_vector_download_image, getString(R.string.download_image));
        // When the check fails, the callback returns before dismissing, so the sheet stays open
        // under the upgrade screen.
        downLoadImage.setCallback(() -> {
            //添加免费下载次数校验
            if (!checkIfFreeCountEnough()) {
                return;
            }
            downloadFile(mImageUrl, mReferrerUrl, mMimeType);
            dismissAllowingStateLoss();
        });

        // TYPE_IMAGE_AND_CONTENT_URL yields six rows: three link actions, a divider, then two
        // image actions.
        switch (mShowType) {
            case TYPE_ONLY_CONTENT_URL:
                mMenuAdapter.addData(openInNewPage);
                mMenuAdapter.addData(copyLink);
                mMenuAdapter.addData(shareLink);
                break;
            case TYPE_ONLY_IMAGE_URL:
                mMenuAdapter.addData(openImageNewPage);
                mMenuAdapter.addData(downLoadImage);
                break;
            case TYPE_IMAGE_AND_CONTENT_URL:
                mMenuAdapter.addData(openInNewPage);
                mMenuAdapter.addData(copyLink);
                mMenuAdapter.addData(shareLink);
                mMenuAdapter.addData(new BottomMenuAdapter.DividingLineAdapterItem());
                mMenuAdapter.addData(openImageNewPage);
                mMenuAdapter.addData(downLoadImage);
                break;
        }

    }

    /**
     * The parameter shares the field's name and shadows it, so the value passed in is what gets
     * copied. A missing context or an empty string copies nothing and shows no toast.
     */
    private void copyToClipboard(String mContentUrl) {
        Context context = getContext();
        if (context == null || TextUtils.isEmpty(mContentUrl)) {
            return;
        }
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (!TextUtils.isEmpty(mContentUrl)) {
            // The clip is plain text labelled "link".
            ClipData clipData = ClipData.newPlainText("link", mContentUrl);
            clipboardManager.setPrimaryClip(clipData);
            Toast.makeText(context, R.string.link_copied, Toast.LENGTH_SHORT).show();
        }
    }


    private void downloadFile(String url, String referrer, String mimeType) {
        DownloadEntryData data = new DownloadEntryData();
        if (TextUtils.isEmpty(mimeType)) {
            data.setMimeType("image/*");
        } else {
            data.setMimeType(mimeType);
        }
        data.setUrl(url);
        data.setReferrerUrl(referrer);
        if (referrer != null) {
            data.setCookie(CookieManager.getInstance().getCookie(referrer));
        }
        data.setUserAgent(mUserAgent);
        // Submission is asynchronous, so the "downloading" toast appears right away, not when the
        // download finishes.
        DownloadTaskController.getInstance(getContext()).submitDownloadAsync(Collections.singletonList(data));
        Toast.makeText(getContext(), R.string.downloading, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns true for a pro licence or when the remote limit is -1. Otherwise it blocks once the
     * daily count reaches the limit. Example: limit 3 with 3 done launches the upgrade screen and
     * returns false; 2 done returns true. This method does not increment the count.
     */
    private boolean checkIfFreeCountEnough() {
        boolean isProLicense = ThinkLicenseController.getInstance().isProLicense();
        if (isProLicense) {
            return true;
        }

        long dailyFreeDownloadCount = AppRemoteConfigHelper.getDailyFreeDownloadCount();
        long dailyDownloadCount = ConfigHost.getDailyDownloadCount(getContext());
        gDebug.d("remote free download count: " + dailyFreeDownloadCount + ", downloaded count: " + dailyDownloadCount);
        // -1 表示不限制免费下载次数
        if (dailyFreeDownloadCount == -1L) {
            return true;
        }

        if (dailyFreeDownloadCount <= dailyDownloadCount) {
            gDebug.d("free count is not enough , start upgrade activity.");
            Intent intentActivity = new Intent(getActivity(), AppLicenseUpgradeActivity.class);
            // The launcher is registered in a field initializer, so registration happens before
            // the fragment is created, as registerForActivityResult requires.
            mUpgradeToProActivityResultLauncher.launch(intentActivity);
            return false;
        }
        return true;
    }

    /**
     * 激活升级会员页面的返回
     */
    @SuppressLint("NotifyDataSetChanged")
    private final ActivityResultLauncher<Intent> mUpgradeToProActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                //unused
            });
}
