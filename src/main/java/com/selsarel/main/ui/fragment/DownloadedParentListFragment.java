/*
 * Shows downloaded content as two swipeable pages under a tab strip. When the view is created it
 * reads the lock flag from the arguments, then wires a tab-selection listener, a fixed two-page
 * adapter and a TabLayoutMediator that links the tabs to the pager. Page 0 is a
 * DownloadedListFragment and page 1 a DownloadedAlbumListFragment, and each receives the lock flag
 * in its own arguments. Both tabs use the same custom layout, whose title colour switches on
 * selection. The first tab's title, and the tab strip's margin, depend on whether the host
 * activity is a VaultActivity.
 */
package com.selsarel.main.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.selsarel.R;
import com.selsarel.main.ui.activity.VaultActivity;
import com.selsarel.main.ui.view.EditModeTitleBarController;
import com.welvelix.common.ThLog;
import com.welvelix.common.ui.mvp.view.PresentableFragment;
import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.DensityUtils;

import java.util.List;

public class DownloadedParentListFragment extends PresentableFragment {

    public static final String FRAGMENT_TAG = "DownloadedParentListFragment";
    public static final String EXTRA_OPEN_URL = "open_url";
    private static final ThLog gDebug = ThLog.fromClass(DownloadedParentListFragment.class);

    /**
     * Params.
     */
    public static final String EXTRA_IS_LOCKED = "IsLocked";
    public static final String REQUEST_KEY_CHANGE_EDIT_MODE = "request_key_change_edit_mode";
    /**
     * Fragment Result.
     */
    public static final String FRAGMENT_RESULT_BUNDLE_KEY_IS_EDIT_MODE = "fragment_result_bundle_key_change_edit_mode";
    public static final String REQUEST_KEY_TRY_NOW_CLICK = "request_key_try_now_click";
    private TitleBar mTitleBar;
    private TabLayout mTabLayout;
    private ViewPager2 mViewPager2;
    /**
     * Stays false unless the arguments set it. It is copied into each child page's arguments when
     * the adapter creates that page, so it must be filled in before the adapter runs.
     */
    private boolean mIsLocked;
    private View mAlbumTabRedDot;
    private List<TitleBar.TitleButtonInfo> mAlbumTitleButtonInfos;
    private TitleBar.TitleButtonInfo mDisplayModeTitleButtonInfo;
    public static final String SYNC_TO_SYSTEM_ALBUM_PROGRESS_DIALOG_FRAGMENT = "SyncToSystemAlbumProgressDialogFragment";
    public static final String REQUEST_KEY_FILE_READ = "request_key_file_read";
    public static final String REQUEST_KEY_START_OPEN_BROWSER = "request_key_start_open_browser";
    public static final String REQUEST_KEY_JUMP_TO_MAIN_PAGE = "request_key_jump_to_main_page";
    public static final String FRAGMENT_RESULT_BUNDLE_KEY_OPEN_BROWSER_URL = "fragment_result_bundle_key_open_browser_url";
    private EditModeTitleBarController mEditModeTitleBarController;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_downloaded_parent_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initView builds the adapter, whose createFragment reads mIsLocked, so
        // initData has to run first.
        initData();
        initView(view);
    }

    public void onActive() {
    }

    public void onDeActive() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * With no arguments this returns early and leaves mIsLocked false. Bundle.getBoolean also
     * yields false when the key is absent.
     */
    private void initData() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        mIsLocked = bundle.getBoolean(EXTRA_IS_LOCKED);
    }

    private void initView(View view) {
        mTitleBar = view.findViewById(R.id.title_bar);

        mTabLayout = view.findViewById(R.id.tab_downloaded);

        // Selection only recolours the title inside the tab's custom view. That view is attached
        // later by the mediator's configuration callback, so getCustomView can be null and is
        // checked before use.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                gDebug.d("onTabSelected, position:" + position);
                View tabView = tab.getCustomView();
                if (tabView != null) {
                    TextView tabTitle = tabView.findViewById(R.id.tv_tab_title);
                    tabTitle.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_common_color_first));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View tabView = tab.getCustomView();
                if (tabView != null) {
                    TextView tabTitle = tabView.findViewById(R.id.tv_tab_title);
                    tabTitle.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_common_color_third));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        mViewPager2 = view.findViewById(R.id.view_pager);
        // Built with this fragment, the adapter hosts its pages in this fragment's child fragment
        // manager and ties them to this fragment's lifecycle.
        FragmentStateAdapter adapter = new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                gDebug.d("createFragment, position:" + position);
                // Any position other than 0 falls to the album page. With getItemCount fixed at 2,
                // that is only position 1. Both pages receive the flag under the key "is_locked",
                // not under EXTRA_IS_LOCKED.
                if (position == 0) {
                    DownloadedListFragment listFragment = new DownloadedListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_locked", mIsLocked);
                    listFragment.setArguments(bundle);
                    return listFragment;
                } else {
                    DownloadedAlbumListFragment albumFragment = new DownloadedAlbumListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_locked", mIsLocked);
                    albumFragment.setArguments(bundle);
                    return albumFragment;
                }
            }

            @Override
            public int getItemCount() {
                // The count must stay in step with the two branches here and with the two branches
                // in the tab configuration callback.
                return 2;
            }
        };

        // View Pager
        mViewPager2.setCurrentItem(0);
        mViewPager2.setAdapter(adapter);

        // Bind viewPager and tabLayout
        new TabLayoutMediator(mTabLayout, mViewPager2, (tab, position) -> {

            // The mediator calls this once per page position when attach() runs and again when the
            // adapter's data changes. Each call builds a fresh tab view.
            gDebug.d("onTabConfiguration, position: " + position);
            if (position == 0) {
                ViewGroup v_downloaded = (ViewGroup) View.inflate(getContext(), R.layout.view_downloaded_media_album_tab, null);
                TextView tabTitle = v_downloaded.findViewById(R.id.tv_tab_title);
                FragmentActivity activity = getActivity();
                // Inside VaultActivity the first tab is titled as the vault and the tab strip
                // container is pushed in by 40dp. Otherwise only the title changes.
                if (activity instanceof VaultActivity) {
                    tabTitle.setText(getString(R.string.vault));
                    // In right-to-left layouts the 40dp value moves from the first margin argument
                    // to the third, keeping the gap on the leading side. For example, in English
                    // the offset is (40dp, 0, 0, 0), and in a right-to-left locale it is (0, 0,
                    // 40dp, 0).
                    if (AndroidUtils.isRTL(activity)) {
                        AndroidUtils.setMargins(view.findViewById(R.id.fl_tab_layout), 0, 0, DensityUtils.dpToPx(40f), 0);
                    } else {
                        AndroidUtils.setMargins(view.findViewById(R.id.fl_tab_layout), DensityUtils.dpToPx(40f), 0, 0, 0);
                    }
                } else {
                    tabTitle.setText(getString(R.string.downloaded_in_tab));
                }
                // Setting the custom view here is what lets the selection listener later find
                // tv_tab_title through getCustomView.
                tab.setCustomView(v_downloaded);
            } else {
                // The album tab reuses the same layout, so the listener's tv_tab_title lookup
                // works for both tabs.
                ViewGroup v_modify = (ViewGroup) View.inflate(getContext(), R.layout.view_downloaded_media_album_tab, null);
                TextView tabTitle = v_modify.findViewById(R.id.tv_tab_title);
                tabTitle.setText(getString(R.string.album));
                tab.setCustomView(v_modify);
            }
        }).attach();
    }

}
