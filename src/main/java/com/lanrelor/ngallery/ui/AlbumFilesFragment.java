/*
 * Shows the files of one device album in a three-column grid where a click selects items, and
 * sends the selection to the host activity when Hide is pressed. The files and the title come in
 * through the fragment's arguments, which newInstance fills. The host activity must implement
 * ChooserListener, since the Hide handler casts it to that type.
 */
package com.lanrelor.ngallery.ui;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrelor.ngallery.R;
import com.lanrelor.ngallery.listener.ItemClickListener;
import com.lanrelor.ngallery.model.AlbumFile;
import com.lanrelor.ngallery.ui.adapter.MediaGridAdapter;
import com.lanrelor.ngallery.ui.adapter.SelectionTracker;
import com.seltatra.commons.utils.DpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One device album of the import screen: its media are selected with a click, Hide hands the
 * selection to the screen.
 */
public class AlbumFilesFragment extends ChoiceFragment {

    private static final String ARG_FILES = "files";
    private static final String ARG_NAME = "name";

    public static AlbumFilesFragment newInstance(List<AlbumFile> files, String name) {
        AlbumFilesFragment fragment = new AlbumFilesFragment();
        Bundle args = new Bundle();
        // Bundle only stores an ArrayList of Parcelables, so the list is copied into one;
        // AlbumFile is Parcelable.
        args.putParcelableArrayList(ARG_FILES, new ArrayList<>(files));
        args.putString(ARG_NAME, name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_import_choice, container, false);
        ((TextView) view.findViewById(R.id.choice_title)).setText(getArguments().getString(ARG_NAME));
        RecyclerView list = view.findViewById(R.id.choice_list);
        list.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // Grid cells are 120dp wide, converted to pixels for this device; the cast makes the null
        // listener pick the ItemClickListener constructor.
        MediaGridAdapter adapter = new MediaGridAdapter(getContext(), DpUtils.dpToPx(getContext(), 120),
                (ItemClickListener) null);
        list.setAdapter(adapter);
        List<AlbumFile> files = getArguments().getParcelableArrayList(ARG_FILES);
        adapter.setItems(files);
        // Selection mode starts right away, so a click on a cell toggles its selection instead of
        // reporting to a listener.
        SelectionTracker<AlbumFile> selection = adapter.startSelection();
        // Pressing Hide with nothing selected does nothing; otherwise a copy of the selected files
        // goes to the activity's media chooser.
        view.findViewById(R.id.btn_hide).setOnClickListener(v -> {
            if (selection.getSelectedCount() > 0) {
                ((ChooserListener) getActivity()).showMediaChooser(new ArrayList<>(selection.getSelectedItems()));
            }
        });
        return view;
    }

    @Override
    public void handleBack() {
        close();
    }
}
