/*
 * Supplies a search-result sheet callback that adds no behaviour of its own; every interface
 * method keeps its default.
 */
package app.player.fullscreen;

public final class EmptyPlayerCallback implements com.welvelix.thvideoplayer.ui.view.SubtitleSearchResultSheetView.SearchResultSheetCallback
{
}
