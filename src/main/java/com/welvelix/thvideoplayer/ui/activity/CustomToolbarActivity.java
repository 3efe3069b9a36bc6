/*
 * Lets the user pick and reorder the player toolbar's actions, then stores them as a JSON array of
 * action codes in shared preferences. onCreate loads the stored actions into displayedItems, keeps
 * a copy in savedItems, and builds two grids: a draggable grid of displayedItems and a grid of
 * every toolbar-supported action. Both adapters hold the same displayedItems list object, so a
 * change to that list is seen by both grids, by the back check and by save. Back compares
 * displayedItems with savedItems and, when they differ, shows UnsavedChangesToolbarFragment, whose
 * save and discard callbacks lead to saveToolbarActions or finish.
 */
package com.welvelix.thvideoplayer.ui.activity;

import android.view.LayoutInflater;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.player.config.AudioSettings;
import app.cast.MediaItemFactory;
import app.clicks.ScrollToolbarClickListener;
import app.clicks.ToolbarClickListener;
import app.logging.Logger2;
import app.iptv.ui.ToolbarAddItemClickListener;
import app.iptv.ui.ToolbarLongClickListener;
import app.iptv.ui.ToolbarRemoveItemClickListener;
import app.ui2.BrowserTitleHandler;
import app.ui2.WebBrowserCallback;
import app.util2.AppUtils;
import app.util3.ActionResMapper;

import analytics.EventTracker;

import com.welvelix.common.activity.ThinkActivity;
import com.welvelix.thcommon_newsui.ui.activity.CallbackDelegate;

import java.util.ArrayList;
import java.util.List;

import com.welvelix.thvideoplayer.model.ToolActionType;

import oneplayer.local.web.video.player.downloader.vault.R;

import org.json.JSONArray;

import player.dialog.UnsavedChangesToolbarFragment;

/**
 * Implements the unsaved-changes sheet's listener so the sheet shown from handleBackPress can call
 * back into onSaveClicked or onDiscardClicked.
 */
public class CustomToolbarActivity extends ThinkActivity implements UnsavedChangesToolbarFragment.UnsavedChangesListener {

    /**
     * Working order of the toolbar actions being edited. The activity shares this list by
     * reference with both adapters and the drag callback, and save writes it out, with FAVORITE
     * put back first when it was suppressed.
     */
    public final ArrayList displayedItems = new ArrayList();
    /**
     * Snapshot of displayedItems as first shown, taken once in onCreate; handleBackPress compares
     * against it to decide whether there are unsaved edits.
     */
    public final ArrayList savedItems = new ArrayList();
    /**
     * The full stored action list as loaded, FAVORITE included; save uses it to find where
     * FAVORITE belonged when it was hidden from the editor.
     */
    public final ArrayList allActions = new ArrayList();

    /**
     * True when opened for online playback; FAVORITE is then hidden from both grids while editing
     * and reinserted on save, so the stored list keeps it.
     */
    public boolean suppressFavorite;

    public DisplayedToolbarAdapter displayedAdapter;
    public AvailableToolbarAdapter availableAdapter;
    public ItemTouchHelper itemTouchHelper;

    public RecyclerView displayedRecyclerView;
    public RecyclerView availableRecyclerView;

    public static final int INITIAL_POSITION = 0;

