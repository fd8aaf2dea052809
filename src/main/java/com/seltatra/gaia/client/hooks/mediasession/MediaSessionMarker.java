/*
 * An empty final class in the media-session hook package, with no fields, methods or behavior.
 */
package com.seltatra.gaia.client.hooks.mediasession;

public final class MediaSessionMarker {
}
