package com.obvanex.appcloud.core.options;

/**
 * Four edge values, all zero until assigned.
 */
public final class Insets {
    public int bottom;
    public int left;
    public int right;
    public int top;
}
