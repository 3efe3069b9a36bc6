/*
 * Runs on the browser fragment after an add-to-start-page attempt and reports the outcome with a
 * toast. Both ADDED and UPDATED count as success and show the same "added" text; every other
 * result shows the failure text. On success, message becomes the fragment's startPageName and the
 * home child fragment reloads its items. refreshViews runs in every case.
 */
package app.ui2;

import android.widget.Toast;

import app.media.helper.RecommendationRepository;
import oneplayer.local.web.video.player.downloader.vault.R;
import contract.WebBrowserHomeCallback;
import app.logging.Logger2;

/**
 * Отображает результат добавления на стартовую страницу.
 */
public final class AddToStartPageRunnable implements Runnable {
    public final RecommendationRepository.SaveResult result;
    public final String message;
    public final BrowserFragment f;

    public AddToStartPageRunnable(BrowserFragment f, RecommendationRepository.SaveResult i, String message) {
        this.f = f;
        this.result = i;
        this.message = message;
    }

    @Override
    public final void run() {
        Logger2 logger = BrowserFragment.LOG;
        RecommendationRepository.SaveResult rt = result;
        RecommendationRepository.SaveResult rt2 = RecommendationRepository.SaveResult.UPDATED;
        RecommendationRepository.SaveResult rt3 = RecommendationRepository.SaveResult.ADDED;
        Toast.makeText(f.requireContext(), rt == rt3 || rt == rt2 ? R.string.added_to_start_page : R.string.add_to_start_page_failed, Toast.LENGTH_SHORT).show();
        if (rt == rt3 || rt == rt2) {
            f.startPageName = message;
            // The home fragment is looked up by tag among the child fragments; when it is not
            // attached, the reload is skipped and the start page name is still stored.
            WebBrowserHomeFragment fragment = (WebBrowserHomeFragment) f.getChildFragmentManager().findFragmentByTag("WebBrowserHomeTabFragment");
            if (fragment != null) {
                fragment.presenterHolder.getPresenter().loadItems();
            }
        }
        f.refreshViews();
    }
}
