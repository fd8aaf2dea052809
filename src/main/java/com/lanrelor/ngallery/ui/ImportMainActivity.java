/*
 * Lists album folders loaded in the background and lets the user open either a storage browser
 * from the header row or one album's files in a fragment that replaces the content view. Each
 * resume and each swipe-to-refresh reloads the folders with an AlbumLoadTask, and the result is
 * kept in albumFolders so clicks can map adapter positions back to folders. When a chooser reports
 * a selection, the files are put on the launching intent and returned as the activity result, and
 * the activity finishes. A progress dialog is shown and hidden around the chooser's work. An ad
 * for the import placement is requested on create and released on finish.
 */
package com.lanrelor.ngallery.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.lanrelor.ngallery.GalleryLauncher;
import com.lanrelor.ngallery.Resources2;
import com.lanrelor.ngallery.analytics.GalleryAnalytics;
import com.lanrelor.ngallery.utils.GalleryLog;
import com.lanrelor.ngallery.media.HideMediaUtils;
import com.lanrelor.ngallery.model.AlbumFile;
import com.lanrelor.ngallery.model.AlbumFolder;
import com.lanrelor.ngallery.task.AlbumLoadTask;
import com.lanrelor.ngallery.task.EncryptImportTask;
import com.lanrelor.ngallery.ui.dialog.ChooserDialog;
import com.seltatra.fusionadsdk.AdManager;
import com.seltatra.fusionadsdk.config.AdConfig;
import com.seltatra.fusionadsdk.request.AdRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Main activity for importing photos and videos from external albums and storage.
 */
public class ImportMainActivity extends AppCompatActivity implements ChooserListener {
    private static final String LOG_TAG = GalleryLog.makeTag(ImportMainActivity.class);

    /**
     * Tag for the storage browser fragment; its back stack entry name appends ":choice" to it.
     */
    private static final String LIST_HOST_DIR_FRAGMENT_TAG = "list_host_dir_fragment";

    private com.lanrelor.ngallery.ui.adapter.AlbumFolderAdapter folderAdapter;
    /**
     * Set only when a load completes and read by click handling, so it stays null until the first
     * AlbumLoadTask result arrives.
     */
    private ArrayList<AlbumFolder> albumFolders;
    private android.support.v4.widget.SwipeRefreshLayout swipeRefresh;
    private android.support.v7.widget.Toolbar toolbar;
    /**
     * Album directory supplied by the caller under EXTRA_KEY_ALBUM_DIR and handed to each
     * ChooserDialog.
     */
    private String albumDir;
    /**
     * Only passed to HideMediaUtils.cancelTask in onDestroy.
     */
    private EncryptImportTask imageLoader;

    /**
     * Latest background folder load; an unfinished one is cancelled before a new one starts, and
     * again on destroy and finish.
     */
    private AlbumLoadTask loadTask;

