package com.obvanex.appcloud.core.options;

/**
 * Text settings. textSize defaults to 12, and the others are unset.
 */
public final class TextStyle {
    public String text;
    public int textColor;
    public int textSize = 12;
}
