/*
 * Feeds a RecyclerView with a list of album folders, with an optional caller-supplied header view
 * at position 0. setFolders and setHeaderView replace state and refresh the whole list.
 * getItemViewType, getItemCount and onBindViewHolder all agree that a header, when present, pushes
 * every folder down one position. Each folder row shows image and video counts, a display name, a
 * cover from the folder's last file and, unless disableMarks was called, a badge picked by the
 * gallery config. Row clicks, row long clicks and header clicks all go to the one
 * ItemClickListener with the adapter position.
 */
package com.lanrelor.ngallery.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrelor.ngallery.GalleryConfig;
import com.lanrelor.ngallery.GalleryLauncher;
import com.lanrelor.ngallery.R;
import com.lanrelor.ngallery.listener.ItemClickListener;
import com.lanrelor.ngallery.utils.GalleryLog;
import com.lanrelor.ngallery.media.ImageLoader;
import com.lanrelor.ngallery.model.AlbumFile;
import com.lanrelor.ngallery.model.AlbumFolder;

import java.util.List;

public class AlbumFolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<AlbumFolder> folders;
    private ItemClickListener listener;
    /**
     * The header, when set, takes position 0 and wraps this exact view, so it is shown as one
     * shared row and not inflated per bind.
     */
    private View header;

    private static final String TAG = GalleryLog.makeTag(AlbumFolderAdapter.class);
    private LayoutInflater inflater;
    /**
     * Stays true until disableMarks is called, and nothing sets it back. Only rows bound after
     * that call skip the badge logic.
     */
    private boolean showMarks = true;

    public AlbumFolderAdapter(Context context, ItemClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.context = context;
    }

    public final void setHeaderView(View header) {
        this.header = header;
        notifyDataSetChanged();
    }

    /**
     * Does not notify, so rows already on screen keep their badges until they are rebound.
     */
    public final void disableMarks() {
        showMarks = false;
    }

    public final void setFolders(List<AlbumFolder> folders) {
        this.folders = folders;
        notifyDataSetChanged();
    }

    /**
     * Swaps the list without any notify call, so the RecyclerView only sees the change on its next
     * refresh.
     */
    private void setFoldersSilently(List<AlbumFolder> folders) {
        this.folders = folders;
    }

    private void removeFolder(int i) {
        folders.remove(i);
        notifyItemRemoved(i);
    }

    /**
     * Type 3 is the header and type 1 is a folder row. onCreateViewHolder treats any type other
     * than 1 as the header.
     */
    public int getItemViewType(int position) {
        if (position == 0 && this.header != null) {
            return 3;
        }

        return 1;
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        GalleryLog.d(TAG, "onCreateViewHolder");
        if (i == 1) {
            return (new FolderViewHolder(this.inflater.inflate(R.layout.ngallery_album_folder_item, viewGroup, false), this.listener));
        }
        return (new HeaderViewHolder(this.header, this.listener));
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Log.d(TAG, "onBindViewHolder bind " + position);
        // The header holder has nothing to bind because its view comes fully built from the
        // caller.
        if (!(holder instanceof HeaderViewHolder)) {
            if (this.header != null) {
                // Turns an adapter position into a list index. For example, with a header present,
                // position 3 reads folders.get(2).
                --position;
            }
            AlbumFolder folder = folders.get(position);
            FolderViewHolder folderHolder = (FolderViewHolder) holder;
            String countPhoto = this.context.getString(R.string.gallery_album_folder_item_photo, folder.getImgCount(), folder.getVidCount());
            folderHolder.countView.setText(countPhoto);
            folderHolder.nameView.setText(AlbumFolder.getDisplayAlbumName(this.context, folder.getFile()));
            GalleryLog.d(TAG, "onBindViewHolder, name=" + folder.getName());
            if (folder.getAlbumFiles().size() > 0) {
                // The cover comes from the last entry of the folder's file list.
                AlbumFile albumFile = folder.getAlbumFiles().get(folder.getAlbumFiles().size() - 1);
                ImageLoader.load(folderHolder.cover, albumFile, false, true);
                // Media type 2 shows the type hint on the cover. Any other type, or an empty
                // folder, hides it.
                if (albumFile.getMediaType() == 2) {
                    folderHolder.typeView.setVisibility(View.VISIBLE);
                } else {
                    folderHolder.typeView.setVisibility(View.GONE);
                }
            } else  {
                folderHolder.typeView.setVisibility(View.GONE);
                ImageLoader.loadResource(folderHolder.cover, R.mipmap.ic_album_empty);
            }

            if (this.showMarks) {
                // The album-folder check runs first, so a folder that matches both checks gets the
                // album badge and not the trash badge.
                if (GalleryLauncher.getConfig().isAlbumFolder(folder)) {
                    folderHolder.markView.setImageResource(R.drawable.ic_album_mark);
                    folderHolder.markView.setVisibility(View.VISIBLE);
                } else {
                    GalleryLauncher.getConfig();
                    if (GalleryConfig.isTrashFolder(folder)) {
                        folderHolder.markView.setImageResource(R.drawable.ic_trash_mark);
                        folderHolder.markView.setVisibility(View.VISIBLE);
                    } else {
                        folderHolder.markView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    public int getItemCount() {
        // Adds one row for the header when there is one. For example, 4 folders plus a header
        // gives 5, a header alone gives 1, and no header with no folders gives 0.
        if (folders != null && header != null) {
            GalleryLog.d(TAG, "getItemCount= " + folders.size());
            return folders.size() + 1;
        } else if (folders != null && header == null) {
            return folders.size();
        } else if (folders == null && header != null) {
            return 1;
        } else {
            return 0;
        }
    }

    public final class HeaderViewHolder extends RecyclerView.ViewHolder {

        HeaderViewHolder(final View header, final ItemClickListener listener) {
            super(header);
            header.setClickable(true);
            header.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    // Passes the header view itself and its adapter position, which is 0 while the
                    // header is shown.
                    listener.onItemClick(header, AlbumFolderAdapter.HeaderViewHolder.this.getAdapterPosition());
                }
            });
        }
    }


    public final class FolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private TextView countView;

        private TextView nameView;

        private TextView typeView;

        private ImageView markView;

        private ItemClickListener listener;

        private ImageView cover;

        FolderViewHolder(View itemView, ItemClickListener listener) {
        super(itemView);
        cover = itemView.findViewById(R.id.img_icon);
        countView = itemView.findViewById(R.id.tv_subtitle);
        nameView = itemView.findViewById(R.id.tv_name);
        typeView = itemView.findViewById(R.id.tv_hint);
        markView = itemView.findViewById(R.id.img_folder_mark);
        this.listener = listener;
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

        /**
         * The position comes from getAdapterPosition, so it includes the header offset. The
         * listener has to subtract one to find the folder index.
         */
        public final void onClick(View view) {
            if (this.listener != null) {
                this.listener.onItemClick(view, this.getAdapterPosition());
            }

        }

        /**
         * Returns true, reporting the long click as consumed so no click follows it.
         */
        public final boolean onLongClick(View view) {
            if (this.listener != null) {
                this.listener.onItemLongClick(view, this.getAdapterPosition());
            }

            return true;
        }
    }

}
