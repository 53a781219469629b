package com.obvanex.appcloud.core.options;

/**
 * angle starts at -1. dialog is fixed at construction.
 */
public final class AnimationSpec {
    public float angle;
    public float fromScale;
    public float toScale;
    public int type;
    final DialogOptions dialog;

    public AnimationSpec(DialogOptions dialog) {
        this.dialog = dialog;
        this.angle = -1.0f;
    }
}
