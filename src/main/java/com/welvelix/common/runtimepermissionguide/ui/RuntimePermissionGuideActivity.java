/*
 * Shows a guide screen naming the runtime permissions the app needs, built from the
 * PermissionGroup list passed in the "permission_groups" extra. onCreate fills two text views from
 * the group names and posts the reveal animation. Any touch-down closes the screen, and onDestroy
 * stops the guide view's animation. Without groups the activity finishes at once and the view is
 * never bound.
 */
package com.welvelix.common.runtimepermissionguide.ui;

import android.animation.Animator;
import android.os.Bundle;
import android.util.Pair;
import android.view.MotionEvent;
import android.widget.TextView;

import com.welvelix.common.activity.ThinkActivity;
import com.welvelix.common.runtimepermissionguide.ui.view.RuntimePermissionGuideView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import permissionguide.animation.GuideRevealStarter;
import app.logging.Logger2;
import permissiongroup.PermissionGroup;

import oneplayer.local.web.video.player.downloader.vault.R;

public class RuntimePermissionGuideActivity extends ThinkActivity {

    public static final Logger2 LOG20 = Logger2.forClass(RuntimePermissionGuideActivity.class);

    public List<PermissionGroup> permissionGroups;
    public RuntimePermissionGuideView guideView;

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {

        // Any first finger down anywhere closes the guide. The event is still dispatched, so the
        // touched view still receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            finish();
        }

        return super.dispatchTouchEvent(ev);
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_runtime_permission_guide);
        permissionGroups = (List<PermissionGroup>) getIntent().getSerializableExtra("permission_groups");
        // Null or empty extras finish the activity at once. Returning here leaves guideView null,
        // which onDestroy checks.
        if (permissionGroups == null || permissionGroups.isEmpty()) {
            LOG20.error("Permission Group is Empty!! Do Not show Guide", null);
            finish();
            return;
        }

        guideView = findViewById(R.id.v_guide_view);

        StringBuilder localStringBuilder = new StringBuilder();
        // Duplicate names collapse in the set. The list built from it follows HashSet iteration
        // order rather than the order of the groups, so which name comes first is not tied to the
        // input order.
        HashSet<String> localHashSet = new HashSet<>();
        for (int i = 0; i < permissionGroups.size(); i++) {
            localHashSet.add(permissionGroups.get(i).name);
        }
        ArrayList<String> permissionNames = new ArrayList<>(localHashSet);
        // The list has at least one name here because the empty case returned above.
        String firstName = permissionNames.get(0);
        String desc = getString(R.string.desc_runtime_permission, firstName);
        localStringBuilder.append(getString(R.string.desc_title_runtime_permission, firstName));

        Pair result;
        if (permissionNames.size() == 1) {
            result = Pair.create(localStringBuilder.toString(), desc);
        } else {
            // With two distinct names A and B in list order, the header becomes the title string
            // for A followed by the description string for B. The second text is always the
            // description for A alone.
            for (int j = 1; j < permissionNames.size(); j++) {
                localStringBuilder.append(getString(R.string.desc_runtime_permission, permissionNames.get(j)));
            }
            result = Pair.create(localStringBuilder.toString(), desc);
        }
        RuntimePermissionGuideView currentView = guideView;
        String headerTxt = (String) result.first;
        String descTxt = (String) result.second;
        // The header goes to tv_desc and the first name's description goes to tv_permission.
        TextView textView = currentView.findViewById(R.id.tv_desc);
        TextView textView1 = currentView.findViewById(R.id.tv_permission);
        textView.setText(headerTxt);
        textView1.setText(descTxt);
        // Posting defers the animation start until the view's message queue runs, after onCreate
        // has returned.
        guideView.post(new GuideRevealStarter(guideView));
    }

    @Override
    public final void onDestroy() {
        RuntimePermissionGuideView runtimePermissionGuideView = guideView;
        // The guide view is not set when the activity finishes early without permission groups
        if (runtimePermissionGuideView != null) {
            // Clearing started and removing the listeners before cancel keeps cancel from invoking
            // listener callbacks on a destroyed activity. Nulling animatorSet drops the view's
            // reference to the animation.
            runtimePermissionGuideView.started = false;
            Animator animator = runtimePermissionGuideView.animatorSet;
            if (animator != null) {
                animator.removeAllListeners();
                runtimePermissionGuideView.animatorSet.cancel();
                runtimePermissionGuideView.animatorSet = null;
            }
        }
        super.onDestroy();
    }
}
