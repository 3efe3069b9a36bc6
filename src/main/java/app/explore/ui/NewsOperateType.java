/*
 * Lists five operations offered for a news item, each carrying an English label, an icon drawable
 * and a title string resource. Declaration order determines ordinal() and the order of values(),
 * so reordering the constants changes any code that relies on those positions.
 */
package app.explore.ui;

import androidx.annotation.NonNull;

import oneplayer.local.web.video.player.downloader.vault.R;

public enum NewsOperateType {
    UNFOLLOW("Unfollow", R.drawable.ic_vector_news_follow, R.string.news_item_more_operate_follow),
    NOT_INTERESTED("Not interested", R.drawable.ic_vector_news_not_interested, R.string.news_item_more_operate_not_interested),
    TRANSLATION("Translation", R.drawable.ic_news_translate, R.string.news_item_more_operate_translation),
    FONT_SIZE("Font size", R.drawable.ic_vector_adjust_font_size, R.string.text_font_size),
    REPORT("Report", R.drawable.ic_vector_news_report, R.string.text_news_report);

    @NonNull
    public final String label;
    public final int iconRes;
    public final int titleRes;

    NewsOperateType(String label, int iconRes, int titleRes) {
        this.label = label;
        this.iconRes = iconRes;
        this.titleRes = titleRes;
    }
}
