/*
 * Runs the gallery on one RecyclerView that switches between two modes: the album list
 * (folderAdapter, linear) and one album's media (mediaAdapter, three-column grid). The album field
 * tells which mode is active. Every resume asks AlbumRepository to load the albums, and its
 * callback showFolders refreshes the folder list and, when an album is open, re-reads that album's
 * files. The add menu is a fragment whose callbacks start the import screen with the target folder
 * path, and a successful import triggers another reload. The fragment back stack and the selection
 * and album fields decide what Back undoes first.
 */
package com.lanrelor.ngallery.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.jalleria.pager.ViewListPagerAdapter;
import com.lanrelor.ngallery.GalleryLauncher;
import com.lanrelor.ngallery.R;
import com.lanrelor.ngallery.album.AlbumContent;
import com.lanrelor.ngallery.album.AlbumRepository;
import com.lanrelor.ngallery.listener.ItemClickListener;
import com.lanrelor.ngallery.media.ImageLoader;
import com.lanrelor.ngallery.model.AlbumFile;
import com.lanrelor.ngallery.model.AlbumFolder;
import com.lanrelor.ngallery.player.PlayerContainer;
import com.lanrelor.ngallery.task.DecryptExportTask;
import com.lanrelor.ngallery.task.ExportResult;
import com.lanrelor.ngallery.ui.adapter.AlbumFolderAdapter;
import com.lanrelor.ngallery.ui.adapter.MediaGridAdapter;
import com.lanrelor.ngallery.ui.adapter.SelectionTracker;
import com.lanrelor.ngallery.utils.GalleryLog;
import com.seltatra.commons.utils.DpUtils;
import com.seltatra.commons.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The gallery's start, opened by {@link GalleryLauncher} with its command: the hidden albums (a long
 * click renames or deletes one), an album's media (a tap shows a photo full size, a long click starts
 * a selection, which Select all fills and Unhide exports), the add menu (ImportMainActivity
 * hides the picked media into the open album, or the main album), a new album, and a
 * video opens in {@link VideoPlayActivity}; the mini player shows the video still playing.
 */
public class GalleryActivity extends AppCompatActivity implements FloatingMenuFragment.FabMenuListener {

    private static final String TAG = GalleryLog.makeTag(GalleryActivity.class);
    /**
     * Request code of the import screen; onActivityResult reloads only for this code with
     * RESULT_OK.
     */
    private static final int REQUEST_IMPORT = 1;

    /**
     * Shared by both modes; showAlbums and openAlbum swap its layout manager and adapter together.
     */
    private RecyclerView list;
    private Button unhideButton;
    private Button selectAllButton;
    private AlbumFolderAdapter folderAdapter;
    private MediaGridAdapter mediaAdapter;
    /**
     * Backing list of the folder adapter, so click positions index into it; showFolders refills it
     * in repository order.
     */
    private final List<AlbumFolder> folders = new ArrayList<>();
    /** The open album, null while the album list shows. */
    private AlbumContent album;
    /** The media selection, null outside one. */
    private SelectionTracker<AlbumFile> selection;
    private PlayerContainer playerContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs the start command passed in the intent; -1 means the intent carried none.
        GalleryLog.d(TAG, "cmd " + getIntent().getIntExtra("KEY_START_GALLEY_CMD", -1));
        // The main album is where media is hidden when no album is open.
        GalleryLauncher.getConfig().getCameraDir().mkdirs();
        GalleryLauncher.getConfig().checkDirsAndClean();
        setContentView(R.layout.activity_gallery);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(R.string.ngallery_title);
        list = findViewById(R.id.recycler_view);
        unhideButton = findViewById(R.id.btn_unhide);
        // Both buttons act on a selection: a long click enables them and endSelection disables
        // them.
        unhideButton.setOnClickListener(v -> unhideSelected());
        selectAllButton = findViewById(R.id.btn_select_all);
        selectAllButton.setOnClickListener(v -> mediaAdapter.toggleSelectAll());
        findViewById(R.id.btn_add).setOnClickListener(v -> showAddMenu());

