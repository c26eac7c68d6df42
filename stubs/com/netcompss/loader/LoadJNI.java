/*
 * Stand-in for ffmpeg4android's loader (the library can't be had here): it runs the command with
 * the machine's ffmpeg, writes ffmpeg's output to vk.log in the work folder and records the exit
 * code at its end.
 */
package com.netcompss.loader;

import android.content.Context;

import com.netcompss.ffmpeg4android.CommandValidationException;
import com.netcompss.ffmpeg4android.GeneralUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoadJNI {

	private Process process;

	/** Runs the command and waits for it; its first word must be "ffmpeg". */
	public void run(String[] command, String workFolder, Context context)
			throws CommandValidationException {
		if (command.length < 2 || !"ffmpeg".equals(command[0])) {
			throw new CommandValidationException();
		}
		File log = new File(workFolder, "vk.log");
		List<String> args = new ArrayList<String>(Arrays.asList(command));
		args.add(1, "-nostdin");
		int exitCode;
		try {
			synchronized (this) {
				process = new ProcessBuilder(args).redirectErrorStream(true)
						.redirectOutput(log).start();
			}
			exitCode = process.waitFor();
		} catch (IOException | InterruptedException e) {
			exitCode = -1;
		}
		try (FileWriter writer = new FileWriter(log, true)) {
			writer.write("\n" + GeneralUtils.EXIT_CODE + exitCode + "\n");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Stops the running command. */
	public synchronized void fExit(Context context) {
		if (process != null) {
			process.destroy();
		}
	}
}
