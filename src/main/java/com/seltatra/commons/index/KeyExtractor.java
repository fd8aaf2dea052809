package com.seltatra.commons.index;

/**
 * key() receives no item, so ITEM is used only as a type parameter.
 */
public interface KeyExtractor<ITEM, KEY> {
    KEY key();
}
