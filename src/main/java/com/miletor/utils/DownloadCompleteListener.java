package com.miletor.utils;

/**
 * Told once when a background download ends.
 */
public interface DownloadCompleteListener {

	void success();

	void exception(Exception e);
}
