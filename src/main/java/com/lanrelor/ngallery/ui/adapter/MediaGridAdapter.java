/*
 * Shows album files in a grid of fixed-height cells. The adapter can enter a selection mode, where
 * taps toggle selection instead of reaching the listener. startSelection creates a
 * SelectionTracker over the current items. selectItem, toggleSelectAll and tap handling then
 * change the tracker and refresh the affected holders. Every holder built by onCreateViewHolder is
 * kept in a set, so selection changes can repaint rows without a full notify. setItems diffs the
 * old and new lists to send fine-grained updates. Each bind also registers the holder with
 * SyncManager, which then drives the row's sync icon and progress bar.
 */
package com.lanrelor.ngallery.ui.adapter;

import android.content.Context;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanrelor.ngallery.R;
import com.lanrelor.ngallery.listener.ItemClickListener;
import com.lanrelor.ngallery.media.ImageLoader;
import com.lanrelor.ngallery.model.AlbumFile;
import com.lanrelor.ngallery.sync.SyncManager;
import com.lanrelor.ngallery.sync.SyncStateListener;
import com.seltatra.commons.utils.TagUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 图片adapter
 */
public class MediaGridAdapter extends RecyclerView.Adapter {

    private Context context;

    private static final String TAG = TagUtils.makeTag(MediaGridAdapter.class.getSimpleName());
    private LayoutInflater inflater;
    private int itemHeight;

    private ItemClickListener listener;

    private List<AlbumFile> items = new ArrayList<>();

    /**
     * selectMode and selector are set together by startSelection and cleared together by
     * endSelection. Any code that uses selector outside a selectMode check needs startSelection to
     * have run first.
     */
    private boolean selectMode = false;
    private SelectionTracker<AlbumFile> selector;
    /**
     * Holders are added on creation and never removed. Selection refreshes walk every holder ever
     * created, including ones currently scrolled off or recycled.
     */
    private Set<MediaViewHolder> holders = new HashSet<>();

    public MediaGridAdapter(Context context, int itemHeight, ItemClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.itemHeight = itemHeight;
        this.listener = listener;
        this.context = context;
    }

    /**
     * The tracker is built over the current items list, and the caller gets it back so it can read
     * the selection.
     */
    public final SelectionTracker<AlbumFile> startSelection() {
        selectMode = true;
        selector = new SelectionTracker<>(items);
        return selector;
    }

    /**
     * Repaints every known holder. With selectMode false, updateSelectionState hides each select
     * mark.
     */
    public final void endSelection() {
        selectMode = false;
        selector = null;
        for (MediaViewHolder viewHolder : holders) {
            viewHolder.updateSelectionState();
        }
    }

    public final void selectItem(int position) {
        Log.d(TAG, "select position:" + String.valueOf(position));
        selector.select(position);
        Iterator<MediaViewHolder> iterator = holders.iterator();
        while (iterator.hasNext()) {
            MediaViewHolder mediaViewHolder = iterator.next();
            // Repaints only the holder currently showing that position. Rows not on screen pick up
            // the new state when they are next bound.
            if (mediaViewHolder.getAdapterPosition() == position) {
                mediaViewHolder.updateSelectionState();
                break;
            }
        }
    }


    private void selectAll() {
        selector.selectAll();
        for (MediaViewHolder mHolder : holders) {
            mHolder.updateSelectionState();
        }
    }

    private void deselectAll() {
        selector.deselectAll();
        for (MediaViewHolder mHolder : holders) {
            mHolder.updateSelectionState();
        }
    }

    public final void toggleSelectAll() {
        // Acts as a toggle. If every item is selected, everything is deselected; otherwise
        // everything is selected. For example, 3 of 10 selected gives 10 of 10.
        if (selector.getSelectedCount() == items.size()) {
            selector.deselectAll();
            for (MediaViewHolder viewHolder : holders) {
                viewHolder.updateSelectionState();
            }
            return;
        }
        selector.selectAll();
        for (MediaViewHolder viewHolder : holders) {
            viewHolder.updateSelectionState();
        }
    }

    public final void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * 设置新数据
     */
    public final void setItems(final List<AlbumFile> newItems) {
        // Takes a copy so the diff callbacks read a fixed old snapshot, whatever happens to items
        // during dispatch.
        final List<AlbumFile> oldItems = new ArrayList<>(items);
        Log.d(TAG, "GaiaScanHideMediaTask.onSuccess old:" + oldItems.size() + " new:" + newItems.size());

        DiffUtil.Callback cb = new DiffUtil.Callback() {

            @Override
            public int getOldListSize() {
                return oldItems.size();
            }

            @Override
            public int getNewListSize() {
                return newItems.size();
            }

            @Override
            public boolean areItemsTheSame(int i, int i1) {
                // Item identity and content both use AlbumFile.equals, so a changed item is
                // reported as a remove plus an insert, not as a change.
                boolean isSame = oldItems.get(i).equals(newItems.get(i1));
                Log.d(TAG, "areItemsTheSame i:" + i + " i1:" + i1 + " result:" + isSame);
                return isSame;
            }

            @Override
            public boolean areContentsTheSame(int i, int i1) {
                boolean same = oldItems.get(i).equals(newItems.get(i1));
                Log.d(TAG, "areContentsTheSame i:" + i + " i1:" + i1 + " result:" + same);
                return same;
            }
        };
        // The true flag turns on move detection, so reordered items animate as moves.
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(cb, true);
        result.dispatchUpdatesTo(this);

        // The field is replaced only after dispatch. It then holds the caller's own list, not a
        // copy of it.
        items = newItems;
    }


