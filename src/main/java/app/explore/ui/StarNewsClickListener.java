/*
 * Opens the news summary screen for one read-record item when its row is clicked. It reaches the
 * activity through the adapter's delegate and casts the delegate's target to
 * ReadNewsRecordListActivity. It then passes the news item, a source label and the fixed origin
 * read_record to NewsSummaryActivity.start. Nothing happens while the delegate is null.
 */
package app.explore.ui;

import android.text.TextUtils;
import android.view.View;

import com.welvelix.thcommon_newscore.data.entity.NewsInfo;
import com.welvelix.thcommon_newsui.ui.activity.CallbackDelegate;
import com.welvelix.thcommon_newsui.ui.activity.NewsSummaryActivity;
import com.welvelix.thcommon_newsui.ui.activity.ReadNewsRecordListActivity;

import app.logging.Logger2;

public final class StarNewsClickListener implements View.OnClickListener {
   public final NewsInfo news;
   public final ReadNewsAdapter owner;

   public StarNewsClickListener(ReadNewsAdapter owner, NewsInfo news) {
      this.owner = owner;
      this.news = news;
   }

   @Override
   public void onClick(View view) {
      ReadNewsAdapter owner = this.owner;
      CallbackDelegate delegate = owner.activity;
      if (delegate != null) {
         ReadNewsRecordListActivity activity = (ReadNewsRecordListActivity)delegate.target;
         Logger2 log = ReadNewsRecordListActivity.LOG;
         NewsInfo news = this.news;
         String category = news.getCategory();
         String source;
         // The news category is used as the source label, and a null or empty category falls back
         // to star_news.
         if (TextUtils.isEmpty(category)) {
            source = "star_news";
         } else {
            source = category;
         }

         NewsSummaryActivity.start(activity, news, source, "read_record");
      }

   }
}
