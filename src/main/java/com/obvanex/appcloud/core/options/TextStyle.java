package com.obvanex.appcloud.core.options;

/**
 * Font settings: family name, size and Typeface style. textSize defaults to 12, and the others
 * are unset.
 */
public final class TextStyle {
    public String family;
    public int style;
    public int textSize = 12;
}
