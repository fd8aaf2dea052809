package com.lanrelor.ngallery.store;

/**
 * A place where the gallery keeps its files; the config holds a primary and a secondary one.
 */
public interface FileStore {
}