        folderAdapter = new AlbumFolderAdapter(this, new ItemClickListener() {
            @Override
            public void onItemClick(Object view, int position) {
                openAlbum(folders.get(position));
            }

            @Override
            public void onItemLongClick(Object view, int position) {
                editAlbum(folders.get(position));
            }
        });
        // The grid adapter gets 120dp converted to pixels for this screen's density.
        mediaAdapter = new MediaGridAdapter(this, DpUtils.dpToPx(this, 120), new ItemClickListener() {
            @Override
            public void onItemClick(Object view, int position) {
                AlbumFile file = mediaAdapter.getItems().get(position);
                // Type 2 opens the video player and type 1 opens the full-size photo pager; a tap
                // on any other type does nothing.
                if (file.getMediaType() == 2) {
                    VideoPlayActivity.start2(GalleryActivity.this, (View) view, file, 2);
                } else if (file.getMediaType() == 1) {
                    showPhoto(file);
                }
            }

            @Override
            public void onItemLongClick(Object view, int position) {
                // A long click always starts a fresh selection from the adapter, replacing any
                // earlier tracker, then marks the pressed item.
                selection = mediaAdapter.startSelection();
                mediaAdapter.selectItem(position);
                unhideButton.setEnabled(true);
                selectAllButton.setEnabled(true);
            }
        });
        playerContainer = new PlayerContainer(this);
        playerContainer.show();
        showAlbums();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // FLAG_SECURE is added only when this vault call returns true; showPhoto later carries the
        // flag over to its dialog.
        if (GalleryLauncher.getVault().launchGalleryAlt(this)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        GalleryLauncher.getVault().launchGallery(this);
        playerContainer.refresh();
        // Reloading on every resume picks up album changes made while another screen was on top.
        reload();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GalleryLauncher.getVault().launchGalleryPremium(this);
    }

