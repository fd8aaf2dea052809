package com.lanrelor.ngallery.model;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A device file picked for import; once hidden it may be removed from its place.
 */
public class SourceImportItem implements ImportItem {

    private final File source;

    public SourceImportItem(File source) {
        this.source = source;
    }

    @Override
    public String getName() {
        return source.getName();
    }

    @Override
    public InputStream openStream() throws IOException {
        return new FileInputStream(source);
    }

    /**
     * Deletes the source file once its hidden copy is written.
     */
    public void finishImport() {
        source.delete();
    }
}
