/*
 * Runs cat on cpu0's cpufreq max-frequency file and collects its output in 24-byte chunks. Returns
 * the trimmed text, or "N/A" when an IOException is thrown.
 */
package com.mividex.driver.cpu;

import java.io.IOException;
import java.io.InputStream;

public final class CpuFreqReader {

	public static String readMaxFrequency() {
		String maxfreq = "N/A";
		try {
			String[] command = new String[] { "/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq" };
			ProcessBuilder builder = new ProcessBuilder(command);
			Process process = builder.start();
			InputStream inputStream = process.getInputStream();
			// Cleared so chunks can be appended; empty stdout yields an empty string.
			maxfreq = "";

			try {
				byte[] buffer = new byte[24];
				int n;
				while ((n = inputStream.read(buffer)) != -1) {
					maxfreq += new String(buffer, 0, n);
				}
			} finally {
				process.destroy();
				inputStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			maxfreq = "N/A";
		}
		return maxfreq.trim();
	}
}