    /** Opens the toolbar editor; an online item can't be a favourite, so FAVORITE is left out for it. */
    public static void startForResult(Activity activity, int requestCode, boolean isOnlinePlayback) {
        Intent intent = new Intent(activity, CustomToolbarActivity.class);
        intent.putExtra("suppress_favorite_in_custom_toolbar", isOnlinePlayback);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Writes the edited order and closes with RESULT_OK. When FAVORITE was hidden, it goes back at
     * the index it had in allActions, clamped to the edited list's length. With allActions [A, B,
     * FAVORITE, C] and the user keeping only [C], pos is 2 and min(2, 1) is 1, giving [C,
     * FAVORITE]. If allActions had no FAVORITE, nothing is added.
     */
    public final void saveToolbarActions() {
        EventTracker.getInstance().trackEvent("save_custom_toolbars", null);
        ArrayList list;
        if (suppressFavorite) {
            list = new ArrayList(displayedItems);
            Logger2 logger = MediaItemFactory.LOGGER;
            int addPos = -1;
            int idx = allActions.indexOf(ToolActionType.FAVORITE);
            if (idx >= 0) {
                // Counts the non-FAVORITE entries before FAVORITE's first index, which is the slot
                // it should take among the displayed items.
                int pos = 0;
                for (int i = 0; i < idx; i++) {
                    if (allActions.get(i) != ToolActionType.FAVORITE) pos++;
                }
                // The clamp keeps add() from throwing IndexOutOfBoundsException when the user
                // removed enough items that the old index is past the end.
                addPos = Math.min(pos, list.size());
                list.add(addPos, ToolActionType.FAVORITE);
            }
        } else {
            list = new ArrayList(displayedItems);
        }

        Logger2 logger = MediaItemFactory.LOGGER;
        JSONArray jsonArray = new JSONArray();
        // Only actions that report toolbar support are stored, by their code, and null entries are
        // skipped, so an empty list saves the string [].
        for (Object item : list) {
            ToolActionType id = (ToolActionType) item;
            if (id != null && id.isToolbarSupported()) {
                jsonArray.put(id.getCode());
            }
        }
        String json = jsonArray.toString();

        String value = json != null ? json : "";
        // Stored under toolbar_actions in the th_video_player_config file. apply() writes
        // asynchronously, so finish() below doesn't wait for the disk write.
        SharedPreferences prefs = getSharedPreferences("th_video_player_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs != null ? prefs.edit() : null;
        if (edit != null) {
            edit.putString("toolbar_actions", value);
            edit.apply();
        }

        // RESULT_OK tells the caller of startForResult that the toolbar order was saved.
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Finishes at once when displayedItems matches savedItems element by element. A size change,
     * or a different action at the same index, counts as a change and shows the save-or-discard
     * sheet instead. For example, [A, B] reordered to [B, A] is a change.
     */
    public final void handleBackPress() {
        boolean hasChanges = false;
        if (displayedItems.size() == savedItems.size()) {
            for (int i = 0; i < displayedItems.size(); i++) {
                // An identity comparison is enough because the items are enum constants.
                if (displayedItems.get(i) != savedItems.get(i)) {
                    hasChanges = true;
                    break;
                }
            }
        } else {
            hasChanges = true;
        }

        if (!hasChanges) {
            finish();
            return;
        }

        FragmentManager fm = getSupportFragmentManager();
        new UnsavedChangesToolbarFragment().show(fm, "UnsavedChangesBottomSheet");
    }

    @Override
    public final void onSaveClicked() {
        // Called from the unsaved-changes sheet. Saving ends with finish(), so this closes the
        // editor as well.
        saveToolbarActions();
    }

    /** Leaves the editor without saving; the stored toolbar order stays as it was. */
    @Override
    public final void onDiscardClicked() {
        finish();
    }

    @Override
    @Nullable
    public final View getContentView2() {
        // Supplies the window's root content container.
        return findViewById(android.R.id.content);
    }

    @Override
    public final int getDecorFlags() {
        return 15;
    }

    @Override
    public final void attachBaseContext(Context context) {
        // Force dark mode in the activity context
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        int uiMode = configuration.uiMode;
        // -0x31 is ~0x30, so this clears the night-mode bits (Configuration.UI_MODE_NIGHT_MASK)
        // and sets 0x20, UI_MODE_NIGHT_YES, leaving the UI-type bits as they were. Resources
        // resolved through newContext then pick their night variants.
        configuration.uiMode = (uiMode & -0x31) | 0x20;
        Context newContext = context.createConfigurationContext(configuration);

        // The context must be wrapped here, before anything is inflated, so every resource lookup
        // in this activity uses the night configuration.
        super.attachBaseContext(newContext);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setNavigationBarLight(getWindow(), false);
        AppUtils.setLightStatusBar(getWindow(), false);
        
        // Force activity background to black
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        
        setContentView(R.layout.th_activity_custom_toolbar);

        EventTracker.getInstance().trackEvent("click_custom_toolbars", null);

        // Read before the lists are built, because it decides whether FAVORITE goes into
        // displayedItems.
        suppressFavorite = getIntent().getBooleanExtra("suppress_favorite_in_custom_toolbar", false);

        allActions.clear();
        allActions.addAll(MediaItemFactory.loadToolbarActions(this));

        displayedItems.clear();
        // With FAVORITE hidden, displayedItems is allActions in the same order minus FAVORITE;
        // saveToolbarActions relies on that order to put FAVORITE back.
        if (suppressFavorite) {
            for (Object item : allActions) {
                ToolActionType id = (ToolActionType) item;
                if (id != ToolActionType.FAVORITE) displayedItems.add(id);
            }
        } else {
            displayedItems.addAll(allActions);
        }

        savedItems.clear();
        // The snapshot is taken after filtering, so a suppressed FAVORITE on its own never counts
        // as an unsaved change.
        savedItems.addAll(displayedItems);

        // Registered with this activity as lifecycle owner and enabled from the start, so a system
        // back press goes through the unsaved-changes check instead of finishing directly.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public final void handleOnBackPressed() {
                handleBackPress();
            }
        });

