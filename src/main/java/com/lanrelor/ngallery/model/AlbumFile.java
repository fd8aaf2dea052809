/*
 * Holds the data of one image or video of an album and carries it between components as a
 * Parcelable or Serializable. Two AlbumFiles count as equal when their absolute paths match. The
 * MIME type comes from the real file name: for a hidden file that name is decoded through
 * HiddenPath, and otherwise the stored path is used as it is.
 */
package com.lanrelor.ngallery.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.MimeTypeMap;

import com.lanrelor.ngallery.media.HiddenPath;
import com.lanrelor.ngallery.media.MediaPath;

import java.io.File;
import java.io.Serializable;

/**
 * One media file of an album: a hidden file of the gallery or a device file picked for import.
 * Media type 1 is an image and 2 a video.
 */
public class AlbumFile implements Parcelable, Serializable {

    private String path;
    private String name;
    private String title;
    private String bucketName;
    private int mediaType;
    /**
     * When true, the path is a hidden name and getMimeType decodes it to find the real name.
     */
    private boolean encript;
    private int rotation;
    /**
     * Stored in milliseconds by AlbumLoadTask, which multiplies MediaStore's seconds by 1000.
     */
    private long modifyDate;
    private float latitude;
    private float longitude;
    private long size;

    public AlbumFile() {
    }

    /**
     * The stored path is always absolute, while name keeps only the file's last path segment.
     */
    public AlbumFile(File file) {
        setPath(file);
        this.name = file.getName();
    }

    public final String getAbsolutePath() {
        return path;
    }

    public final void setPath(File file) {
        this.path = file.getAbsolutePath();
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public final int getMediaType() {
        return mediaType;
    }

    public final void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * True for a hidden file whose content starts with the 32-byte header.
     */
    public final boolean isEncript() {
        return encript;
    }

    public final void setEncript(boolean encript) {
        this.encript = encript;
    }

    /**
     * Quarter turns to apply when showing the image.
     */
    public final int getRotation() {
        return rotation;
    }

    /**
     * The MIME type of the real name, e.g. "image/jpeg" for a hidden "a.anBn.22"; null when unknown.
     */
    public final String getMimeType() {
        // HiddenPath returns null when the hidden name cannot be decoded, and in that case no type
        // is returned.
        MediaPath real = isEncript() ? new HiddenPath(path).toMediaPath() : new MediaPath(path);
        if (real == null) {
            return null;
        }
        String name = real.getNamePart();
        // The extension is whatever follows the last dot, in lower case: "IMG_1.JPG" gives "jpg"
        // and "image/jpeg". A name with no dot is looked up whole.
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
    }

    public final void setModifyDate(long modifyDate) {
        this.modifyDate = modifyDate;
    }

    public final void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public final void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public final void setSize(long size) {
        this.size = size;
    }

    /**
     * Two AlbumFiles are equal when they name the same path.
     */
    @Override
    public boolean equals(Object o) {
        // Because of String.valueOf, a file with no path equals another file with no path instead
        // of throwing.
        return o instanceof AlbumFile && String.valueOf(path).equals(((AlbumFile) o).path);
    }

    @Override
    public int hashCode() {
        // Built from the same String.valueOf(path) as equals, so equal files always have equal
        // hashes.
        return String.valueOf(path).hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes must match the reads in CREATOR field for field; encript is
        // written as the int 1 or 0.
        dest.writeString(path);
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(bucketName);
        dest.writeInt(mediaType);
        dest.writeInt(encript ? 1 : 0);
        dest.writeInt(rotation);
        dest.writeLong(modifyDate);
        dest.writeFloat(latitude);
        dest.writeFloat(longitude);
        dest.writeLong(size);
    }

    /**
     * Rebuilds an AlbumFile by setting its fields directly in the order writeToParcel wrote them.
     */
    public static final Creator<AlbumFile> CREATOR = new Creator<AlbumFile>() {
        @Override
        public AlbumFile createFromParcel(Parcel in) {
            AlbumFile f = new AlbumFile();
            f.path = in.readString();
            f.name = in.readString();
            f.title = in.readString();
            f.bucketName = in.readString();
            f.mediaType = in.readInt();
            f.encript = in.readInt() != 0;
            f.rotation = in.readInt();
            f.modifyDate = in.readLong();
            f.latitude = in.readFloat();
            f.longitude = in.readFloat();
            f.size = in.readLong();
            return f;
        }

        @Override
        public AlbumFile[] newArray(int size) {
            return new AlbumFile[size];
        }
    };
}
