/*
 * Browses device storage starting at the external storage root, one folder at a time, and keeps a
 * set of marked file paths that survives moving between folders. Hide turns the marks into
 * AlbumFiles for the host activity, and Back climbs one folder or closes the list at the root.
 */
package com.lanrelor.ngallery.ui;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrelor.ngallery.R;
import com.lanrelor.ngallery.model.AlbumFile;
import com.lanrelor.ngallery.ui.adapter.FileListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The device storage browser of the import screen: folders open, files are marked, Hide hands the
 * marked files to the screen. The top row goes up a folder.
 */
public class ListHostDirFragment extends ChoiceFragment implements FileListAdapter.FileClickListener {

    /**
     * Absolute paths of marked files. Insertion order is kept, so Hide passes the files in the
     * order they were marked, and each path appears only once.
     */
    private final Set<String> marked = new LinkedHashSet<>();
    private File root;
    private File dir;
    private FileListAdapter adapter;
    private TextView title;

    public static ListHostDirFragment newInstance() {
        return new ListHostDirFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_import_choice, container, false);
        title = view.findViewById(R.id.choice_title);
        RecyclerView list = view.findViewById(R.id.choice_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new FileListAdapter(getContext(), this);
        list.setAdapter(adapter);
        view.findViewById(R.id.btn_hide).setOnClickListener(v -> {
            ArrayList<AlbumFile> files = new ArrayList<>();
            for (String path : marked) {
                files.add(new AlbumFile(new File(path)));
            }
            // With nothing marked, Hide does nothing, and the host is cast to ChooserListener only
            // when files exist.
            if (!files.isEmpty()) {
                ((ChooserListener) getActivity()).showMediaChooser(files);
            }
        });
        root = Environment.getExternalStorageDirectory();
        showDir(root);
        return view;
    }

    private void showDir(File folder) {
        dir = folder;
        title.setText(folder.getPath());
        // Hidden entries are left out. When the folder cannot be listed, listFiles gives null and
        // an empty list is shown; names sort case-insensitively, so "b" comes before "C".
        File[] children = folder.listFiles(file -> !file.isHidden());
        List<File> files = children == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(children));
        files.sort((a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        adapter.setFiles(files, folder);
    }

    @Override
    public boolean onClick(File file, int position) {
        // Position 0 is the up row, so it behaves like Back. Tapping a folder opens it, and
        // tapping a file toggles its mark.
        if (position == 0) {
            handleBack();
        } else if (file.isDirectory()) {
            showDir(file);
        } else {
            // remove returns false when the path was not marked, and only then is it added, so
            // each tap flips the mark. notifyItemChanged redraws the row so isMarked is read
            // again.
            if (!marked.remove(file.getAbsolutePath())) {
                marked.add(file.getAbsolutePath());
            }
            adapter.notifyItemChanged(position);
        }
        return true;
    }

    @Override
    public boolean isMarked(String path) {
        return marked.contains(path);
    }

    @Override
    public void handleBack() {
        // Closes the list at the storage root or at a folder with no parent; otherwise it shows
        // the parent folder.
        if (dir.equals(root) || dir.getParentFile() == null) {
            close();
        } else {
            showDir(dir.getParentFile());
        }
    }
}
