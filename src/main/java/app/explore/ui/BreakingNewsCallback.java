/*
 * Sends two kinds of click to one owner object, casting it differently in each callback. A
 * breaking-news card opens that news through the For You host's screen, and a title button redraws
 * a section fragment's icon from the host activity's cast mode.
 */
package app.explore.ui;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.thcommon_newscore.data.entity.NewsInfo;

import app.callbacks.ForYouHost;
import app.callbacks.ForYouNewsFragment;
import videoplayer.ui.SectionFragment;

public final class BreakingNewsCallback implements NewsInfoAdapter.NewsClickListener, TitleBar.TitleButtonClickListener {
    public final Object owner;

    public BreakingNewsCallback(Object owner) {
        this.owner = owner;
    }

    @Override
    public void onNewsClick(NewsInfo newsInfo) {
        // A null owner drops the click; otherwise the news opens with "breaking" as its source
        // tag.
        ForYouAdapter2.ForYouCallback forYouCallback = (ForYouAdapter2.ForYouCallback) this.owner;
        if (forYouCallback != null) {
            ForYouNewsFragment.openNewsDetail(((ForYouHost) forYouCallback).screen, newsInfo, "breaking");
        }
    }

    @Override
    public void onTitleButtonClick(View view, TitleBar.TitleButtonInfo buttonInfo, int buttonIndex) {
        // This path needs owner to be a SectionFragment; the clicked button and its index are not
        // consulted.
        SectionFragment sectionFragment = (SectionFragment) this.owner;
        FragmentActivity activity = sectionFragment.getActivity();
        // Redraws the play mode button only while attached to an activity that implements
        // SectionHost.
        if (activity != null) {
            if (activity instanceof SectionFragment.SectionHost) {
                sectionFragment.updateTitleBarIcon(((SectionFragment.SectionHost) activity).getCastMode());
            }
        }
    }
}
