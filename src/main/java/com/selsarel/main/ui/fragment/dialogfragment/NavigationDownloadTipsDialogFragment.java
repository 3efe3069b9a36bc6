/*
 * Shows a two-step bottom-sheet tutorial on how to download in the browser. A ViewPager2 shows two
 * images. mStep is shared by swipes, the Next button and the Back area, and refreshStep maps it to
 * the step text, the visible button row and the selected dot. The page-change callback keeps
 * swipes in sync, and the buttons move the pager and refresh directly.
 */
package com.selsarel.main.ui.fragment.dialogfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.selsarel.R;
import com.selsarel.main.ui.fragment.base.OPBaseBottomSheetDialogFragment;
import com.selsarel.main.ui.view.NavigationDotView;
import app.mvp.base.Presenter;

/**
 * @Description: 获取浏览器下载步骤提示
 */
public class NavigationDownloadTipsDialogFragment extends OPBaseBottomSheetDialogFragment<Presenter> {
    private TextView mStepTv;
    private Button mNextBtn;
    private RelativeLayout mIKnowRl;
    /**
     * Current step: 0 for the first page, 1 for the second.
     */
    private int mStep;
    private ViewPager2 mViewPager;
    private NavigationDotView mNavigationDotView;


    /**
     * Routes swipes through mStep so the text, buttons and dots follow the visible page.
     */
    private final ViewPager2.OnPageChangeCallback mOnPageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            mStep = position;
            refreshStep();
        }
    };

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_dialog_navigation_download_tips, container);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mStepTv = view.findViewById(R.id.tv_step);
        mNavigationDotView = view.findViewById(R.id.view_navigation_view);
        // Selects the first dot before the pager is set up, so the first frame matches step 0.
        mNavigationDotView.selectDot(0);

        mViewPager = view.findViewById(R.id.view_pager);
        NavigationDownloadTipsDialogFragment.PicAdapter picAdapter = new NavigationDownloadTipsDialogFragment.PicAdapter();
        mViewPager.setAdapter(picAdapter);
        mViewPager.registerOnPageChangeCallback(mOnPageChangeCallback);
        mNextBtn = view.findViewById(R.id.btn_next);
        // setCurrentItem also fires onPageSelected, so refreshStep may run twice with the same
        // step and the same result.
        mNextBtn.setOnClickListener(v -> {
            mViewPager.setCurrentItem(1);
            mStep = 1;
            refreshStep();
        });

        mIKnowRl = view.findViewById(R.id.rl_i_know);
        RelativeLayout backRl = view.findViewById(R.id.rl_back);
        // Back returns the pager and the step to the first page.
        backRl.setOnClickListener(v -> {
            mStep = 0;
            mViewPager.setCurrentItem(0);
            refreshStep();

        });

        Button iKnowBtn = view.findViewById(R.id.btn_i_know);
        iKnowBtn.setOnClickListener(v -> {
            dismissAllowingStateLoss();
        });
        // Sets the initial step-0 state without waiting for a page-selected callback.
        refreshStep();
    }

    private void refreshStep() {
        // Any non-zero step is shown as step 2.
        if (mStep == 0) {
            mStepTv.setText(getString(R.string.navigation_step_1));
            mNextBtn.setVisibility(View.VISIBLE);
            mIKnowRl.setVisibility(View.GONE);
            mNavigationDotView.selectDot(0);
        } else {
            mStepTv.setText(getString(R.string.navigation_step_2));
            mNextBtn.setVisibility(View.GONE);
            mIKnowRl.setVisibility(View.VISIBLE);
            mNavigationDotView.selectDot(1);
        }
    }

    /**
     * Supplies exactly two pages: position 0 gets the step-1 image and every other position the
     * step-2 image.
     */
    public static class PicAdapter extends RecyclerView.Adapter<PicAdapter.PicViewHolder> {

        @NonNull
        @Override
        public PicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_navigation_download_pic, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull PicViewHolder holder, int position) {
            if (position == 0) {
                holder.mImg.setImageResource(R.drawable.ic_navigation_download_step_1);
            } else {
                holder.mImg.setImageResource(R.drawable.ic_navigation_download_step_2);
            }
        }

        @Override
        public int getItemCount() {
            // Must stay at two to match the two states refreshStep handles.
            return 2;
        }

        public static class PicViewHolder extends RecyclerView.ViewHolder {
            ImageView mImg;

            public PicViewHolder(@NonNull View itemView) {
                super(itemView);
                mImg = itemView.findViewById(R.id.img_navigation);
            }
        }
    }


}
