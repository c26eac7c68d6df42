/*
 * Stand-in for ffmpeg4android's helpers (the library can't be had here). Its licence check stays
 * in force: no key is made or shipped, and it verifies none, so it always answers invalid.
 */
package com.netcompss.ffmpeg4android;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class GeneralUtils {

	/** Starts the line that LoadJNI adds to the log with ffmpeg's exit code. */
	public static final String EXIT_CODE = "ffmpeg exit code: ";
	private static final String LICENSE_FILE = "ffmpeglicense.lic";

	public static void copyLicenseFromAssetsToSDIfNeeded(Context context, String folder) {
		copyAssetIfNeeded(context, LICENSE_FILE, folder);
	}

	public static void copyDemoVideoFromAssetsToSDIfNeeded(Context context, String folder) {
		copyAssetIfNeeded(context, "in.mp4", folder);
	}

	/** 0 for a valid licence; -1 with no licence file in the folder, -2 for one it can't verify. */
	public static int isLicenseValid(Context context, String folder) {
		return new File(folder, LICENSE_FILE).exists() ? -2 : -1;
	}

	/** @deprecated commands are passed to LoadJNI.run as they are. */
	@Deprecated
	public static String[] utilConvertToComplex(String[] command) {
		return command.clone();
	}

	/** Copies the file into the folder; a file already in that folder is left whole. */
	public static void copyFileToFolder(String filePath, String folder) {
		File source = new File(filePath);
		File target = new File(folder, source.getName());
		try {
			if (source.isFile() && !target.getCanonicalFile().equals(source.getCanonicalFile())) {
				copy(new FileInputStream(source), target);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** The status that the exit code recorded at the log's end gives. */
	public static String getReturnCodeFromLog(String logPath) {
		String code = ProgressCalculator.exitCode(logPath);
		if ("0".equals(code)) {
			return "Transcoding Status: Finished OK";
		}
		return "Transcoding Status: Failed" + (code == null ? "" : " (exit code " + code + ")");
	}

	static String readLog(String logPath) {
		try {
			return new String(Files.readAllBytes(new File(logPath).toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return "";
		}
	}

	private static void copyAssetIfNeeded(Context context, String asset, String folder) {
		File target = new File(folder, asset);
		if (target.exists()) {
			return;
		}
		try {
			copy(context.getAssets().open(asset), target);
		} catch (IOException e) {
			// No such asset: nothing to copy.
		}
	}

	private static void copy(InputStream in, File target) throws IOException {
		try (InputStream input = in) {
			Files.copy(input, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
