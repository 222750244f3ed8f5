package com.mivorio.dev736739.app824065.ads;

/**
 * Where a banner sits. Part of the ad stand-in (see AdBanner).
 */
public enum AdPlacement {
    CONTENT
}
