package fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.logging.Logger2;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * Lists the items of a menu resource (argument "menu_res_id") as rows; a tap hands the item to the
 * host activity's onOptionsItemSelected, as the overflow menu would.
 */
public class MoreMenuFragment extends Fragment {
    public static final Logger2 logger = Logger2.forClass(MoreMenuFragment.class);

    public static final String ARG_MENU_RES_ID = "menu_res_id";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_more_menu, container, false);
        LinearLayout list = root.findViewById(R.id.ll_more_menu);
        Bundle args = getArguments();
        int menuResId = args == null ? 0 : args.getInt(ARG_MENU_RES_ID, 0);
        if (menuResId == 0) {
            return root;
        }
        Menu menu = new MenuBuilder(requireContext());
        requireActivity().getMenuInflater().inflate(menuResId, menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            TextView row = (TextView) inflater.inflate(R.layout.item_more_menu, list, false);
            row.setText(item.getTitle());
            row.setCompoundDrawablesRelativeWithIntrinsicBounds(item.getIcon(), null, null, null);
            row.setEnabled(item.isEnabled());
            row.setOnClickListener(v -> {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    logger.debug("Click more menu item: " + item.getTitle());
                    activity.onOptionsItemSelected(item);
                }
            });
            list.addView(row);
        }
        return root;
    }
}
