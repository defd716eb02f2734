package com.miletor.utils;

/**
 * One zip to download: its URL, the prefix given to its extracted files, the preference key set
 * once it is extracted (may be null) and the language subfolder it goes to (null for the base
 * folder).
 */
public class DownloadInfo {

	private final String fileUrl;
	private final String filePrefix;
	private final String key;
	private final String subfolder;

	public DownloadInfo(String fileUrl, String filePrefix, String key, String subfolder) {
		this.fileUrl = fileUrl;
		this.filePrefix = filePrefix;
		this.key = key;
		this.subfolder = subfolder;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public String getFilePrefix() {
		return filePrefix;
	}

	public String getKey() {
		return key;
	}

	public String getSubfolder() {
		return subfolder;
	}
}
