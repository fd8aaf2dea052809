package com.seltatra.commons.index;

/**
 * Gives the key an item is indexed under.
 */
public interface KeyExtractor<ITEM, KEY> {
    KEY key(ITEM item);
}
