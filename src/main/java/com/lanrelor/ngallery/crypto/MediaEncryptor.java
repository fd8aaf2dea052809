package com.lanrelor.ngallery.crypto;

import com.lanrelor.ngallery.media.HideMediaUtils;
import com.lanrelor.ngallery.model.ImportItem;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes picked media into the gallery as hidden files.
 */
public final class MediaEncryptor {

    private MediaEncryptor() {
    }

    /**
     * Writes a random 32-byte header followed by the item's content to dest.
     */
    public static void encryptCopy(ImportItem item, String dest) throws IOException {
        try (InputStream in = item.openStream(); OutputStream out = new FileOutputStream(dest)) {
            out.write(HideMediaUtils.createRandomBuffer().array());
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }
}
