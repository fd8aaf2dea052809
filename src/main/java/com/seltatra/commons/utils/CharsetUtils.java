package com.seltatra.commons.utils;

import java.nio.charset.Charset;

/**
 * The charset the commons helpers encode text with.
 */
public final class CharsetUtils {

    public static final Charset charset = Charset.forName("UTF-8");

    private CharsetUtils() {
    }
}
