package app.clicks;

import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.welvelix.thvideoplayer.ui.activity.CastWebVideoActivity;

import oneplayer.local.web.video.player.downloader.vault.R;

import com.welvelix.thvideoplayer.ui.fragment.CastingListFragment;

/**
 * Click handler keyed by action; every action opens the casting list.
 */
public final class CastListClickListener implements View.OnClickListener {
    public final int action;
    public final KeyEvent.Callback target;

    public CastListClickListener(KeyEvent.Callback target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int id = this.action;
        
        
        switch (id) {
            default: {
                FragmentActivity activity = (CastWebVideoActivity) target;
                CastingListFragment fragment = new CastingListFragment();
                FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                // Slide-up enter animation, no exit or pop animations
                transaction.setCustomAnimations(R.anim.slide_up_in, 0, 0, 0);
                // Added over android.R.id.content so the list covers the whole activity content
                // area.
                transaction.add(android.R.id.content, fragment, "CastingListFragment");
                transaction.commit();
                // Registered with the activity as lifecycle owner, so results under this request
                // key are only delivered while it is active. This path has no dismiss callback
                // (CastingListFragment.show with a null callback), so the result is only consumed.
                activity.getSupportFragmentManager().setFragmentResultListener("castFileList://request", activity, (requestKey, result) -> { });
                return;
            }
        }
    }
}
