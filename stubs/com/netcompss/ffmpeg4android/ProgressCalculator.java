/*
 * Stand-in for ffmpeg4android's progress reader (the library can't be had here): it reads
 * ffmpeg's log as the run goes.
 */
package com.netcompss.ffmpeg4android;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProgressCalculator {

	private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+\\.?\\d*)");
	private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+\\.?\\d*)");
	private static final Pattern EXIT = Pattern.compile(GeneralUtils.EXIT_CODE + "(-?\\d+)");

	private final String logPath;
	private double durationSeconds;

	public ProgressCalculator(String logPath) {
		this.logPath = logPath;
	}

	/** ffmpeg's time= as a percentage of the input's Duration:, 0 while unknown, 100 once ended. */
	public int calcProgress() {
		String log = GeneralUtils.readLog(logPath);
		if (EXIT.matcher(log).find()) {
			return 100;
		}
		if (durationSeconds == 0) {
			durationSeconds = lastSeconds(DURATION.matcher(log));
		}
		double time = lastSeconds(TIME.matcher(log));
		return durationSeconds == 0 ? 0 : (int) (time * 100 / durationSeconds);
	}

	public void initCalcParamsForNextInter() {
		durationSeconds = 0;
	}

	/** The exit code recorded at the log's end, or null while there is none. */
	static String exitCode(String logPath) {
		Matcher matcher = EXIT.matcher(GeneralUtils.readLog(logPath));
		return matcher.find() ? matcher.group(1) : null;
	}

	private static double lastSeconds(Matcher matcher) {
		double seconds = 0;
		while (matcher.find()) {
			seconds = Integer.parseInt(matcher.group(1)) * 3600 + Integer.parseInt(matcher.group(2)) * 60
					+ Double.parseDouble(matcher.group(3));
		}
		return seconds;
	}
}
