/*
 * Plain holder of four int edge values: left, top, bottom and right.
 */
package com.obvanex.appcloud.core.options;

public final class Insets {
    public int left;
    public int top;
    public int bottom;
    public int right;
}