        View backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(new ToolbarClickListener(this, 1));

        View saveButton = findViewById(R.id.btn_save);
        saveButton.setOnClickListener(new ScrollToolbarClickListener(this, 2));

        displayedRecyclerView = (RecyclerView) findViewById(R.id.rv_displayed);
        availableRecyclerView = (RecyclerView) findViewById(R.id.rv_all);

        // Four columns; the drag callback allows moves in all four directions to suit this grid.
        GridLayoutManager displayedLayoutManager = new GridLayoutManager(this, 4);
        displayedRecyclerView.setLayoutManager(displayedLayoutManager);

        // The adapter is given displayedItems itself, not a copy, so its rows always show the list
        // that handleBackPress and save read.
        DisplayedToolbarAdapter displayedAdapter = new DisplayedToolbarAdapter(
                displayedItems, new WebBrowserCallback(this), new CallbackDelegate(this));
        this.displayedAdapter = displayedAdapter;
        displayedRecyclerView.setAdapter(displayedAdapter);

        DragCallback dragCallback = new DragCallback();

        // Attaching the helper enables drag reordering on the displayed grid only; the available
        // grid stays fixed.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(dragCallback);
        this.itemTouchHelper = itemTouchHelper;
        itemTouchHelper.attachToRecyclerView(displayedRecyclerView);

        GridLayoutManager availableLayoutManager = new GridLayoutManager(this, 4);
        availableRecyclerView.setLayoutManager(availableLayoutManager);

        // The available grid lists every toolbar-supported action in enum order, whatever the
        // current selection is.
        ToolActionType[] values = ToolActionType.values();
        List<ToolActionType> allItems = new ArrayList<>();
        for (ToolActionType item : values) {
            if (item.isToolbarSupported()) {
                allItems.add(item);
            }
        }

        ArrayList<ToolActionType> availableList = new ArrayList<>(allItems);
        // FAVORITE is offered only when AudioSettings.holder.speedChangeListener is set and the
        // editor wasn't opened with suppressFavorite.
        if (AudioSettings.holder.speedChangeListener == null || suppressFavorite) {
            availableList.remove(ToolActionType.FAVORITE);
        }

