package cn.milatec.jni.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public class FileUtil {

	/**
	 * The UTF-8 text of the asset, or null when it can't be read.
	 */
	public static String readResFile(Context context, String name) {
		try {
			return readText(context.getAssets().open(name));
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * The UTF-8 text of a gzip-compressed asset, or null when it can't be read.
	 */
	public static String readZippedFile(Context context, String name) {
		try {
			return readText(new GZIPInputStream(context.getAssets().open(name)));
		} catch (IOException e) {
			return null;
		}
	}

	private static String readText(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
