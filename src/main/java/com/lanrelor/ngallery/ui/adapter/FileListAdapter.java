/*
 * Shows the contents of one directory as a RecyclerView list, with a fixed parent-folder row at
 * position 0 and the files below it. setFiles stores the files and the current directory. It also
 * builds an A–Z/# section index, which SectionIndexer callers use to jump through the list. Every
 * row uses the same file item layout. The header row stands for currentDir, a directory row shows
 * an arrow, and a media file row shows a thumbnail plus a checked or unchecked mark taken from
 * FileClickListener.isMarked. A tap on any row reports the File and its adapter position to the
 * listener.
 */
package com.lanrelor.ngallery.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lanrelor.ngallery.R;
import com.lanrelor.ngallery.media.ImageLoader;
import com.lanrelor.ngallery.utils.FileUtils2;
import com.lanrelor.ngallery.utils.GalleryLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionIndexer {

    private static final String TAG = GalleryLog.makeTag(FileListAdapter.class);

    private Context context;
    private List<File> files;
    private File currentDir;

    private FileClickListener listener;

    private static final String NAME_KEY = "name";

    /**
     * Parallel lists: sectionTitles.get(k) is the letter of section k, and sectionPositions.get(k)
     * is the index in files where that section's run starts.
     */
    private List<String> sectionTitles = new ArrayList<>();
    private List<Integer> sectionPositions = new ArrayList<>();

    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 2;

    public FileListAdapter(Context context, FileClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public final void setFiles(List<File> files, File currentDir) {
        this.files = files;
        this.currentDir = currentDir;
        sectionTitles.clear();
        sectionPositions.clear();
        String lastLetter = "";
        // A new section starts only when the letter changes from the previous file, so the list
        // should already be sorted by name. For example, apple, Axe, bar, 1x, cat give titles A,
        // B, #, C at indexes 0, 2, 3, 4. A letter that shows up again later gets a second section.
        for (int i = 0; i < files.size(); i++) {
            String name = files.get(i).getName();
            // The name is upper-cased before its first code point is read, so a and A fall into
            // the same section.
            int code = name.toUpperCase().codePointAt(0);
            boolean isLetter = isLetter(code);
            String letter = new String(Character.toChars(code));
            if (!isLetter) {
                letter="#";
            }


            if (!letter.equals(lastLetter)) {
                sectionTitles.add(letter);
                sectionPositions.add(i);
                lastLetter = letter;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Builds the same section index that setFiles builds, but does not store the files or notify.
     */
    private void buildSections(List<File> files) {
        sectionTitles.clear();
        sectionPositions.clear();
        String lastLetter = "";
        for (int i = 0; i < files.size(); i++) {
            String name = files.get(i).getName();
            int code = name.toUpperCase().codePointAt(0);
            boolean isLetter = isLetter(code);
            String letter = new String(Character.toChars(code));
            if (!isLetter) {
                letter="#";
            }


            if (!letter.equals(lastLetter)) {
                sectionTitles.add(letter);
                sectionPositions.add(i);
                lastLetter = letter;
            }
        }

    }

    /**
     * Only ASCII A–Z and a–z count. Any other first character, including accented letters and
     * digits, goes into the # section.
     */
    private static boolean isLetter(int code){
        if (code >= 'a' && code <= 'z') {
            return true;
        }
        return code >= 'A' && code <= 'Z';
    }

    private final static class FileViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView name;
        private ImageView check;
        private TextView subtitle;
        private TextView hint;

        FileViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.img_icon);
            name = itemView.findViewById(R.id.tv_name);
            check = itemView.findViewById(R.id.img_mark);
            subtitle = itemView.findViewById(R.id.tv_subtitle);
            hint = itemView.findViewById(R.id.tv_hint);
        }
    }

    @Override
    public int getItemCount() {
        // Row 0 is always the parent-folder header, so even an adapter with no files reports one
        // row.
        if (files == null){
            return 1;
        }
        return files.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0){
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both view types inflate the same layout and use the same holder. Only onBindViewHolder
        // tells them apart.
        View itemView = LayoutInflater.from(context).inflate(R.layout.ngallery_file_item, null, false);
        return new FileViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FileViewHolder holder1 = (FileViewHolder) holder;
        // Starts as currentDir so that a header tap reports the current directory.
        File file = currentDir;

        if (getItemViewType(position) == TYPE_HEADER){
            ImageLoader.loadResource(holder1.icon, R.mipmap.ic_folder);
            holder1.name.setText(R.string.ngallery_parent_folder);
            holder1.check.setVisibility(View.INVISIBLE);
            holder1.hint.setVisibility(View.GONE);
        }else {
            // Subtracts one for the header. For example, position 1 shows files.get(0).
            file = files.get(position - 1);
            holder1.hint.setVisibility(View.GONE);
            if (file.isDirectory()) {
                ImageLoader.loadResource(holder1.icon, R.mipmap.ic_folder);
                holder1.name.setText(file.getName());
                ImageLoader.loadResource(holder1.check, R.mipmap.ic_folder_arrow);
            } else {
                // A file that FileUtils2 does not class as an image is loaded as a video, and the
                // hint view is shown for it.
                if (FileUtils2.isImage(file)) {
                    ImageLoader.loadImage(holder1.icon, file.getAbsolutePath(), false);
                } else {
                    holder1.hint.setVisibility(View.VISIBLE);
                    ImageLoader.loadVideo(holder1.icon, file.getAbsolutePath(), false);
                }
                holder1.name.setText(file.getName());
                // Mark state is asked of the listener at every bind, so the adapter holds no
                // selection of its own.
                if (listener.isMarked(file.getAbsolutePath())) {
                    ImageLoader.loadResource(holder1.check, R.mipmap.ic_checked);
                } else {
                    ImageLoader.loadResource(holder1.check, R.mipmap.ic_unchecked);
                }
            }
        }
        // The subtitle is hidden for every row type.
        holder1.subtitle.setVisibility(View.GONE);
        final File clicked = file;
        holder1.itemView.setClickable(true);
        holder1.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the adapter position as captured at bind time, which includes the header
                // offset.
                listener.onClick(clicked,position);
            }
        });

    }


    @Override
    public Object[] getSections() {
        if (sectionTitles == null)
            return new String[]{};
        return sectionTitles.toArray(new String[sectionTitles.size()]);
    }

    @Override
    public int getPositionForSection(int i) {
        // Section 0 jumps to position 0, which is the header row.
        if (i == 0) return 0;
        // Adds one for the header row. For example, a section that starts at file index 3 maps to
        // adapter position 4.
        return sectionPositions.get(i) + 1;
    }

    @Override
    public int getSectionForPosition(int i) {
        // Returns section 0 for every position.
        return 0;
    }

    public interface FileClickListener{
        boolean onClick(File file, int position);

        boolean isMarked(String path);
    }
}
