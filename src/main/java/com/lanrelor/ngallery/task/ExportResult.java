/*
 * Pairs an exported album file with the output path chosen for it; DecryptExportTask builds one
 * per exported file.
 */
package com.lanrelor.ngallery.task;

import com.lanrelor.ngallery.model.AlbumFile;

/**
 * 导出结果实体
 */
public final class ExportResult {

    private AlbumFile albumFile;
    private String outputPath;


    public final AlbumFile getAlbumFile() {
        return albumFile;
    }

    public final String getOutputPath() {
        return outputPath;
    }

    public ExportResult(AlbumFile f, String outputPath) {
        super();
        this.albumFile = f;
        this.outputPath = outputPath;
    }


}
