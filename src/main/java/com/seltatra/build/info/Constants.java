package com.seltatra.build.info;

/**
 * Holds nothing and cannot be instantiated or subclassed.
 */
public final class Constants {

    /**
     * Empty constructor to prevent instantiation.
     */
    private Constants() {
    }
}
