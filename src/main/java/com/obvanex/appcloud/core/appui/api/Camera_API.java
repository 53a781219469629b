/*
 * Bridges a JavaScript "camera" call to the system camera or an image picker, then reports the
 * result back through JavaScript callbacks. getPicture parses the request and stores the callback
 * names, target size and quality in fields. It then starts an activity whose request code encodes
 * the source. onActivityResult decodes that code, loads the bitmap, scales it with scaleBitmap,
 * Base64-encodes it into mImgData through processPicture, and calls onSuccess or failPicture.
 * Because this state lives in fields, a second getPicture before the first result arrives replaces
 * it.
 */
package com.obvanex.appcloud.core.appui.api;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.appui.clazz.UiModule;
import com.obvanex.appcloud.bridge.StoragePaths;
import com.obvanex.appcloud.bridge.ImageUtil;
import com.obvanex.appcloud.bridge.JsonUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONException;
import org.json.JSONObject;

public class Camera_API extends BaseAPI {
	public static String TAG = Camera_API.class.getSimpleName();

	public static String INTERFACE_NAME = "camera";
	/**
	 * Destination values are added to the request code as value + 1, so they must stay below 15;
	 * larger values would spill into the source part that onActivityResult recovers by dividing by
	 * 16.
	 */
	private static final int FILE_URI = 1;
	private static final int DATA_URL = 0;
	/**
	 * Base64 JPEG text left by processPicture for the next onSuccess call; it is reset to null
	 * after each success.
	 */
	private String mImgData;
	private int mQuality;
	/**
	 * Targets read by scaleBitmap; a value of zero or less means that side is derived from the
	 * other.
	 */
	private int targetWidth;
	private int targetHeight;
	/**
	 * JavaScript function names set by getPicture and used to build the javascript: calls in
	 * onSuccess and failPicture.
	 */
	public String onSuccessCall;
	public String onFailCall;
	private Uri imageUri;
	private static final int PNG = 1;
	private static final int JPEG = 0;
	private static final int PHOTOLIBRARY = 0;
	private static final int CAMERA = 1;
	private static final int SAVEDPHOTOALBUM = 2;

	public Camera_API(AppcloudActivity activity) {
		super(activity);
	}

	@Override
	public String getInterfaceName() {
		return INTERFACE_NAME;
	}

	public UiModule getNewInterface(WebView mWebView) {
		return null;
	}

	public UiModule getInheritInterface(WebView mWebView) {

		return null;
	}

	/**
	 * 拍照
	 */
	@JavascriptInterface
	public void getPicture(String data) {
		// Invalid JSON leaves json null, so the request is dropped without calling either
		// callback.
		JSONObject json = null;
		try {
			json = new JSONObject(data);
		} catch (JSONException e) {

			e.printStackTrace();
		}
		if (json != null) {
			onSuccessCall = JsonUtil.optString(json, "onSuccess", "");
			onFailCall = JsonUtil.optString(json, "onFail", "");
			int destinationType = 0;
			// Any destinationType other than "DATA_URL" (case ignored), for example "FILE_URI",
			// selects FILE_URI.
			if (JsonUtil.optString(json, "destinationType", "DATA_URL").equalsIgnoreCase("DATA_URL")) {
				destinationType = DATA_URL;
			} else {
				destinationType = FILE_URI;
			}
			int sourceType = 0;
			// Only "CAMERA" opens the camera; every other source string becomes PHOTOLIBRARY, so
			// SAVEDPHOTOALBUM is never chosen here.
			if (JsonUtil.optString(json, "sourceType", "CAMERA").equalsIgnoreCase("CAMERA")) {
				sourceType = CAMERA;
			} else {
				sourceType = PHOTOLIBRARY;
			}
			targetWidth = JsonUtil.optInt(json, "targetWidth", ImageUtil.screenWidth);
			targetHeight = JsonUtil.optInt(json, "targetHeight", ImageUtil.screenHeight);
			String encodingType = JsonUtil.optString(json, "encodingType", "JPEG");
			int encodingTypeParam = 0;
			// Only "JPEG" or "jpg" gives JPEG, and any other text gives PNG; the encoding only
			// picks the temp file name, because processPicture always compresses as JPEG.
			if (encodingType.equalsIgnoreCase("JPEG") || encodingType.equalsIgnoreCase("jpg")) {
				encodingTypeParam = JPEG;
			} else {
				encodingTypeParam = PNG;
			}
			int quality = JsonUtil.optInt(json, "quality", 100);
			if (sourceType == CAMERA) {
				takePicture(quality, destinationType, encodingTypeParam);
			} else if (sourceType == PHOTOLIBRARY
					|| sourceType == SAVEDPHOTOALBUM) {
				getImage(quality, sourceType, destinationType);
			}
		}
	}

