/*
 * Plain holder of a shadow's color, its x and y offsets, and its radius.
 */
package com.obvanex.appcloud.core.options;

public final class ShadowStyle {
    public int color;
    public float dx;
    public float dy;
    public float radius;
}
