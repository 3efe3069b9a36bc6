/*
 * Bridges two unrelated callbacks over one untyped target, so each instance can serve only the
 * role whose target type it was given. onNewsClick forwards the clicked news to a
 * NewsClickCallback target when one is present. invoke casts the target and its argument to the
 * types it needs and passes the target's m() result to the listener's onIsPlayingChanged.
 */
package app.explore.ui;

import com.welvelix.thcommon_newscore.data.entity.NewsInfo;

public final class NewsSelectionBridge implements NewsItemAdapter.NewsSelectionListener, c6.u_2.a_2 {
   public final Object target;

   public NewsSelectionBridge(Object target) {
      this.target = target;
   }

   @Override
   public void invoke(Object value) {
      i6.b2_2 playbackInfo = (i6.b2_2)this.target;
      z5.b0_2.c_2 listener = (z5.b0_2.c_2)value;
      int flag = androidx.media3.exoplayer.c_2.s0;
      listener.onIsPlayingChanged(playbackInfo.m());
   }

   @Override
   public void onNewsClick(NewsInfo info) {
      ForYouAdapter.NewsClickCallback callback = (ForYouAdapter.NewsClickCallback)this.target;
      // A null target makes the click a no-op.
      if (callback != null) {
         callback.onItemClick(info);
      }

   }
}
