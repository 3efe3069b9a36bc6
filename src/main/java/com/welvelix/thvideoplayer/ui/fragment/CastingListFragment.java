/*
 * Shows a queue of cast files as a fragment laid over its host, either on the activity's content
 * view or inside a parent fragment's container. It reads the file list, the current index and the
 * play mode from the host activity through CastFileCallback. Once the view exists, the title bar
 * gets a mode button that asks the host to switch mode and redraws its icon, and the list adapter
 * is filled. Picking a row plays that file through the host and removes the fragment. Every
 * removal destroys the view, and onDestroyView then posts a fragment result under a private key,
 * which the listener registered in show turns into the optional callback.
 */
package com.welvelix.thvideoplayer.ui.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelix.common.ThLog;
import app.mvp.base.Presenter;
import com.welvelix.common.ui.mvp.view.PresentableFragment;
import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.thvideoplayer.R;
import com.welvelix.thvideoplayer.model.FileInfo;
import com.welvelix.thvideoplayer.model.PlayMode;
import com.welvelix.thvideoplayer.ui.adapter.CastListAdapter;

import java.util.ArrayList;
import java.util.List;

public class CastingListFragment extends PresentableFragment<Presenter> {
  /**
   * One key serves both sides: onDestroyView posts its result under it and show listens on it, so
   * the two must stay equal.
   */
  private static final String REQUEST_CODE_RESULT = "castFileList://request";

  private static final ThLog gDebug = ThLog.createCommonLogger(CastingListFragment.class.getSimpleName());
  /**
   * Both show variants add the fragment under this tag, so it can be found again through the
   * fragment manager that holds it.
   */
  public static final String KEY_SHOW_FRAGMENT = "CastingListFragment";

  /**
   * Contract the host activity must implement; every method checks the activity against it first,
   * so a host that does not implement it gets no title button and an immediately removed list.
   */
  public interface CastFileCallback {
    List<FileInfo> getFileList();

    int getRawIndex();

    PlayMode getPlayMode();

    void playMedia(FileInfo playInfo, int index);

    /**
     * Returns the mode now in effect, which the title button uses to redraw its icon.
     */
    PlayMode switchMode();
  }

  private CastListAdapter mAdapter;
  private RecyclerView mRecyclerView;
  private TitleBar mTitleBar;

  /**
   * 展示投屏列表
   *
   * @param hostActivity 宿主Activity
   */
  public static CastingListFragment show(@NonNull FragmentActivity hostActivity) {
    return show(hostActivity, null);
  }

  /**
   * 展示投屏列表
   *
   * @param hostActivity 宿主Activity
   * @param callback     弹窗消失后的回调函数
   */
  public static CastingListFragment show(@NonNull FragmentActivity hostActivity, Runnable callback) {
    // Only this activity variant rejects a non-callback host, and it returns null, so callers must
    // handle null; the fragment variant adds the list anyway and relies on initView to remove it.
    if (!(hostActivity instanceof CastFileCallback)) {
      gDebug.e("hostActivity is not an instance of CastFileCallback, activity: " + hostActivity.getClass().getSimpleName());
      return null;
    }
    CastingListFragment castDeviceListFragment = new CastingListFragment();
    hostActivity.getSupportFragmentManager()
        .beginTransaction()
        .setCustomAnimations(R.anim.slide_up_in, 0)
        .add(android.R.id.content, castDeviceListFragment, KEY_SHOW_FRAGMENT)
        .commit();

    // Bound to the activity's lifecycle and run when onDestroyView posts the result; registering
    // again under the same key replaces the earlier listener.
    hostActivity.getSupportFragmentManager().setFragmentResultListener(REQUEST_CODE_RESULT, hostActivity, (requestKey, result) -> {
      if (callback != null) {
        callback.run();
      }
    });
    return castDeviceListFragment;
  }

  /**
   * 展示投屏列表
   *
   * @param hostFragment 宿主Fragment
   * @param containerId  容器id
   */
  public static void show(@NonNull Fragment hostFragment, @IdRes int containerId) {
    show(hostFragment, containerId, null);
  }

