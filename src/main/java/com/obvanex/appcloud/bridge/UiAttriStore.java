/*
 * Keeps a list of URL-keyed attribute strings as KeyValuePair items, loaded once into the
 * singleton from uiAttri.xml in the app's root storage folder. The list is written back only by
 * saveItems. The constructor sets cacheDir before loading because the file path is built from it.
 * The XML form is an items element holding item elements with url and attribute attributes, and
 * putItem and getItem work on the in-memory list under the instance lock.
 */
package com.obvanex.appcloud.bridge;

import android.content.Context;
import android.util.Xml;

import com.obvanex.appcloud.core.appui.beans.KeyValuePair;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * UI Attri 管理器
 */
public final class UiAttriStore {
	private static UiAttriStore sInstance;

	private List items;// 属性条目列表
	private Context context;
	/**
	 * This field is static but set by the constructor; openItemsStream and saveToFile both build
	 * the file path from it.
	 */
	public static String cacheDir = null;
	public static String FILE_NAME = "uiAttri.xml";// 文件名

	private UiAttriStore(Context context) {
		this.context = context.getApplicationContext();
		cacheDir = StoragePaths.getSubDir(this.context, "");
		// 从文件当中加载数据
		items = loadItems();
	}

	/**
	 * 取得单例
	 */
	public static UiAttriStore getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new UiAttriStore(context);
		}
		return sInstance;
	}

	/**
	 * Writes one item element per pair, taking url from the key and attribute from the value, each
	 * via toString. Any serializer failure is printed and leaves the output partial.
	 */
	private static String writeItems(List items, Writer writer) {
		String xml = null;

		XmlSerializer serializer = Xml.newSerializer();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "items");
			for (Iterator it = items.iterator(); it.hasNext();) {
				KeyValuePair item = (KeyValuePair) it.next();
				serializer.startTag("", "item");// 增加tag
				serializer.attribute("", "url", item.getKey().toString());// 增加url属性
				serializer.attribute("", "attribute", item.getValue()
						.toString());// 增加attribute属性
				serializer.endTag("", "item");// 结束tag
			}
			serializer.endTag("", "items");
			serializer.endDocument();

			xml = writer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return xml;
	}

	private static List readItems(InputStream in) {
		ArrayList itemList = null;
		KeyValuePair item = null;
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(in, "UTF-8");
			// An item is collected between its start and end tags; all other tags are ignored.
			for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser
					.next()) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					itemList = new ArrayList();
					break;
				case XmlPullParser.START_TAG:
					if (parser.getName().equalsIgnoreCase("item")) {
						item = new KeyValuePair();
						String url = parser.getAttributeValue(null, "url");
						// A missing attribute is stored as a single space, not null.
						if (null == url)
							url = " ";
						item.setKey(url);
						String attri = parser
								.getAttributeValue(null, "attribute");
						if (null == attri)
							attri = " ";
						item.setValue(attri);
					}
					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equalsIgnoreCase("item")
							&& item != null) {
						itemList.add(item);
						item = null;
					}
					break;
				}
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			// Any read or parse failure discards everything read so far and returns null;
			// loadItems turns that into an empty list.
			itemList = null;
		}
		return itemList;
	}

	// 将items保存到文件当中
	private synchronized void saveToFile(List items) {
		String fullPath = cacheDir + File.separator + FILE_NAME;
		try {
			File file = new File(fullPath);
			// Each call overwrites the whole file with the current list.
			FileOutputStream out = new FileOutputStream(file);
			OutputStreamWriter outWriter = new OutputStreamWriter(out, "UTF-8");
			BufferedWriter bufWriter = new BufferedWriter(outWriter);
			writeItems(items, bufWriter);
			bufWriter.flush();
			bufWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 从文件当中载入列表的默认数据
	private synchronized List loadItems() {
		List items = new ArrayList();
		try {
			// A missing file makes openItemsStream throw, and the catch keeps the empty list
			// created above.
			items = readItems(openItemsStream());
			if (null == items) {
				items = new ArrayList();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return items;
	}

	// 打开列表文件的文件流数据
	private static InputStream openItemsStream() throws IOException {
		// Reads the whole file into memory and closes it before parsing, so the parser never holds
		// the file open.
		String fullPath = cacheDir + File.separator + FILE_NAME;
		File file = new File(fullPath);
		FileInputStream inputStream = new FileInputStream(file);
		ByteArrayInputStream byteIn;
		byte[] buffer = new byte[1024];
		int count = 0;
		ByteArrayOutputStream outBufferStream = new ByteArrayOutputStream();
		while ((count = inputStream.read(buffer)) != -1) {
			outBufferStream.write(buffer, 0, count);
		}
		byte[] content = outBufferStream.toByteArray();
		byteIn = new ByteArrayInputStream(content);
		outBufferStream.close();
		inputStream.close();
		return byteIn;
	}

	public final synchronized KeyValuePair getItem(String url) {
		KeyValuePair item = null;
		// An empty store, or a null or blank url, returns null without calling getDomain.
		if (items == null || items.size() == 0 || url == null
				|| url.trim().length() == 0)
			return item;

		// Items match by exact key equality with AppConstants.getDomain(url), so keys must be
		// stored in that same form.
		String domain = AppConstants.getDomain(url);
		for (Iterator it = items.iterator(); it.hasNext();) {
			item = (KeyValuePair) it.next();
			if (item.getKey().equals(domain))
				return item;
		}
		return null;
	}

	public final void saveItems() {
		// Persists the in-memory list; putItem alone changes nothing on disk.
		saveToFile(items);
	}

	public final synchronized void putItem(KeyValuePair item) {
		if (item == null)
			return;
		// The key is the identity: the first existing item with an equal key is removed and the
		// new item is appended at the end.
		String domain = item.getKey();
		if (items == null)
			items = new ArrayList();
		synchronized (sInstance) {
			KeyValuePair findItem = null;
			for (Iterator it = items.iterator(); it.hasNext();) {
				findItem = (KeyValuePair) it.next();
				if (findItem.getKey().equals(domain))
					break;
				findItem = null;
			}
			if (findItem != null)
				items.remove(findItem);
			items.add(item);
		}
	}
}
