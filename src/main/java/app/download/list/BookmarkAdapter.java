/*
 * A RecyclerView adapter for bookmark grid cells whose item count is 0 and whose isEmpty answer is
 * true. Its view holders inflate the bookmark cell and register themselves as the click,
 * long-click and touch listener. A touch grows the cell on press and shrinks it back on release or
 * cancel. A click only sets a short debounce flag.
 */
package app.download.list;

import android.view.LayoutInflater;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelix.common.ui.view.ThinkRecyclerView;

import oneplayer.local.web.video.player.downloader.vault.R;
import app.logging.Logger2;

public final class BookmarkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ThinkRecyclerView.EmptyChecker {

    public static final int DEFAULT_VIEW_TYPE = 0;

    static {
        Logger2.forClass(BookmarkAdapter.class);
    }

    public final class BookmarkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener,
            View.OnTouchListener {

        /**
         * Set by onClick and cleared after a delay. While it is true, later clicks return at once,
         * so two taps inside the delay count as one. onCreateViewHolder starts it at false.
         */
        public boolean clickPending;

        public BookmarkViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onClick(View view) {
            if (clickPending) {
                return;
            }
            clickPending = true;
            // The debounce window reuses the grow animation's duration resource, read as
            // milliseconds by postDelayed. For example, with 200, a second tap at 150 ms is
            // dropped and one at 250 ms passes.
            int delay = view.getResources().getInteger(R.integer.duration_resize_bookmark_bigger);
            // The reset is posted to the view's message queue, so it runs on the UI thread like
            // onClick and needs no synchronization.
            view.postDelayed(() -> clickPending = false, delay);
        }

        @Override
        public final boolean onLongClick(View v) {
            // Both branches return false, so the long press is reported as not handled.
            if (getBindingAdapterPosition() == -1) {
                return false;
            }
            return false;
        }

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public final boolean onTouch(View v, MotionEvent event) {
            // The return value is false, so the event still reaches the view's own click and
            // long-click handling. ACTION_CANCEL shares the shrink path, so a press that is taken
            // over by scrolling also restores the size.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.startAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.resize_bookmark_bigger));
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    v.startAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.resize_bookmark_back_from_bigger));
                    break;

                default:
                    break;
            }
            return false;
        }
    }

    @Override
    public boolean isEmpty() {
        // Returns true, which agrees with getItemCount reporting 0 rows.
        return true;
    }

    @Override
    public int getItemCount() {
        // With a count of 0, the RecyclerView asks this adapter for no views to create or bind.
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; passing the parent only
        // supplies matching layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_color_bookmark, parent, false);
        BookmarkViewHolder holder = new BookmarkViewHolder(itemView);
        holder.clickPending = false;

        ImageView bookmarkFavIcon = itemView.findViewById(R.id.iv_fav_icon);
        TextView bookmarkTitle = itemView.findViewById(R.id.tv_title);
        ImageView favIconBg = itemView.findViewById(R.id.iv_fav_icon_bg);
        ImageView bookmarkWhiteBg = itemView.findViewById(R.id.iv_square_white);

        // The one holder serves as all three listeners and is registered once at creation, so
        // rebinding never allocates listeners.
        itemView.setOnClickListener(holder);
        itemView.setOnLongClickListener(holder);
        itemView.setOnTouchListener(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns BookmarkViewHolder.
        BookmarkViewHolder bookmarkHolder = (BookmarkViewHolder) holder;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // -1 equals RecyclerView.NO_ID.
        return -1;
    }

}