    public final List<AlbumFile> getItems() {
        return items;
    }

    /**
     * Does the same job as onCreateViewHolder, including registering the holder for selection
     * refreshes.
     */
    private MediaViewHolder createHolder(ViewGroup viewGroup) {
        MediaViewHolder viewHolder = new MediaViewHolder(inflater.inflate(R.layout.ngallery_media_item, viewGroup, false), itemHeight, listener);
        holders.add(viewHolder);
        return viewHolder;
    }


    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MediaViewHolder) holder).bind(position);
    }

    private static void bindHolder(MediaViewHolder viewHolder, int position) {
        viewHolder.bind(position);
    }


    public final class MediaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, SyncStateListener {
        private ImageView cover;

        private TextView nameView;

        private final int itemHeight;

        private final ItemClickListener listener;

        private ProgressBar progress;

        private AppCompatImageView syncIcon;

        private View selectMark;

        MediaViewHolder(View itemView, int itemHeight, ItemClickListener listener) {
            super(itemView);
            // Forces the inflated cell to the height given to the adapter, so every grid cell is
            // the same height.
            itemView.getLayoutParams().height = itemHeight;
            this.itemHeight = itemHeight;
            this.listener = listener;
            cover = itemView.findViewById(R.id.img_media_cover);
            nameView = itemView.findViewById(R.id.tv_media_name);
            progress = itemView.findViewById(R.id.pb_sync);
            syncIcon = itemView.findViewById(R.id.img_sync_state);
            selectMark = itemView.findViewById(R.id.view_select_mark);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public final void bind(int position) {
            AlbumFile item = items.get(position);
            // Reads getAdapterPosition, not the position passed in, so the select mark follows the
            // holder's current position.
            updateSelectionState();
            // Media type 2 shows the name label. Other types hide it.
            if (item.getMediaType() == 2) {
                nameView.setVisibility(View.VISIBLE);
            } else {
                nameView.setVisibility(View.GONE);
            }
            // Passes this holder as the SyncStateListener, so later sync updates for this item
            // change this row's icon and progress views.
            SyncManager.getInstance().observe(context, item, this);
            ImageLoader.load(cover, item, false, true);
        }


        private void updateSelectionState() {
            int itemPosition = this.getAdapterPosition();
            // Skips the update when the holder has no valid position, such as -1 while it is
            // detached or being removed, or a position past the end of items.
            if (itemPosition >= 0 && itemPosition < items.size()) {
                if (selectMode && selector.isSelected(itemPosition)) {
                    selectMark.setVisibility(View.VISIBLE);
                } else {
                    selectMark.setVisibility(View.GONE);
                }

            }
        }
        private void selectCurrent() {
            int itemPosition = this.getAdapterPosition();
            Log.d(TAG, "ViewHolder.select itemSelector.isSelected(" + itemPosition + "):" +
                    String.valueOf(selector.isSelected(itemPosition)));
            // The position check comes after the isSelected call, so the tracker must accept -1
            // without failing.
            if (!selector.isSelected(itemPosition) && itemPosition >= 0) {
                selector.select(itemPosition);
                updateSelectionState();
            }
        }

        private void deselectCurrent() {
            int itemPosition = this.getAdapterPosition();
            if (selector.isSelected(itemPosition) && itemPosition >= 0) {
                selector.deselect(itemPosition);
                updateSelectionState();
            }
        }

        public final void onClick(View view) {
            // In selection mode a tap toggles that item's selection and never reaches the
            // listener.
            if (selectMode) {
                int itemPosition;
                if (selector.isSelected(this.getAdapterPosition())) {
                    itemPosition = this.getAdapterPosition();
                    if (selector.isSelected(itemPosition) && itemPosition >= 0) {
                        selector.deselect(itemPosition);
                        updateSelectionState();
                    }
                } else {
                    itemPosition = this.getAdapterPosition();
                    Log.d(TAG, "ViewHolder.select itemSelector.isSelected(" + itemPosition + "):" +
                            String.valueOf(selector.isSelected(itemPosition)));
                    if (!selector.isSelected(itemPosition) && itemPosition >= 0) {
                        selector.select(itemPosition);
                        updateSelectionState();
                    }
                }
            } else if (listener != null) {
                listener.onItemClick(view, this.getAdapterPosition());
            }

        }


        /**
         * Returns false in selection mode, so the long press is not consumed there. Outside it,
         * the press is consumed only when a listener exists.
         */
        public final boolean onLongClick(View view) {
            if (selectMode) {
                return false;
            } else if (listener != null) {
                listener.onItemLongClick(view, this.getAdapterPosition());
                return true;
            }
            return false;
        }

        @Override
        public final void onSyncStateChange(int state) {
            Log.d(TAG, "onSyncStateChange state:" + String.valueOf(state));
            // State 0 hides both views, state 2 shows the sync icon and state 1 shows the progress
            // bar. Any other value leaves both views as they were.
            switch (state) {
                case 0:
                    syncIcon.setVisibility(View.GONE);
                    progress.setVisibility(View.GONE);
                    break;
                case 2:
                    syncIcon.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                    break;
                case 1:
                    syncIcon.setVisibility(View.GONE);
                    progress.setVisibility(View.VISIBLE);

            }
        }
    }

    public int getItemCount() {
        // A null list counts as empty.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        MediaViewHolder viewHolder = new MediaViewHolder(inflater.inflate(R.layout.ngallery_media_item, viewGroup, false), itemHeight, listener);
        // Registers the holder so that endSelection, selectItem and the select-all methods can
        // repaint it.
        holders.add(viewHolder);
        return viewHolder;
    }
}
