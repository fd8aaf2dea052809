package com.lanrelor.ngallery.ui;

import com.lanrelor.ngallery.model.AlbumFile;

import java.util.ArrayList;

/**
 * The import screen: told the media the user picked in one of its lists.
 */
public interface ChooserListener {

    void showMediaChooser(ArrayList<AlbumFile> files);
}
