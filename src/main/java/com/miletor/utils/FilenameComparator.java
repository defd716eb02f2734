package com.miletor.utils;

import java.util.Comparator;

/**
 * Orders file names alphabetically, ignoring case.
 */
public class FilenameComparator implements Comparator<String> {

	@Override
	public int compare(String lhs, String rhs) {
		return lhs.compareToIgnoreCase(rhs);
	}
}
