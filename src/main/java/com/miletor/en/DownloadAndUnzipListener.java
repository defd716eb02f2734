package com.miletor.en;

/**
 * Follows a zip download: progress in percent, then the end of the download and of the
 * extraction.
 */
public interface DownloadAndUnzipListener {

	void progress(int percent);

	void downloadedCompleted();

	void unzippingCompleted();
}
