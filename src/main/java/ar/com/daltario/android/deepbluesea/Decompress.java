/*
 * Extracts each entry of a zip file under the target folder, making missing directories, and after
 * each file reports the running byte total to the unzip task. It returns true once every entry is
 * written, or logs and returns false on the first I/O error; files already written stay on disk.
 */
package ar.com.daltario.android.deepbluesea;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

// Unpacks a zip under a folder, reporting the bytes written to the unzip task
public class Decompress {
	private String zipFile;
	private String location;
	private Splash.UnzipFilesTask task;

	public Decompress(String zipFile, String location, Splash.UnzipFilesTask task) {
		this.zipFile = zipFile;
		this.location = location;
		this.task = task;
	}

	public boolean unzip() {
		int written = 0;
		byte[] buffer = new byte[8192];
		try (ZipFile zip = new ZipFile(zipFile)) {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File f = new File(location, entry.getName());
				if (entry.isDirectory()) {
					f.mkdirs();
					continue;
				}
				f.getParentFile().mkdirs();
				try (InputStream in = zip.getInputStream(entry); FileOutputStream out = new FileOutputStream(f)) {
					for (int n; (n = in.read(buffer)) > 0; ) {
						out.write(buffer, 0, n);
						written += n;
					}
				}
				// The total is cumulative: two 4-byte files report 4, then 8. Directory entries
				// report nothing. The int total would wrap after 2^31-1 bytes.
				task.progress(written);
			}
			return true;
		} catch (IOException e) {
			Log.e("Decompress", "unzip failed: " + zipFile, e);
			return false;
		}
	}
}
