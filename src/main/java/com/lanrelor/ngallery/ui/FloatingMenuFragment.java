/*
 * Shows an already expanded floating action menu whose buttons close it and report the choice to
 * the host. The flag that newInstance stores in the arguments is read in onCreate, and
 * onCreateView uses it to decide whether the album button appears. onAttach takes the host as the
 * listener if it implements FabMenuListener, and onDetach drops it. Every click first pops the
 * back stack and then forwards to that listener when one is set.
 */
package com.lanrelor.ngallery.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanrelor.ngallery.R;
import com.lanrelor.ngallery.ui.widget.floatingbutton.FloatingActionButton;
import com.lanrelor.ngallery.ui.widget.floatingbutton.FloatingActionsMenu;

public final class FloatingMenuFragment extends Fragment implements View.OnClickListener,
        View.OnTouchListener {


    public static final String ARG_SHOW_ADD_ALBUM_BTN = "ARG_SHOW_ADD_ALBUM_BTN";

    private FabMenuListener listener;

    /**
     * Boxed so it stays null when no arguments were supplied; onCreateView treats null like false
     * and hides the album button.
     */
    private Boolean showAddAlbumButton;

    public FloatingMenuFragment() {
        // Required empty public constructor
    }

    /**
     * The flag goes into the arguments Bundle rather than a field, so the framework can restore it
     * when it recreates the fragment.
     */
    private static FloatingMenuFragment newInstance(boolean showAddAlbumDrawable) {
        FloatingMenuFragment fragment = new FloatingMenuFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_SHOW_ADD_ALBUM_BTN, showAddAlbumDrawable);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            showAddAlbumButton = getArguments().getBoolean(ARG_SHOW_ADD_ALBUM_BTN);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with no parent, so layout params from the container are not applied to the root
        // view.
        View contentView = inflater.inflate(R.layout.fragment_floating_menu, null);

        FloatingActionsMenu floatingMenu = (FloatingActionsMenu) contentView
                .findViewById(R.id.floating_menu);
        // Expanded straight away, so the menu appears open as soon as the fragment is shown.
        floatingMenu.expand();

        // A click on the background root reaches onClick with an id that matches none of the
        // buttons, so it ends in onCloseMenu.
        contentView.setOnClickListener(this);

        FloatingActionButton addVideoBtn = (FloatingActionButton) contentView
                .findViewById(R.id.video_btn);
        addVideoBtn.setOnClickListener(this);

        FloatingActionButton addPhotoBtn = (FloatingActionButton) contentView
                .findViewById(R.id.photo_btn);
        addPhotoBtn.setOnClickListener(this);

        FloatingActionButton addFolderBtn = (FloatingActionButton) contentView
                .findViewById(R.id.folder_btn);
        addFolderBtn.setOnClickListener(this);

        FloatingActionButton addAlbumBtn = (FloatingActionButton) contentView
                .findViewById(R.id.album_btn);
        // When the album button is hidden it also gets no click listener.
        if (showAddAlbumButton != null && showAddAlbumButton) {
            addAlbumBtn.setVisibility(View.VISIBLE);
            addAlbumBtn.setOnClickListener(this);
        } else {
            addAlbumBtn.setVisibility(View.GONE);
        }

        return contentView;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FabMenuListener) {
            listener = (FabMenuListener) context;
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        if (listener != null) {
            listener = null;
        }
    }

    @Override
    public final void onClick(View v) {
        // The back stack is popped before dispatch, so the menu closes whichever view was clicked,
        // including when no listener is attached.
        getActivity().getSupportFragmentManager().popBackStack();
        if (listener != null) {
            int id = v.getId();
            // The photo and folder buttons both lead to onAddPhoto; any unmatched view, such as
            // the root, counts as closing the menu.
            if (id == R.id.photo_btn || id == R.id.folder_btn) {
                listener.onAddPhoto();
            } else if (id == R.id.video_btn) {
                listener.onAddVideo();
            } else if (id == R.id.album_btn) {
                listener.onAddAlbum();
            } else {
                listener.onCloseMenu();
            }
        }
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Consumes every touch it receives, so events do not reach views beneath.
        return true;
    }

    public interface FabMenuListener {
        void onAddPhoto();

        void onAddVideo();

        void onAddAlbum();

        void onCloseMenu();
    }
}
