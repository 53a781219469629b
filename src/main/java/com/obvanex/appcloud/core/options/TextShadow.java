/*
 * Plain holder of public values: dx, dy and color start at 0, and nothing in the class reads its
 * fields or the owning options.
 */
package com.obvanex.appcloud.core.options;

/**
 * Text shadow of a button: blur radius, offsets and colour. radius starts at -1. options is
 * fixed at construction.
 */
public final class TextShadow {
    public float radius;
    public float dx;
    public float dy;
    public int color;
    final ButtonOptions options;

    public TextShadow(ButtonOptions options) {
        this.options = options;
        this.radius = -1.0f;
    }
}
