package com.obvanex.appcloud.bridge;

/**
 * Screen sizes
 */
enum ScreenSize {
    /**
     * Set only by ImageUtil.updateScreenSize.
     */
    NORMAL, LARGE, SMALL
}