  /**
   * 展示投屏列表
   *
   * @param hostFragment 宿主Fragment
   * @param containerId  容器id
   * @param callback     弹窗消失后的回调函数
   */
  public static void show(@NonNull Fragment hostFragment, @IdRes int containerId, Runnable callback) {
    CastingListFragment castDeviceListFragment = new CastingListFragment();
    hostFragment
        .getChildFragmentManager()
        .beginTransaction()
        .setCustomAnimations(R.anim.fade_in, 0)
        .add(containerId, castDeviceListFragment, KEY_SHOW_FRAGMENT)
        .commit();
    // The child manager becomes this fragment's parent manager, so the result posted in
    // onDestroyView reaches this listener.
    hostFragment.getChildFragmentManager().setFragmentResultListener(REQUEST_CODE_RESULT, hostFragment, (requestKey, result) -> {
      if (callback != null) {
        callback.run();
      }
    });
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_cast_list, container, false);
    return view;
  }

  /**
   * Removes through the same manager that added it; the view is destroyed as a result, which fires
   * the dismiss callback.
   */
  private void dismissList() {
    getParentFragmentManager().beginTransaction().remove(this).commit();
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setupTitle(view);
    initView(view);
  }

  @Override
  public void onDestroyView() {
    // Posted before super on every view teardown, whatever the cause of removal, so the host
    // callback runs for back press, close button and item pick alike.
    getParentFragmentManager().setFragmentResult(REQUEST_CODE_RESULT, new Bundle());
    super.onDestroyView();
  }

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    // Tied to this fragment's lifecycle and enabled from the start, so while the list is attached,
    // Back closes it instead of reaching the activity.
    requireActivity().getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
      @Override
      public void handleOnBackPressed() {
        getParentFragmentManager().beginTransaction().remove(CastingListFragment.this).commit();
      }
    });
  }

  /**
   * Rebuilds the single right-hand button for a new mode; unlike getModeIcon, an unmatched mode
   * returns early and leaves the previous button in place.
   */
  private void updateTitle(PlayMode mode) {
    int iconId;
    switch (mode) {
      case Single:
        iconId = R.drawable.ic_vector_cast_mode_single;
        break;
      case Random:
        iconId = R.drawable.ic_vector_cast_mode_shuffle;
        break;
      case List:
        iconId = R.drawable.ic_vector_cast_mode_list;
        break;
      default:
        return;
    }
    // The activity is fetched again at click time because the fragment may have been detached
    // since the button was built.
    TitleBar.TitleButtonInfo buttonInfo = new TitleBar.TitleButtonBuilder().icon(iconId).onClick((titleMode, buttonInfo1, position) -> {
      FragmentActivity hostActivity = getActivity();
      if (hostActivity != null && hostActivity instanceof CastFileCallback) {
        PlayMode newMode = ((CastFileCallback) hostActivity).switchMode();
        updateTitle(newMode);
      }
    }).create();

    List<TitleBar.TitleButtonInfo> buttonInfoList = new ArrayList<>();
    buttonInfoList.add(buttonInfo);
    mTitleBar.updateButtons(TitleBar.TitleMode.View, buttonInfoList);
  }

  /**
   * Initial title.
   */
  private void setupTitle(View view) {
    // Returning here leaves mTitleBar null, so updateTitle must not run; for such a host initView
    // removes the list anyway.
    FragmentActivity hostActivity = getActivity();
    if (hostActivity == null || !(hostActivity instanceof CastFileCallback)) {
      return;
    }
    PlayMode playMode = ((CastFileCallback) hostActivity).getPlayMode();
    // Starting icon comes from the host's current mode; each click then goes through updateTitle,
    // which swaps in a fresh button.
    TitleBar.TitleButtonInfo buttonInfo = new TitleBar.TitleButtonBuilder().icon(getModeIcon(playMode)).onClick((titleMode, buttonInfo1, position) -> {
      FragmentActivity hostActivity1 = getActivity();
      if (hostActivity1 != null && hostActivity1 instanceof CastFileCallback) {
        PlayMode newMode = ((CastFileCallback) hostActivity1).switchMode();
        updateTitle(newMode);
      }
    }).create();

    mTitleBar = view.findViewById(R.id.v_title_bar);
    mTitleBar.getConfigure().setTitleText(TitleBar.TitleMode.View, getString(R.string.queue))
        .addRightViewButton(buttonInfo)
        .setTitleTypeface(TitleBar.TitleMode.View, Typeface.DEFAULT_BOLD)
        .setTitleTextColor(0xFFFFFFFF)
        .setTitleButtonColor(0xFFFFFFFF)
        .setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.cast_video_background))
        .showBackButton(R.drawable.th_ic_vector_close, view1 -> getParentFragmentManager().beginTransaction().remove(CastingListFragment.this).commit())
        .apply();
  }

  /**
   * Any mode other than Single or Random, List included, falls to the list icon, so this always
   * yields a drawable.
   */
  @DrawableRes
  private int getModeIcon(PlayMode playMode) {
    @DrawableRes int iconId;
    switch (playMode) {
      case Single:
        iconId = R.drawable.ic_vector_cast_mode_single;
        break;
      case Random:
        iconId = R.drawable.ic_vector_cast_mode_shuffle;
        break;
      default:
        iconId = R.drawable.ic_vector_cast_mode_list;
        break;
    }
    return iconId;
  }

  /**
   * Initial view.
   *
   * @param view view
   */
  private void initView(View view) {
    // Without a usable host there is nothing to show, so the list removes itself rather than
    // staying empty.
    FragmentActivity hostActivity = getActivity();
    if (hostActivity == null) {
      dismissList();
      return;
    }
    if (!(hostActivity instanceof CastFileCallback)) {
      dismissList();
      return;
    }
    CastFileCallback castFileCallback = (CastFileCallback) hostActivity;
    List<FileInfo> fileList = castFileCallback.getFileList();
    int rawIndex = castFileCallback.getRawIndex();

    mRecyclerView = view.findViewById(R.id.rv_file_list);
    // Plays first and then removes the list, so the host is already playing the new file when its
    // dismiss callback runs.
    mAdapter = new CastListAdapter((fileInfo, index) -> {
      castFileCallback.playMedia(fileInfo, index);
      dismissList();
    });
    mRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
    mRecyclerView.setAdapter(mAdapter);
    // The list and the host's current index are handed over together when the view is built; later
    // changes arrive through updateIndex.
    mAdapter.setData(fileList, rawIndex);
  }

  /**
   * Update playing position
   */
  public void updateIndex() {
    // Host changes made while the list is open reach the adapter only through this call.
    FragmentActivity hostActivity = getActivity();
    if (hostActivity == null) {
      dismissList();
      return;
    }
    if (!(hostActivity instanceof CastFileCallback)) {
      dismissList();
      return;
    }
    CastFileCallback context = (CastFileCallback) hostActivity;
    int index = context.getRawIndex();
    // mAdapter is set only in initView, so a call before the view exists is ignored.
    if (mAdapter != null) {
      mAdapter.updateIndex(index);
    }
  }
}