    protected ImportProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Resources2.layout.activity_import_main);
        swipeRefresh = (android.support.v4.widget.SwipeRefreshLayout) findViewById(Resources2.id.swipe_refresh_layout);

        toolbar = (android.support.v7.widget.Toolbar) findViewById(Resources2.id.toolbar);
        toolbar.setTitle(getString(Resources2.string.import_title));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        android.support.v7.widget.RecyclerView recyclerView = (android.support.v7.widget.RecyclerView) findViewById(Resources2.id.recycler_view);
        recyclerView.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(this));
        recyclerView.addItemDecoration(
                new com.lanrelor.ngallery.ui.decoration.ListDividerDecoration(
                        this,
                        getResources().getDimensionPixelSize(
                                Resources2.dimen.divider_height
                        ),
                        getResources().getColor(
                                Resources2.color.divider_color
                        )
                )
        );

        folderAdapter = new com.lanrelor.ngallery.ui.adapter.AlbumFolderAdapter(this, new com.lanrelor.ngallery.listener.ItemClickListener() {
            @Override
            public void onItemClick(Object o, int pos) {
                handleSelection(pos);
            }

            @Override
            public void onItemLongClick(Object o, int p) {
                // not implemented here
            }

            // The adapter has a header view, so position 0 is the header and folder rows start at
            // 1. For example, position 3 maps to albumFolders index 2.
            private void handleSelection(int position) {
                if(position == 0) {
                    // commitAllowingStateLoss lets the transaction proceed even if the activity
                    // state has already been saved.
                    ListHostDirFragment fragment = ListHostDirFragment.newInstance();
                    getSupportFragmentManager().beginTransaction()
                            .replace(android.R.id.content, fragment, LIST_HOST_DIR_FRAGMENT_TAG)
                            .addToBackStack(LIST_HOST_DIR_FRAGMENT_TAG + ":choice")
                            .commitAllowingStateLoss();
                    GalleryAnalytics.logImportStorageOpened(ImportMainActivity.this);
                } else {

                    // due to add header position
                    position -= 1;
                    AlbumFolder albumFolder = albumFolders.get(position);
                    AlbumFilesFragment fragment = AlbumFilesFragment.newInstance(albumFolder.getAlbumFiles(), albumFolder.getName());
                    getSupportFragmentManager().beginTransaction()
                            .replace(android.R.id.content, fragment, "fragment_choice")
                            .addToBackStack("fragment:choice")
                            .commitAllowingStateLoss();
                    GalleryLog.d(LOG_TAG, "fagment was call");
                    GalleryAnalytics.logImportAlbumOpened(ImportMainActivity.this);
                }

            }
        });
        folderAdapter.disableMarks();
        recyclerView.setAdapter(folderAdapter);


        // swipe refresh
        swipeRefresh.setColorSchemeColors(Color.GREEN, Color.YELLOW, Color.RED);
        swipeRefresh.setOnRefreshListener(new android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling to refresh cancels any running load and starts a new one.
                loadAlbums();
            }
        });

        // create header view
        View headerLayout = android.view.LayoutInflater.from(this).inflate(Resources2.layout.import_list_header, null);
        // This header is what shifts folder rows down by one in handleSelection.
        folderAdapter.setHeaderView(headerLayout);
        // progress dialog
        progressDialog = new ImportProgressDialog(this, Resources2.style.progress_dialog_style);
        // Read once at creation; it is null if the caller did not supply the extra.
        albumDir = getIntent().getStringExtra("EXTRA_KEY_ALBUM_DIR");
        loadAd();
    }

    private void loadAd() {
        // load Import media Ad
        AdConfig adConfig = new AdConfig()
                .enableTracking(true)
                .setPlacement("gallery_import_media");
        // The request placement is the same key passed to AdManager.release in finish.
        AdRequest adRequest = new AdRequest(getApplicationContext()).setPlacement("IMPORT_VIDEO_PHOTO_AD");
        adConfig.build().show(getApplicationContext(), adRequest.build());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When this check returns true, FLAG_SECURE keeps the window out of screenshots and the
        // recent-apps preview.
        if(GalleryLauncher.getVault().launchGalleryAlt((Context) this)){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        GalleryLauncher.getVault().launchGallery(this);
        // Runs on every resume, so returning from a fragment or another screen refreshes the
        // folder list.
        loadAlbums();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GalleryLauncher.getVault().launchGalleryPremium(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) also interrupts the worker thread if the load is still running.
        if(loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED){
            loadTask.cancel(true);
        }
        HideMediaUtils.cancelTask(imageLoader);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        // Returns true for every item, so all menu events count as handled here, not only the home
        // button.
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // The load is also cancelled here because finish can run well before onDestroy, for
        // example from the chooser result callbacks.
        if(loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED){
            loadTask.cancel(true);
        }
        // release ad
        AdManager.release();
        // Releases both the global ad state and the placement requested in loadAd.
        AdManager.release("IMPORT_VIDEO_PHOTO_AD", getApplicationContext());
    }

    private void loadAlbums() {
        // The spinner stays visible until onAlbumsLoaded turns it off.
        swipeRefresh.setRefreshing(true);
        if(loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED){
            loadTask.cancel(true);
        }
        loadTask = new AlbumLoadTask(this, new AlbumLoadTask.Listener() {
            @Override
            public void onAlbumsLoaded(ArrayList<AlbumFolder> result) {
                // hide refresh
                swipeRefresh.setRefreshing(false);
                albumFolders = result;
                // albumFolders is assigned before the adapter update because handleSelection
                // indexes into it when a row is clicked.
                folderAdapter.setFolders(albumFolders);
            }
        });

        // THREAD_POOL_EXECUTOR runs this load in parallel instead of queuing it behind other
        // AsyncTasks on the default serial executor; the task is given an empty list as input.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ArrayList<>());
    }

    @Override
    public final void showMediaChooser(ArrayList<AlbumFile> files) {
        // The callbacks tie the chooser's start and finish to the progress dialog, a failure to
        // abortWithError, and a result to returnSelection.
        ChooserDialog dialog = new ChooserDialog(getString(Resources2.string.import_dialog_title), files, albumDir);
        dialog.setOnStart(this::showProgress);
        dialog.setOnFinish(this::hideProgress);
        dialog.setOnError(this::abortWithError);
        dialog.setOnResult(this::returnSelection);

        dialog.setListener(this);
    }

    private void abortWithError(Throwable throwable, String message) {
        // The result code -1000 marks the import as failed to the caller; the throwable and
        // message are not passed on.
        setResult(-1000);
        finish();
    }

    private void returnSelection(List files) {

        // Reuses the launching intent as the result data, so its original extras, such as
        // EXTRA_KEY_ALBUM_DIR, are returned along with the files.
        Intent data = getIntent();

        // The list must be an ArrayList, or the cast throws; its element type is not checked at
        // runtime.
        ArrayList<AlbumFile> resultData = (ArrayList<AlbumFile>) files;
        data.putExtra("EXTRA_RETURN_ALBUMFILES", resultData);
        setResult(RESULT_OK,data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // let a choice fragment handle the back event first
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        // A ChoiceFragment in the content container handles back itself; otherwise the default
        // behaviour pops the fragment back stack or finishes the activity.
        if(fragment instanceof ChoiceFragment){
            ((ChoiceFragment)fragment).handleBack();
        } else {
            super.onBackPressed();
        }
    }

    protected void showProgress(){

        // Dismissing first means repeated starts leave a single freshly shown dialog.
        if (progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        progressDialog.show();
    }

    protected void hideProgress(){
        // Does nothing when the dialog is not showing, so a finish callback without a matching
        // start is harmless.
        if (progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }
}
