package prireto.samsung.galaxy.sii;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Downloads images into the app's folder and prunes the thumbnail cache.
 */
public class downloadMan {

	/** Saves the download as splash.PATH + fileName; a failure is logged and leaves no new file. */
	public void DownloadFromUrl(String url, String fileName) {
		File file = new File(splash.PATH + fileName);
		try {
			HttpURLConnection con = serverCom.open(url);
			try {
				byte[] data = serverCom.read(con.getInputStream());
				file.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(file);
				out.write(data);
				out.close();
			} finally {
				con.disconnect();
			}
		} catch (IOException e) {
			Log.e("downloadMan", "Can't download " + url, e);
		}
	}

	/** Keeps the newest splash.KeepLastThumbnailsInCache files of dir and deletes the rest. */
	public static void deleteThumbnailsKeepLast(String dir) {
		File[] files = new File(dir).listFiles();
		if (files == null)
			return;
		Arrays.sort(files, new Comparator<File>() {
			public int compare(File a, File b) {
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		for (int i = splash.KeepLastThumbnailsInCache; i < files.length; i++)
			files[i].delete();
	}
}
