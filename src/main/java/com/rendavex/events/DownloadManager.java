/*
 * Downloads one URL into the data folder. The body is copied to a ".part" file, then moved over
 * the real name, so a download that fails part way does not replace a file that is already there.
 */
package com.rendavex.events;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class DownloadManager {
	// the app's data folder, R.string.dataPath
	private static final String PATH = "/data/data/com.rendavex.events/";

	/** Stores what url returns as fileName in the data folder; a failed request leaves the old file alone. */
	public void DownloadFromUrl(String url, String fileName) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			// Any reply other than 200, redirects included, is logged and skipped.
			if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e("DownloadManager", url + ": " + c.getResponseCode());
				c.disconnect();
				return;
			}
			// Creates the folder on an empty device; does nothing if it exists.
			new File(PATH).mkdirs();
			File part = new File(PATH + fileName + ".part");
			InputStream in = c.getInputStream();
			Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
			in.close();
			// The old file is replaced only after the copy has finished.
			Files.move(part.toPath(), new File(PATH + fileName).toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			Log.e("DownloadManager", url + ": " + e);
		}
	}
}
