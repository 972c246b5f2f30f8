package com.rentevo.lib.utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/* The device's memory as /proc/meminfo tells it. */
public class MemoryStat {
	private long memTotal = 0;

	public void readMemInfo() {
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"));
			try {
				for (String line = reader.readLine(); line != null; line = reader.readLine()) {
					if (line.startsWith("MemTotal:")) {
						// "MemTotal:  1024000 kB"
						memTotal = Long.parseLong(line.replaceAll("[^0-9]", "")) * 1024L;
						break;
					}
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			Logger.debug("readMemInfo: " + e);
		}
	}

	public long getMemTotal() {
		return memTotal;
	}
}