    @Override
    public void onBackPressed() {
        // Back undoes the newest layer first: an open add-menu fragment, then the selection, then
        // the open album. Only in the album list with none of these does the activity handle Back
        // as usual.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else if (selection != null) {
            endSelection();
        } else if (album != null) {
            showAlbums();
        } else {
            super.onBackPressed();
        }
    }

    private void showAlbums() {
        // Clearing album switches to list mode; onBackPressed, showAddMenu and targetDir all read
        // it.
        album = null;
        endSelection();
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(folderAdapter);
    }

    private void openAlbum(AlbumFolder folder) {
        album = AlbumRepository.getInstance().getAlbum(folder.getId());
        // Three columns; the files are copied into a new list, so the adapter never holds the
        // album's own list.
        list.setLayoutManager(new GridLayoutManager(this, 3));
        list.setAdapter(mediaAdapter);
        mediaAdapter.setItems(new ArrayList<>(album.getFiles()));
    }

    /**
     * Reads the albums from disk again and shows them, or the open album's files.
     */
    private void reload() {
        AlbumRepository.getInstance().loadAlbums(this, this::showFolders);
    }

    /**
     * Shows the repository's albums, or the open album's files.
     */
    private void showFolders(AlbumRepository repository) {
        folders.clear();
        for (int i = 0; i < repository.getAlbumCount(); i++) {
            folders.add(repository.getFolderAt(i));
        }
        folderAdapter.setFolders(folders);
        // The open album is looked up again by its folder id. If it is gone, album becomes null
        // and the grid gets an empty list.
        if (album != null) {
            album = repository.getAlbum(album.getFolder().getId());
            mediaAdapter.setItems(album == null ? new ArrayList<>() : new ArrayList<>(album.getFiles()));
        }
    }

    /**
     * Offers to rename the album's folder or delete it with its files; the main album stays.
     */
    private void editAlbum(AlbumFolder folder) {
        if (GalleryLauncher.getConfig().isAlbumFolder(folder)) {
            return;
        }
        AlbumRepository albums = AlbumRepository.getInstance();
        EditText name = new EditText(this);
        name.setText(folder.getName());
        // The rename dialog is built up front but shown only when the first action is picked. It
        // renames only when no file of the new name exists in the same parent and renameTo
        // succeeds; it then updates the repository and redraws.
        AlertDialog rename = new AlertDialog.Builder(this).setView(name)
                .setPositiveButton(R.string.ngallery_rename, (dialog, which) -> {
                    File dir = new File(folder.getFile().getParentFile(), name.getText().toString());
                    if (!dir.exists() && folder.getFile().renameTo(dir)) {
                        albums.renameAlbum(folder.getId(), dir.getAbsolutePath());
                        showFolders(albums);
                    }
                }).create();
        CharSequence[] actions = {getString(R.string.ngallery_rename), getString(R.string.ngallery_delete)};
        // Item 0 is rename and item 1 is delete. The repository entry is removed only when
        // FileUtils.delete reports success.
        new AlertDialog.Builder(this).setTitle(folder.getName()).setItems(actions, (dialog, which) -> {
            if (which == 0) {
                rename.show();
            } else if (FileUtils.delete(folder.getId())) {
                albums.removeAlbum(folder.getId());
                showFolders(albums);
            }
        }).show();
    }

    /**
     * Shows the album's photos full size, one a page, from the given one.
     */
    private void showPhoto(AlbumFile photo) {
        List<View> pages = new ArrayList<>();
        // current counts only photos, because videos get no page. For items [video, photo A, photo
        // B], tapping B builds pages A and B, and current is 1.
        int current = 0;
        for (AlbumFile file : mediaAdapter.getItems()) {
            if (file.getMediaType() == 1) {
                current = file == photo ? pages.size() : current;
                ImageView page = new ImageView(this);
                ImageLoader.load(page, file, true, true);
                pages.add(page);
            }
        }
        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new ViewListPagerAdapter(pages));
        pager.setCurrentItem(current);
        Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // Masking with FLAG_SECURE adds that flag to the dialog only when this activity's window
        // already has it.
        dialog.getWindow().addFlags(getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
        dialog.setContentView(pager);
        dialog.show();
    }

    private void endSelection() {
        mediaAdapter.endSelection();
        selection = null;
        unhideButton.setEnabled(false);
        selectAllButton.setEnabled(false);
    }

    private void showAddMenu() {
        FloatingMenuFragment menu = new FloatingMenuFragment();
        Bundle args = new Bundle();
        // The new-album button is offered only in the album list, not inside an album.
        args.putBoolean(FloatingMenuFragment.ARG_SHOW_ADD_ALBUM_BTN, album == null);
        menu.setArguments(args);
        // Added over the whole content view and placed on the back stack, so onBackPressed pops it
        // before anything else.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, menu)
                .addToBackStack(null).commit();
    }

    private File targetDir() {
        // Imports go into the open album's folder, or into the camera dir from config while the
        // album list shows.
        return album != null ? album.getFolder().getFile() : GalleryLauncher.getConfig().getCameraDir();
    }

    @Override
    public void onAddPhoto() {
        Intent intent = new Intent(this, ImportMainActivity.class);
        intent.putExtra("EXTRA_KEY_ALBUM_DIR", targetDir().getAbsolutePath());
        startActivityForResult(intent, REQUEST_IMPORT);
    }

    @Override
    public void onAddVideo() {
        // Videos use the same import screen and target as photos.
        onAddPhoto();
    }

    @Override
    public void onAddAlbum() {
        File root = GalleryLauncher.getConfig().getRootDir();
        // Picks the first free name: the base name, then base plus " 2", " 3" and so on. If base
        // and "base 2" exist, "base 3" is created; reload runs only when mkdirs succeeds.
        File dir = new File(root, getString(R.string.ngallery_new_album));
        for (int n = 2; dir.exists(); n++) {
            dir = new File(root, getString(R.string.ngallery_new_album) + " " + n);
        }
        if (dir.mkdirs()) {
            reload();
        }
    }

    @Override
    public void onCloseMenu() {
    }

    /**
     * The import screen has hidden the picked media into the album (EXTRA_RETURN_ALBUMFILES).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMPORT && resultCode == RESULT_OK) {
            reload();
        }
    }

    private void unhideSelected() {
        DecryptExportTask.ExportParams params = new DecryptExportTask.ExportParams();
        params.targetDir = GalleryLauncher.getConfig().getExportDir();
        // The selected items must be read before endSelection, which sets the tracker to null.
        params.files = selection.getSelectedItems();
        endSelection();
        // DecryptExportTask writes the files into the config's export dir. Here only success is
        // logged, with the result count; error and cancel do nothing.
        new DecryptExportTask(this, new DecryptExportTask.ExportCallback() {
            @Override
            public void onError() {
            }

            @Override
            public void onSuccess(List<ExportResult> result) {
                GalleryLog.d(TAG, "unhidden " + result.size());
            }

            @Override
            public void onCancel() {
            }
        }).execute(params);
    }
}
