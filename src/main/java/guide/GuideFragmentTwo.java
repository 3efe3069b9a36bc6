/*
 * Second page of the guide pager: the fragment only inflates fragment_guide_2 and keeps no state
 * or listeners.
 */
package guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import oneplayer.local.web.video.player.downloader.vault.R;

public class GuideFragmentTwo extends Fragment
{
  @Nullable
  @Override // androidx.fragment.app.Fragment
  public final View onCreateView(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup group,
      @Nullable Bundle bundle) {
    // attachToRoot is false because the fragment framework adds the returned view to the container
    // itself, while passing the container still lets the layout's root params resolve.
    return inflater.inflate(R.layout.fragment_guide_2, group, false);
  }
}
