/*
 * Defers a bounds change for a MultiTouchView: the four edges are captured at construction and
 * passed to setBound only when run() executes, on whichever thread runs it.
 */
package com.obvanex.appcloud.core.appui.clazz;

final class FrameUpdateTask implements Runnable {
    final MultiTouchView view;
    final int left;
    final int top;
    final int right;
    final int bottom;

    FrameUpdateTask(MultiTouchView multitouchview, int l, int t, int r, int b) {
        view = multitouchview;
        left = l;
        top = t;
        right = r;
        bottom = b;
    }

    @Override
    public final void run() {
        view.setBound(left, top, right, bottom);
    }
}
