/*
 * Plain holder of public fields with no behaviour; the constructor ignores its Context, so every
 * string starts null and every flag 0 until a caller fills them in.
 */
package com.obvanex.appcloud.core.options;

import android.content.Context;

/**
 * E-book options read by EbookLauncher: book address and title, footer page flag, and the
 * client-download and book-link buttons (href, text, show flag) at the end of the book.
 */
public final class BookConfig {
    public String bookUrl;
    public String bookTitle;
    public int showFooterPage;
    public String clientDownloadButton;
    public String clientDownloadButtonText;
    public int showClientDownloadBtn;
    public String bookLinkButton;
    public String bookLinkButtonText;
    public int showLinkButton;

    public BookConfig(Context context) {
    }
}
