/*
 * One click listener class serves two unrelated rows, chosen by kind. Kind 0 takes a
 * FollowingViewHolder and a TopicItem and starts TopicFollowingActivity with the topic id and
 * whether the topic is followed. Any other kind takes a CastDeviceAdapter and a TvData and hands
 * the chosen device back as a fragment result. target and second must have the types their kind
 * expects, or the casts throw.
 */
package app.explore.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.callbacks.NewsFollowFragment;
import app.subtitle.ui.CastDeviceAdapter;
import app.ui2.OpenUrlResultCallback;
import com.welvelix.thinkcast.core.CastDevice;
import roku.RokuCastDevice;
import roku.RokuDevice;
import com.welvelix.thcommon_newsui.ui.activity.TopicFollowingActivity;
import com.welvelix.thvideoplayer.model.TvData;
import app.logging.Logger2;
import news.model.TopicItem;
import videoplayer.ui.DetectCastDevicesFragment;

public final class SwitchClickListener implements View.OnClickListener {
   public final int kind;
   public final Object second;
   public final Object target;

   public SwitchClickListener(int kind, Object target, Object second) {
      this.kind = kind;
      this.target = target;
      this.second = second;
   }

   @Override
   public void onClick(View view) {
      int kind = this.kind;
      Object second = this.second;
      Object target = this.target;
      switch(kind) {
      case 0:
         FollowingAdapter.FollowingViewHolder holder = (FollowingAdapter.FollowingViewHolder)target;
         TopicItem topic = (TopicItem)second;
         NewsFollowFragment.FollowingListener listener = holder.adapter.listener;
         if (listener != null) {
            Fragment fragment = listener.fragment;
            // A fragment with no context is not attached, so nothing is started.
            if (fragment.getContext() != null) {
               Context context = fragment.getContext();
               boolean followed;
               // Only followState 1 is passed on as followed; any other value counts as not
               // followed.
               if (topic.followState == 1) {
                  followed = true;
               } else {
                  followed = false;
               }

               Logger2 log = TopicFollowingActivity.LOG;
               Intent intent = new Intent(context, TopicFollowingActivity.class);
               intent.putExtra("topicGuid", topic.id);
               intent.putExtra("topicFollowState", followed);
               context.startActivity(intent);
            }
         }
         break;
      default:
         CastDeviceAdapter adapter = (CastDeviceAdapter)target;
         TvData data = (TvData)second;
         OpenUrlResultCallback callback = adapter.castManager;
         if (callback != null) {
            DetectCastDevicesFragment dialog = (DetectCastDevicesFragment)callback.fragment;
            Logger2 dialogLog = DetectCastDevicesFragment.LOG;
            CastDevice device = data.details;
            // The device picker closes for every device except the two Roku types, for which it
            // stays open after the result is sent.
            if (!(device instanceof RokuDevice) && !(device instanceof RokuCastDevice)) {
               dialog.dismiss();
            }

            Bundle bundle = new Bundle();
            bundle.putParcelable("tv_data", data);
            // Delivered on the parent fragment manager under the key cast_data_selected, with the
            // device under tv_data, for whichever listener is registered there.
            dialog.getParentFragmentManager().setFragmentResult("cast_data_selected", bundle);
         }
      }

   }
}
