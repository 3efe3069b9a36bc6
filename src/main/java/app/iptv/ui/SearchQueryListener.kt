package app.iptv.ui

import com.welvelix.thvideoplayer.ui.activity.IptvPlayerActivity

/** Query submitter — pushes search text into the ViewModel. */
internal class SearchQueryListener(
    private val activity: IptvPlayerActivity,
) : (String) -> Unit {

    override fun invoke(query: String) {
        // Forwards the text unchanged, including an empty string.
        activity.viewModel.setSearchQuery(query)
    }
}
