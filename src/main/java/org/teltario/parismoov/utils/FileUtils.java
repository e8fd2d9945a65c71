package org.teltario.parismoov.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.channels.FileChannel;

import org.apache.http.util.ByteArrayBuffer;

@SuppressWarnings("ucd")
public class FileUtils {

	/**
	 * Enregistre en JPEG dans le repertoire de l'application la bitmap lue
	 * depuis le stream.
	 */
	public static void saveImageToFile(Activity myActivity, InputStream is,
			String filename) throws IOException {
		// decodeStream returns null for undecodable data, and compress then throws
		// NullPointerException. The JPEG quality is 90 on a 0-100 scale.
		Bitmap bm = BitmapFactory.decodeStream(is);
		FileOutputStream fos = myActivity.openFileOutput(filename,
				Context.MODE_PRIVATE);
		bm.compress(Bitmap.CompressFormat.JPEG, 90, fos);
		fos.close();
	}

	/**
	 * Enregistre dans le repertoire propre à l'application un fichier.
	 */
	public static void saveFileData(String filename, String data, Context con)
			throws IOException {
		// MODE_PRIVATE replaces any existing file of that name. getBytes uses the platform default
		// charset.
		FileOutputStream fos = con.openFileOutput(filename,
				Context.MODE_PRIVATE);
		fos.write(data.getBytes());
		fos.close();
	}

	/**
	 * Enregistre dans le repertoire propre à l'application un fichier.
	 */
	public static void saveFileData(String filename, InputStream fis, Context con)
			throws IOException {
		FileOutputStream fos = con.getApplicationContext().openFileOutput(
				filename, Context.MODE_PRIVATE);
		byte[] buf = new byte[1024];
		int len;
		// Closes both streams at the end, including the caller's input stream.
		while ((len = fis.read(buf)) > 0) {
			fos.write(buf, 0, len);
		}
		fos.close();
		fis.close();
	}

	/**
	 * Renvoi la chaine de caractère correspondante au contenu d'un fichier.
	 * 
	 * @param fileName
	 *            - Le nom du fichier.
	 * @param con
	 *            - Le contexte du programme.
	 * @return String : la chaine de caractère associée au contenu du fichier.
	 * @throws IOException
	 */
	public static String readFileData(String fileName, Context con)
			throws IOException {
		FileInputStream fin = con.openFileInput(fileName);
		return readStream(fin);
	}

	public static boolean fileExist(String fileName, Context con) {
		boolean fileExist;
		try {
			FileInputStream fin = con.openFileInput(fileName);
			// True only when the file exists and holds at least one byte; an empty file counts as
			// missing.
			fileExist = fin.read() != -1;
			fin.close();
		} catch (IOException e) {
			fileExist = false;
		}
		return fileExist;
	}

	/**
	 * Extrait la chaine de caractère correspondante au contenu d'un fichier.
	 * 
	 * @param is
	 *            - Le stream.
	 * @return chaine String : la chaine de caractère associée au contenu du
	 *         fichier.
	 * @throws IOException
	 */
	public static String readStream(InputStream is) throws IOException {
		StringBuffer strContent = new StringBuffer("");
		while (true) {
			// Each byte becomes one char, so multi-byte UTF-8 text is not reassembled. For
			// example, 'é' (0xC3 0xA9) comes out as two chars. The stream is closed at the end.
			int ch = is.read();
			if (ch == -1)
				break;
			strContent.append((char) ch);
		}
		is.close();
		return strContent.toString();
	}

	public static String readUtf8Stream(InputStream inputStream)
			throws IOException {
		// The buffer starts at 50 bytes and grows as needed. Unlike readStream, this leaves the
		// stream open.
		BufferedInputStream bis = new BufferedInputStream(inputStream);
		ByteArrayBuffer baf = new ByteArrayBuffer(50);
		int current = 0;
		while ((current = bis.read()) != -1) {
			baf.append(current);
		}
		return new String(baf.toByteArray(), "UTF-8");
	}

	/**
	 * Decodes a stream whose bytes are shifted by a counter going back and
	 * forth between 1 and 100.
	 */
	public static String readEncStream(InputStream inputStream)
			throws IOException {
		BufferedInputStream bis = new BufferedInputStream(inputStream);
		ByteArrayBuffer baf = new ByteArrayBuffer(50);
		KeyGenHelper k = new KeyGenHelper();
		// nextStep runs before getDec, so the first byte is shifted by 1, e.g. 101 gives 100. The
		// shift then runs 1 to 100, 99 down to 1, 2 up to 100, so after the first run the cycle is
		// 198 bytes. append keeps only the low 8 bits, so 10 - 20 = -10 is stored as 0xF6.
		while ((k.current = bis.read()) != -1) {
			k = nextStep(k);
			baf.append(k.getDec());
		}
		return new String(baf.toByteArray(), "UTF-8");
	}

	/**
	 * Converts a string to a UTF-8 encoded input stream.
	 */
	public static InputStream getUtfInputStreamFromString(String in) {
		InputStream is = null;
		// Every Java platform supports UTF-8, so the catch is not expected to run. A null argument
		// throws NullPointerException.
		try {
			is = new ByteArrayInputStream(in.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return is;
	}

	private static KeyGenHelper nextStep(KeyGenHelper state) {
		if (state.ascending)
			++state.count;
		else
			--state.count;
		// Turns around right after reaching 1 or 100, so each end value is used once per pass and
		// never twice in a row.
		if (!state.ascending && state.count == 1) {
			state.ascending = !state.ascending;
		}
		if (state.ascending && state.count == 100) {
			state.ascending = !state.ascending;
		}
		return state;
	}

	/**
	 * Provide android way to handle file copy from one file to another.
	 * 
	 * @throws IOException
	 */
	public static void copyFile(String src, String dst, Context app)
			throws IOException {
		FileInputStream srcFIS = app.openFileInput(src);
		// MODE_PRIVATE truncates an existing destination before copying.
		FileOutputStream dstFOS = app.openFileOutput(dst, Context.MODE_PRIVATE);
		copyFile(srcFIS, dstFOS);
	}

	/**
	 * copy from src to dst
	 * 
	 * @throws IOException
	 */
	public static void copyFile(FileInputStream src, FileOutputStream dst)
			throws IOException {
		FileChannel inChannel = src.getChannel();
		FileChannel outChannel = dst.getChannel();

		try {
			inChannel.transferTo(0, inChannel.size(), outChannel);
		} finally {
			// Closing a channel also closes the stream it came from.
			if (inChannel != null)
				inChannel.close();
			if (outChannel != null)
				outChannel.close();
		}
	}
}
