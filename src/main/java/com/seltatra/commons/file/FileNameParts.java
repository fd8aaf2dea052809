package com.seltatra.commons.file;

import java.io.File;

public final class FileNameParts {
    private String name;
    private String extension;

    public FileNameParts(String name, String extension) {
        this.name = name;
        this.extension = extension;
    }

	/**
     * parse particular file name to baseName and extension
     * @param fullFilePath, receive full file path
     * @return FileNameParts for further use
     */
    private static FileNameParts parse(String fullFilePath) {
        //get the file name first
        final String fileName = new File(fullFilePath).getName();
        //check if there is an extension
        final int dotIndex = fileName.lastIndexOf('.');
        // dotIndex > 0 keeps a leading dot in the name. ".bashrc" has no extension, while "a.txt"
        // splits into "a" and "txt".
        if (dotIndex > 0) {
			//split baseName and extension
            final String extension = fileName.substring(dotIndex+1);
            // The name keeps the directory and any inner dots, so "/x/a.tar.gz" gives "/x/a.tar"
            // and "gz".
            return new FileNameParts(fullFilePath.substring(0, fullFilePath.length()-extension.length()-1), extension);
        } else {
            return new FileNameParts(fullFilePath, null);
        }
    }

    private String getFullName() {
        return name+getDottedExtension();
    }

    private String getBaseName() {
        return name;
    }

    private String getExtensionOnly() {
        return extension;
    }

    /**
     * Returns an empty string when there is no extension, so getFullName still rebuilds the full
     * path.
     */
    public final String getDottedExtension() {
        if (extension == null) {
            return "";
        } else return "." + extension;
    }

}
