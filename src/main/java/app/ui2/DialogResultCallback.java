package app.ui2;

import java.util.ArrayList;

import com.welvelix.thcommon_newsui.ui.dialog.NewsReportDialogFragment;

import news.holder.VideoNewsState;
import tts.ReportEmailSender;

/**
 * 结果回调类 - 处理对话框结果
 */
public final class DialogResultCallback implements NewsReportDialogFragment.ReportSubmitListener {
    /**
     * 新闻状态
     */
    public final VideoNewsState news;
    
    /**
     * Fragment引用
     */
    public final NewsTabFragment fragment;

    /**
     * 构造函数
     * 
     * @param fragment Fragment引用
     * @param news 新闻状态
     */
    public DialogResultCallback(NewsTabFragment fragment, VideoNewsState news) {
        this.fragment = fragment;
        this.news = news;
    }

    /**
     * 举报提交回调
     */
    @Override
    public final void onReportSubmit(ArrayList list1, ArrayList list2, String n1, String n2) {
        // The report is sent with the host activity and the report info of the news item this
        // callback was built for (its URL, as NewsSummaryActivity sends it).
        ReportEmailSender.sendReport(this.fragment.requireActivity(), list1, list2, n1, n2, this.news.info.getUrl());
    }
}
