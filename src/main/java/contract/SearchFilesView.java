package contract;

import app.view.callback.HostView;
import com.selsarel.main.ui.contract.BaseLocalBottomMenuContract;

/**
 * View of the file search screen; the search results reach it through HostView, the bottom-menu
 * results through BaseLocalBottomMenuContract.V.
 */
public interface SearchFilesView extends HostView, BaseLocalBottomMenuContract.V {
}