	@JavascriptInterface
	public void failPicture(String err) {
		JSONObject json = new JSONObject();
		try {
			json.put("message", err);
			// With onFailCall "onErr" and err "Camera cancelled.", the dispatched text is
			// javascript:onErr({"message":"Camera cancelled."}).
			String func = "javascript:" + this.onFailCall + "(" + json + ")";
			mSchemaProcessing.dispatch(func, "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The camera writes to a fixed temp file, Pic.jpg or Pic.png, so each capture overwrites the
	 * previous one.
	 */
	@JavascriptInterface
	public void takePicture(int quality, int destinationType, int encodingType) {
		mQuality = quality;

		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		File file;
		if (encodingType == JPEG) {
			file = new File(StoragePaths.getSubDir(getCtx(), StoragePaths.TEMP_DIR), "Pic.jpg");
		} else {
			file = new File(StoragePaths.getSubDir(getCtx(), StoragePaths.TEMP_DIR), "Pic.png");
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		imageUri = Uri.fromFile(file);
		// 16 * 2 puts CAMERA (1) above 16; for FILE_URI the code is 34, and 34 / 16 - 1 = 1.
		getCtx().startActivityWithListener(this, intent, 16 * 2 + destinationType + 1);
		getCtx().overridePendingTransition(
				android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);

	}

	@JavascriptInterface
	public void getImage(int quality, int srcType, int returnType) {
		mQuality = quality;
		Intent intent = new Intent();
		String title = "Get Picture";
		if (srcType == SAVEDPHOTOALBUM) {
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
		} else {
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
		}
		Intent mpIntent = Intent.createChooser(intent, new String(title));
		// For PHOTOLIBRARY with DATA_URL the code is 16 * 1 + 0 + 1 = 17, which onActivityResult
		// turns back into 17 / 16 - 1 = 0.
		getCtx().startActivityWithListener(this, mpIntent,
				16 * (srcType + 1) + returnType + 1);

		getCtx().overridePendingTransition(
				android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);

	}

	@JavascriptInterface
	public void onSuccess(String fileUri, String dataUrl) {
		JSONObject json = new JSONObject();
		try {
			json.put("fileuri", fileUri);
			json.put("dataurl", dataUrl);
			String func = "javascript:" + this.onSuccessCall + "(" + json + ")";
			mSchemaProcessing.dispatch(func, "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void processPicture(Bitmap bitmap) {
		ByteArrayOutputStream jpeg_data = new ByteArrayOutputStream();
		try {
			// mImgData is set only when compress returns true; an exception is reported through
			// failPicture.
			if (bitmap.compress(Bitmap.CompressFormat.JPEG, mQuality, jpeg_data)) {
				byte[] code = jpeg_data.toByteArray();
				byte[] output = Base64.encodeBase64(code);
				String js_out = new String(output);
				mImgData = js_out;
				return;
			}
		} catch (Exception e) {
			failPicture("Error compressing image.");
		}
	}

	/**
	 * Fits the bitmap inside targetWidth by targetHeight while keeping its aspect ratio; when both
	 * targets are zero or less, the original bitmap is returned.
	 */
	public Bitmap scaleBitmap(Bitmap bitmap) {
		int newWidth = this.targetWidth;
		int newHeight = this.targetHeight;
		Bitmap resizedBitmap = null;

		int origWidth = bitmap.getWidth();
		int origHeight = bitmap.getHeight();

		if (newWidth > 0 || newHeight > 0) {
			if (newWidth > 0 && newHeight <= 0) {
				// A 4000x3000 image with targets 800 and 0 gets height 800 * 3000 / 4000 = 600.
				newHeight = (newWidth * origHeight) / origWidth;
			} else if (newWidth <= 0 && newHeight > 0) {
				newWidth = (newHeight * origWidth) / origHeight;
			} else {
				// With both targets set, the side that would overflow is shrunk: a 4000x3000 image
				// into 800x800 has origRatio 1.33 above newRatio 1.0, so the result is 800x600.
				// Equal ratios keep both targets.
				double newRatio = newWidth / (double) newHeight;
				double origRatio = origWidth / (double) origHeight;
				if (origRatio > newRatio) {
					newHeight = (newWidth * origHeight) / origWidth;
				} else if (origRatio < newRatio) {
					newWidth = (newHeight * origWidth) / origHeight;
				}
			}

			resizedBitmap = Bitmap.createScaledBitmap(bitmap, newWidth,
					newHeight, true);
		}

		return resizedBitmap != null ? resizedBitmap : bitmap;
	}

	/**
	 * 拍完照片或者从相册选择后回调
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// 拍照时图片写入imageUri，相机可能不返回intent；选图成功时才需要intent
		int srcType = (requestCode / 16) - 1;
		// Only the source part of the request code is read here; the destination part in the low
		// bits is dropped by the division.
		if (srcType == CAMERA) {

			// If camera is cancelled, return error
			if (resultCode == Activity.RESULT_CANCELED) {
				this.failPicture("Camera cancelled.");
				return;
			} else if (resultCode == Activity.RESULT_OK) {
				try {
					Bitmap bitmap = null;
					try {
						// The camera normally writes to imageUri; if that file is missing, the
						// bitmap is read from the returned intent's data instead.
						bitmap = android.provider.MediaStore.Images.Media
								.getBitmap(getCtx().getContentResolver(),
										imageUri);
					} catch (FileNotFoundException e) {
						try {
							Uri uri = intent.getData();
							InputStream in = getCtx().getContentResolver()
									.openInputStream(uri);
							bitmap = BitmapFactory.decodeStream(in);
							in.close();
						} catch (Exception ez) {
							this.failPicture("Error capturing image.");

							e.printStackTrace();
							return;
						}
					}
					if (bitmap == null) {
						this.failPicture("Error capturing image.");
						return;
					}
					Bitmap scaledBitmap = scaleBitmap(bitmap);

					// Send Base64 output back to Javascript and handle
					// cleanup
					processPicture(scaledBitmap);
					// Save image to photo album
					ContentValues values = new ContentValues();
					// The scaled image is saved as a new MediaStore JPEG entry. Internal storage
					// is tried only when the external insert throws UnsupportedOperationException.
					values.put(
							android.provider.MediaStore.Images.Media.MIME_TYPE,
							"image/jpeg");
					Uri uri = null;
					try {
						uri = this.getCtx().getContentResolver().insert(
								android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								values);
					} catch (UnsupportedOperationException e) {
						System.out
								.println("Can't write to external media storage.");
						try {
							uri = this.getCtx().getContentResolver().insert(
									android.provider.MediaStore.Images.Media.INTERNAL_CONTENT_URI,
									values);
						} catch (UnsupportedOperationException ex) {
							System.out
									.println("Can't write to internal media storage.");
							this.failPicture("Error capturing image - no media storage found.");
							return;
						}
					}

					OutputStream os = this.getCtx().getContentResolver()
							.openOutputStream(uri);
					// The album copy uses the same JPEG quality as the Base64 data.
					scaledBitmap.compress(Bitmap.CompressFormat.JPEG, mQuality,
							os);
					os.close();

					// onSuccess receives the new MediaStore URI, not imageUri; mImgData is cleared
					// afterwards so a later result cannot reuse it.
					onSuccess(uri.toString(), mImgData);
					mImgData = null;

					// Recycled only after both compress calls, because a recycled bitmap can no
					// longer be drawn or compressed.
					scaledBitmap.recycle();
					scaledBitmap = null;
					System.gc();
				} catch (IOException e) {
					e.printStackTrace();
					this.failPicture("Error capturing image.");
					return;
				}
			}

			else {
				this.failPicture("Did not complete!");
			}
		} else if (srcType == PHOTOLIBRARY || srcType == SAVEDPHOTOALBUM) {

			// If image available
			if (resultCode == Activity.RESULT_OK && intent != null) {
				// The picked image's own URI is returned as fileuri; unlike the camera path,
				// nothing is written to the MediaStore.
				Uri uri = intent.getData();
				ContentResolver resolver = getCtx().getContentResolver();
				try {
					InputStream in = resolver.openInputStream(uri);
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();

					bitmap = scaleBitmap(bitmap);

					processPicture(bitmap);

					bitmap.recycle();
					bitmap = null;
				} catch (IOException e) {
					e.printStackTrace();
					failPicture("Error retrieving image.");
					return;
				}
				this.onSuccess(uri.toString(), mImgData);
				mImgData = null;
			} else if (resultCode == Activity.RESULT_CANCELED) {
				failPicture("Selection cancelled.");
			} else {
				failPicture("Selection did not complete!");
			}
		}

	}

}
