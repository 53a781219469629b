/*
 * Opens the downloaded e-book and draws its first page when message 1 arrives; other messages are
 * ignored. It dismisses the loading dialog and allocates a front and a back screen-sized bitmap,
 * each wrapped in a canvas. It then builds a PageBuffer at the offset saved for this book, opens
 * the cached file, and hands the drawn page to the page widget. An IOException while opening or
 * drawing shows an error toast and closes the reader.
 */
package com.obvanex.appcloud.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;

import com.obvanex.appcloud.core.popup.ToastHandler;
import com.obvanex.appcloud.ebook.PageBuffer;

import java.io.File;
import java.io.IOException;

final class BitmapRenderHandler extends Handler {
	final EbookReaderActivity owner;
	
	BitmapRenderHandler(EbookReaderActivity activity) {
		owner = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		default:
			return;
		case 1:
			try {
				// The dialog is dismissed only if it is still showing; then it is forgotten, as in
				// DismissListener.
				if (owner.progressDialog != null && owner.progressDialog.isShowing()) {
					owner.progressDialog.setCancelable(true);
					owner.progressDialog.dismiss();
					owner.progressDialog = null;
				}
				owner.frontBitmap = Bitmap.createBitmap(owner.screenWidth, owner.screenHeight, Bitmap.Config.ARGB_8888);
				owner.backBitmap = Bitmap.createBitmap(owner.screenWidth, owner.screenHeight, Bitmap.Config.ARGB_8888);
				owner.frontCanvas = new Canvas(owner.frontBitmap);
				owner.backCanvas = new Canvas(owner.backBitmap);
				owner.pageBuffer = new PageBuffer(owner.screenWidth, owner.screenHeight);
				if (owner.footerFlag == 1)
					owner.pageBuffer.enableFooter();
				// The start offset is read from preferences named after the cache file and
				// defaults to 0 for an unread book. The end is set to the same offset before the
				// book opens.
				int begin = owner.readerContext.getSharedPreferences(owner.cacheFileName, Context.MODE_PRIVATE).getInt("bufBegin", 0);
				owner.pageBuffer.setBufBegin(begin);
				owner.pageBuffer.setBufEnd(begin);
				owner.pageBuffer.openBook((new StringBuilder(String.valueOf(owner.bookDir))).append(File.separator).append(owner.cacheFileName).toString(), owner.bookTitle);
				owner.pageBuffer.drawPage(owner.frontCanvas);
				// No page turn is in progress yet, so the same bitmap serves as both sides.
				owner.pageWidget.setBitmaps(owner.frontBitmap, owner.frontBitmap);
				owner.pageWidget.postInvalidate();
			} catch (IOException ioexception) {
				ioexception.printStackTrace();
				(new ToastHandler(owner.readerContext)).showToastMessage("电子书下载失败，请稍后重试!", 2000);
				owner.finish();
			}
			break;
		}
	}
}
