package com.lanrelor.ngallery.model;

import java.io.IOException;
import java.io.InputStream;

/**
 * A picked media file to hide: its name and its content.
 */
public interface ImportItem {

    String getName();

    InputStream openStream() throws IOException;
}
