/*
 * Plain holder of border width, corner radius and optional insets, which are null by default.
 */
package com.obvanex.appcloud.core.options;

public final class BorderStyle {
    public Insets insets = null;
    public int width;
    public int radius;
}