        // Gets displayedItems as its selection so it can dim the actions already placed.
        AvailableToolbarAdapter availableAdapter = new AvailableToolbarAdapter(
                availableList, displayedItems, new BrowserTitleHandler(this));
        this.availableAdapter = availableAdapter;
        availableRecyclerView.setAdapter(availableAdapter);
    }

    /**
     * Drag-only touch callback for the displayed grid; swiping is disabled, so onSwiped has
     * nothing to do.
     */
    private class DragCallback extends ItemTouchHelper.SimpleCallback {
        DragCallback() {
            // Default drag directions: UP | DOWN | START | END; no swipe
            super(51, 0);
        }

        @Override
        public final boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder f1, @NonNull RecyclerView.ViewHolder f2) {
            // Moves the dragged action within displayedItems and notifies the adapter, so the list
            // and the grid stay in step at each step of the drag. A position of -1 (holder no
            // longer bound) or one past the end refuses the move. Example: [A, B, C, D] moved from
            // 0 to 2 removes A to get [B, C, D], then inserts at 2, giving [B, C, A, D].
            ArrayList list = displayedItems;
            int fromPosition = f1.getAdapterPosition();
            int toPosition = f2.getAdapterPosition();
            if (fromPosition >= 0 && toPosition >= 0 && fromPosition < list.size() && toPosition < list.size()) {
                list.add(toPosition, list.remove(fromPosition));
                displayedAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }
            return false;
        }

        @Override
        public final void onSwiped(@NonNull RecyclerView.ViewHolder f1, int direction) {
        }

        @Override
        public final void onChildDraw(@NonNull Canvas canvas, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder f1, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            int height = recyclerView.getHeight();
            int paddingTop = recyclerView.getPaddingTop();
            int paddingBottom = recyclerView.getPaddingBottom();
            int top = f1.itemView.getTop();
            int bottom = f1.itemView.getBottom();

            // Keep the dragged item inside the list's padded area
            float dragTop = paddingTop - (top + dY);
            float dragBottom = (bottom + dY) - (height - paddingBottom);
            // Only dY is corrected; dX passes through unchanged. Example: paddingTop 8, item top
            // 20 and dY -30 give dragTop 8 - (20 - 30) = 18, so dY becomes -12 and the item's top
            // stops at 8.
            if (dragTop > 0) {
                dY += dragTop;
            } else if (dragBottom > 0) {
                dY -= dragBottom;
            }

            super.onChildDraw(canvas, recyclerView, f1, dX, dY, actionState, isCurrentlyActive);
        }
    }

    /**
     * Binds displayedItems to the editable grid; each row gets a remove button and a long-press
     * listener holding its view holder.
     */
    public static final class DisplayedToolbarAdapter extends RecyclerView.Adapter {
        /**
         * This is the same list object as the activity's displayedItems. The raw ArrayList from
         * the constructor is assigned without a check.
         */
        public final List<ToolActionType> items;
        public final WebBrowserCallback actionListener;
        public final CallbackDelegate itemListener;

        public DisplayedToolbarAdapter(ArrayList items, WebBrowserCallback actionListener, CallbackDelegate itemListener) {
            this.items = items;
            this.actionListener = actionListener;
            this.itemListener = itemListener;
        }

        @Override
        public final int getItemCount() {
            return items.size();
        }

        @Override
        public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            DisplayedItemViewHolder viewHolder = (DisplayedItemViewHolder) holder;
            ToolActionType key = items.get(position);
            View itmView = viewHolder.itemView;
            ImageView icon = viewHolder.addRemoveButton;
            TextView textView = viewHolder.speedTextView;
            ImageView rightIcon = viewHolder.iconView;
            TextView leftTextView = viewHolder.nameView;
            Context itmContext = itmView.getContext();

            int titleRes = ActionResMapper.getActionTitleRes(key);
            // A title id of 0 means there is no mapping, and the name is then blanked rather than
            // left over from a recycled row.
            leftTextView.setText(titleRes != 0 ? itmContext.getString(titleRes) : "");

            int iconRes = ActionResMapper.getActionIconRes(key);
            // SPEED shows the text "1X" instead of an icon.
            if (key == ToolActionType.SPEED) {
                rightIcon.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                textView.setText("1X");
            } else {
                // Both views are reset here as well, because a holder recycled from the SPEED row
                // would otherwise keep its icon hidden and the 1X text shown.
                rightIcon.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
                if (iconRes != 0) {
                    rightIcon.setImageResource(iconRes);
                }
            }

            icon.setImageResource(R.drawable.ic_vector_superscript_remove);
            icon.setContentDescription(itmContext.getString(R.string.remove));

            // New listeners are made on each bind with the current key and holder, so a recycled
            // row never acts on the action it showed before.
            icon.setOnClickListener(new ToolbarRemoveItemClickListener(this, key));
            viewHolder.itemView.setOnLongClickListener(new ToolbarLongClickListener(this, viewHolder));
        }

        @NonNull
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Both adapters inflate the same item layout and differ only in how they bind the
            // add/remove button.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.th_item_custom_toolbar, parent, false);
            return new DisplayedItemViewHolder(view);
        }

        /**
         * Looks up the four views once per inflated row, so binding doesn't repeat findViewById.
         */
        public static final class DisplayedItemViewHolder extends RecyclerView.ViewHolder {
            public final ImageView iconView;
            public final ImageView addRemoveButton;
            public final TextView nameView;
            public final TextView speedTextView;

            public DisplayedItemViewHolder(View view) {
                super(view);
                iconView = (ImageView) view.findViewById(R.id.iv_icon);
                speedTextView = (TextView) view.findViewById(R.id.tv_speed_text);
                nameView = (TextView) view.findViewById(R.id.tv_name);
                addRemoveButton = (ImageView) view.findViewById(R.id.btn_add_remove);
            }
        }
    }

    /**
     * Binds the fixed list of actions that can be offered; selectedItems is the activity's
     * displayedItems and is read on each bind to tell placed actions apart.
     */
    public static final class AvailableToolbarAdapter extends RecyclerView.Adapter {
        public final ArrayList availableItems;
        public final List<ToolActionType> selectedItems;
        public final BrowserTitleHandler addListener;

        public AvailableToolbarAdapter(ArrayList availableItems, ArrayList selectedItems, BrowserTitleHandler addListener) {
            this.availableItems = availableItems;
            this.selectedItems = selectedItems;
            this.addListener = addListener;
        }

        @Override
        public final int getItemCount() {
            return availableItems.size();
        }

        @Override
        public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            AvailableItemViewHolder viewHolder = (AvailableItemViewHolder) holder;
            ToolActionType key = (ToolActionType) availableItems.get(position);
            View itmView = viewHolder.itemView;
            TextView speedText = viewHolder.speedTextView;
            ImageView actionIcon = viewHolder.iconView;
            ImageView addOrRemoveIcon = viewHolder.addRemoveButton;
            Context itmContext = itmView.getContext();

            int nameRes = ActionResMapper.getActionTitleRes(key);
            viewHolder.nameView.setText(nameRes != 0 ? itmContext.getString(nameRes) : "");

            int iconRes = ActionResMapper.getActionIconRes(key);
            // Same SPEED handling as the displayed grid: the text 1X stands in for the icon.
            if (key == ToolActionType.SPEED) {
                actionIcon.setVisibility(View.GONE);
                speedText.setVisibility(View.VISIBLE);
                speedText.setText("1X");
            } else {
                actionIcon.setVisibility(View.VISIBLE);
                speedText.setVisibility(View.GONE);
                if (iconRes != 0) {
                    actionIcon.setImageResource(iconRes);
                }
            }

            // Placed actions are shown at half opacity with no button; the others get an add
            // button bound to their key. Both branches set alpha and visibility, so a recycled row
            // doesn't keep the other state.
            if (selectedItems.contains(key)) {
                viewHolder.itemView.setAlpha(0.5f);
                addOrRemoveIcon.setVisibility(View.GONE);
            } else {
                viewHolder.itemView.setAlpha(1.0f);
                addOrRemoveIcon.setVisibility(View.VISIBLE);
                addOrRemoveIcon.setImageResource(R.drawable.ic_vector_superscript_add);
                addOrRemoveIcon.setContentDescription(itmContext.getString(R.string.add));
                addOrRemoveIcon.setOnClickListener(new ToolbarAddItemClickListener(this, key));
            }
        }

        @NonNull
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.th_item_custom_toolbar, parent, false);
            return new AvailableItemViewHolder(view);
        }

        /**
         * Same view lookups as the displayed grid's holder, over the same layout.
         */
        public static final class AvailableItemViewHolder extends RecyclerView.ViewHolder {
            public final ImageView iconView;
            public final ImageView addRemoveButton;
            public final TextView nameView;
            public final TextView speedTextView;

            public AvailableItemViewHolder(View view) {
                super(view);
                iconView = (ImageView) view.findViewById(R.id.iv_icon);
                speedTextView = (TextView) view.findViewById(R.id.tv_speed_text);
                nameView = (TextView) view.findViewById(R.id.tv_name);
                addRemoveButton = (ImageView) view.findViewById(R.id.btn_add_remove);
            }
        }
    }
}
