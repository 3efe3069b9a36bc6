/*
 * Base page fragment for the tab pager. It reads the tag and position that TabPagerAdapter put in
 * its arguments and tracks whether its tab is selected. Once its view exists, it posts itself with
 * the hosting activity's TabController onto that controller's main-thread handler.
 */
package tabs;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.applovin.impl.adview.y_2;
import com.welvelix.common.ui.activity.BaseActivity;

import app.fragment.base.ControllerFragment;

public class TabFragment extends ControllerFragment {
    public String tag;
    public int position;
    public boolean selected = false;

    @Override
    public void onCreate(Bundle s) {
        super.onCreate(s);
        // Needs the arguments set by createFragment; without them getArguments returns null and
        // this line throws.
        this.tag = getArguments().getString("FragmentTag");
        this.position = getArguments().getInt("FragmentPosition");
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle s) {
        super.onViewCreated(v, s);
        FragmentActivity activity = this.getActivity();
        if (!(activity instanceof BaseActivity)) {
            throw new IllegalStateException("The hosting activity must be ThinkTabActivity!");
        } else {
            TabController controller = ((BaseActivity) activity).getTabActivityDelegate2();
            int position = this.position;
            TabController.logger.debug("==> onTabFragmentReady, " + getClass().getSimpleName() + ", position: " + position);
            // Posting runs the work after the current main-thread message instead of inside
            // onViewCreated.
            controller.handler.post(new y_2(3, controller, this));
        }
    }

    public void onPreSelect() {
    }

    public void markSelected() {
        this.selected = true;
    }

    public void markUnselected() {
        this.selected = false;
    }

}
