/*
 * Static helpers that keep the app's files on external storage, under a "fiftylanguages" folder
 * below the storage root, plus a hidden start-count file and a log file at the root itself. Path
 * builders create folders on demand, and the per-language subfolders also get a .nomedia marker.
 * Other methods list, delete and check those files, and download single files either blocking or
 * through an AsyncTask. The zip routines keep each downloaded archive as a cache next to the
 * lesson files and reuse or refresh it, extract its entries into the root or a language subfolder,
 * report progress to a DownloadAndUnzipListener, poll a Canceller between steps, and pass each
 * target through checkInside. The static flags and downloadingWhat are shared state:
 * downloadAndExtractZippedMp3File sets and clears them, and other code reads them through the
 * getters.
 */
package com.miletor.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.miletor.en.DownloadAndUnzipListener;
import com.miletor.en.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * Holds no instance state; every member is static, so the download flags below are shared by every
 * caller in the process.
 */
public class FileUtils {

    /**
     * Kept at the storage root itself, not inside the fiftylanguages folder, so deleting that
     * folder leaves the stored start count alone.
     */
    private static final String CTR_FILE_NAME = ".ctr";
    private static final String LOG_FILE_NAME = "fiftyLang.txt";

    /**
     * Declared as long so the available-space getters divide in long arithmetic. SIZE_GB is 1024 ×
     * 1024 × 1024 = 1073741824.
     */
    public static final long SIZE_KB = 1024L;
    public static final long SIZE_MB = SIZE_KB * 1024L;
    public static final long SIZE_GB = SIZE_MB * 1024L;

    /**
     * Resolved once, when the class loads; every path built in this class starts from this
     * directory.
     */
    public static final File ROOT = Environment.getExternalStorageDirectory();
    public static final File LOG_FILE = new File(ROOT, LOG_FILE_NAME);

    /**
     * The two flags and downloadingWhat are written only by downloadAndExtractZippedMp3File, which
     * clears all three on both normal and exceptional exit. Outside code reads them through the
     * getters.
     */
    private static boolean isDownloadingLessons = false;
    private static boolean isExtractingLessons = false;
    private static String downloadingWhat = null;

    /**
     * Reads the whole file in 128-byte chunks and parses the text as base 16. It returns 0 when
     * the file is absent, and also when reading or parsing throws, for example on empty or non-hex
     * text, so a caller cannot tell a stored 0 from a failure.
     */
    public static int getStartCount() {
        int startCount = 0;
        try {
            File file = new File(ROOT, CTR_FILE_NAME);
            if (file.exists()) {
                byte[] buffer = new byte[128];
                int len;
                FileInputStream fis = new FileInputStream(file);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                while ((len = fis.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }
                fis.close();
                // new String uses the platform charset, which is fine because setStartCount writes
                // only ASCII hex digits. Example: the text "1f" parses to 31.
                startCount = Integer.parseInt(new String(baos.toByteArray()), 16);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return startCount;
    }

    /**
     * Overwrites the file with the hex form of the value, for example 31 becomes "1f", which is
     * the format getStartCount parses back. Failures are printed and swallowed, so the caller gets
     * no error.
     */
    public final static void setStartCount(int startCount) {
        try {
            File file = new File(ROOT, CTR_FILE_NAME);
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(Integer.toHexString(startCount).getBytes());
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public final static File getLogFile() {
        return LOG_FILE;
    }

    /**
     * Places an empty .nomedia file in the fiftylanguages folder; Android media scanning skips
     * folders that contain one. An existing file is left as it is, and failures are only printed.
     */
    public final static void makeDirectoryNomedia(Context context) {
        try {
            File file = getFiftyLangFile(".nomedia", context);
            if (!file.exists()) {
                File parent = file.getParentFile();
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the path of one lesson mp3 for the current learning language, in that language's
     * subfolder, which is created on demand. It returns null when there is no learning-language
     * code.
     */
    public final static File getLocalFile(Context context, int index) {
        String learingCode = Utils.getLearingLanguageCode();
        String fileName = getFileName(context, learingCode, index);
        if (fileName != null) {
            return getFiftyLangFile(context, learingCode, fileName);
        }
        return null;
    }

    public final static String getFileName(Context context, String learingCode, int index) {
        String fileName = null;
        if (learingCode != null) {
            // index is zero-based and the name is one-based and padded to four digits. For
            // example, code "de" with index 0 gives "de-B0001.mp3", and index 41 gives
            // "de-B0042.mp3". Locale.ENGLISH keeps the digits ASCII on any device locale.
            fileName = String.format(Locale.ENGLISH, learingCode + "-B%04d.mp3", (index + 1));
        }
        return fileName;
    }

    /**
     * Creates the fiftylanguages folder if it is missing, then resolves the name inside it. A null
     * name, or an exception, gives null. Callers often pass a name with a leading "/" taken from a
     * URL; java.io.File(parent, child) still resolves it under the folder, so "/de.zip" becomes
     * fiftylanguages/de.zip.
     */
    public final static File getFiftyLangFile(String fileName, Context context) {
        File fiftyLangFile = null;
        try {
            File folder = new File(ROOT, "fiftylanguages/");
            if (!folder.exists()) {
                folder.mkdirs();
            }
            if (folder != null && fileName != null) {
                fiftyLangFile = new File(folder, fileName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fiftyLangFile;
    }

    /**
     * Resolves a file inside fiftylanguages/<sFolderName>. The .nomedia marker is created only in
     * the same call that creates the folder, so a folder that already exists without one does not
     * get it here.
     */
    public final static File getFiftyLangFile(Context context, String sFolderName, String sFileName) {
        File fiftyLangFile = null;
        try {
            File folder = new File(ROOT, "fiftylanguages/" + sFolderName + "/");
            if (!folder.exists()) {
                folder.mkdirs();
                File nomedia = new File(folder, ".nomedia");
                if (!nomedia.exists()) {
                    nomedia.createNewFile();
                }
            }
            if (folder != null && sFileName != null) {
                fiftyLangFile = new File(folder, sFileName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fiftyLangFile;
    }

    /**
     * Resolves both paths canonically, so ".." segments and symlinks are followed before the
     * prefix test. The separator is appended so that a sibling such as "fiftylanguages/en2" does
     * not pass as inside "fiftylanguages/en". A null file is returned unchanged. The ZipException
     * reaches the ZipException handlers in downloadAndExtractZippedFiles, which delete the bad zip
     * and throw.
     */
    private static File checkInside(File folder, File file) throws IOException {
        if (file != null) {
            String folderPath = folder.getCanonicalPath() + File.separator;
            if (!file.getCanonicalPath().startsWith(folderPath)) {
                throw new ZipException("Zip entry outside of target folder: " + file.getPath());
            }
        }
        return file;
    }

    /**
     * Blocking download of one lesson into the path from getLocalFile. With no learning-language
     * code that path is null and the write throws.
     */
    public static File downloadLessonFile(Context context, int index) throws Exception {
        File target = getLocalFile(context, index);
        downloadFile(context, target, Constants.getLessonFileURL(index));
        return target;
    }

    /**
     * Blocking, so it must not run on Android's main thread. The whole response is held in memory
     * before it is written. When offline it throws an exception whose message is the go-online
     * text from StringUtils.
     */
    public static void downloadFile(Context context, File target, String url) throws Exception {
        if (Utils.isDeviceOnline(context)) {
            byte[] data = HttpUtils.getHttpResponse(url);
            FileOutputStream fos = new FileOutputStream(target);
            fos.write(data);
            fos.close();
        } else {
            throw new Exception(StringUtils.getStringGoOnline());
        }
    }

    /**
     * The file name is appended as given, without URL encoding.
     */
    public final static String getAnthemFileURL(String fileName) {
        return "https://www.lesson-audio.example/anthems/" + fileName;
    }

    /**
     * The network read and file write run in doInBackground off the main thread. The outcome
     * reaches the listener in onPostExecute on the main thread. Unlike the blocking overload, this
     * one does no online check, so offline failures arrive through listener.exception. A null
     * listener means the result is dropped.
     */
    public static void downloadFile(Context context, final File target,
            final DownloadCompleteListener downloadCompleteListener, final String url) {
        new AsyncTask<String, String, String>() {

            // Carries any failure from doInBackground to onPostExecute. When it is null,
            // onPostExecute reports success.
            private Exception exception;

            @Override
            protected String doInBackground(String... param) {
                try {
                    byte[] data = HttpUtils.getHttpResponse(url);
                    FileOutputStream fos = new FileOutputStream(target);
                    fos.write(data);
                    fos.close();
                } catch (Exception e) {
                    exception = e;
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                try {
                    if (downloadCompleteListener != null) {
                        if (exception != null) {
                            downloadCompleteListener.exception(exception);
                        } else {
                            downloadCompleteListener.success();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    /**
     * Returns the root folder's names sorted by FilenameComparator. When the folder cannot be
     * listed, list gives null, sorting it throws, and the caught exception makes this return null.
     */
    public final static String[] getFileList(FilenameFilter filenameFilter) {
        String fileNames[] = null;
        try {
            File folder = new File(ROOT, "fiftylanguages/");
            if (filenameFilter != null) {
                fileNames = folder.list(filenameFilter);
            } else {
                fileNames = folder.list();
            }
            Arrays.sort(fileNames, new FilenameComparator());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileNames;
    }

    /**
     * Differs from the root overload in two ways: an unlistable or missing folder gives an empty
     * array instead of null, and exceptions are logged under the "DREG" tag instead of printed.
     */
    public final static String[] getFileList(String sFolderName, FilenameFilter filenameFilter) {
        String[] fileNames = null;
        try {
            File folder = new File(ROOT, "fiftylanguages/" + sFolderName + "/");
            if (filenameFilter != null) {
                fileNames = folder.list(filenameFilter);
            } else {
                fileNames = folder.list();
            }
            if (fileNames != null) {
                Arrays.sort(fileNames, new FilenameComparator());
            } else {
                fileNames = new String[0];
            }
        } catch (Exception e) {
            Log.i("DREG", "DREG=" + Utils.getException(e));
        }
        return fileNames;
    }

    /**
     * Deletes only the direct entries of the root folder that match the filter. File.delete fails
     * on non-empty directories, so those stay. Each delete result is ignored.
     */
    public final static void deleteFiles(FilenameFilter filenameFilter) {
        try {
            File folder = new File(ROOT, "fiftylanguages/");
            File[] files = null;
            if (filenameFilter != null) {
                files = folder.listFiles(filenameFilter);
            } else {
                files = folder.listFiles();
            }
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the folder's direct children and then the folder. If a child is a non-empty
     * directory, that child and therefore the folder stay. A missing folder gives a null listing,
     * and the exception it causes is caught, so the call does nothing.
     */
    public final static void deleteFolder(String sFolderName) {
        try {
            File folder = new File(ROOT, "fiftylanguages/" + sFolderName + "/");
            File[] files = folder.listFiles();
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
            folder.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the subfolders of the root whose names appear in languageCodes, one level deep, as
     * deleteFolder does. Plain files with matching names are not touched because the filter
     * requires a directory.
     */
    public final static void deleteLanguageFolders(final List<String> languageCodes) {
        try {
            File folder = new File(ROOT, "fiftylanguages/");
            File[] langFolders = folder.listFiles(new FileFilter() {

                @Override
                public boolean accept(File file) {
                    return file.isDirectory() && languageCodes.contains(file.getName());
                }
            });
            for (File langFolder : langFolders) {
                File[] files = langFolder.listFiles();
                for (File file : files) {
                    file.delete();
                }
                langFolder.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the codes from languageCodes that have a matching subfolder, in listFiles order,
     * which is not sorted. A missing root folder gives an empty list.
     */
    public final static List<String> listLanguageFolders(final List<String> languageCodes) {
        List<String> downloadedLangCodes = new ArrayList<String>();
        try {
            File folder = new File(ROOT, "fiftylanguages/");
            File[] langFolders = folder.listFiles(new FileFilter() {

                @Override
                public boolean accept(File file) {
                    return file.isDirectory() && languageCodes.contains(file.getName());
                }
            });
            for (File langFolder : langFolders) {
                downloadedLangCodes.add(langFolder.getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return downloadedLangCodes;
    }

    /**
     * The name is resolved directly under the root folder. A missing file or a failed delete is
     * silently ignored.
     */
    public final static void deleteFile(String fileName) {
        try {
            File folder = new File(ROOT, "fiftylanguages/");
            if (folder.exists()) {
                File file = new File(folder, fileName);
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only while downloadAndExtractZippedMp3File is fetching bytes from the network; it turns
     * false when extraction starts.
     */
    public static boolean isDownloadingLessons() {
        return isDownloadingLessons;
    }

    public static boolean isExtractingLessons() {
        return isExtractingLessons;
    }

    /**
     * The label passed as "what" to the running downloadAndExtractZippedMp3File, or null when none
     * is running.
     */
    public static String getDownloadingWhat() {
        return downloadingWhat;
    }

    /**
     * Tries the cached zip first. If it opens, its mp3 entries are extracted and the network is
     * skipped. If any exception happens on that path, the method downloads the zip afresh,
     * overwriting the cache, and then extracts it. Every extracted entry is written as
     * LESSONS_<entry name> in the current learning language's subfolder. The shared flags track
     * the phase and are cleared at the end whether the method returns or throws.
     */
    public final static void downloadAndExtractZippedMp3File(String zipFileUrl, String what,
            Context context, DownloadAndUnzipListener downloadAndUnzipListener,
            Canceller canceller) throws Exception {
        isDownloadingLessons = true;
        downloadingWhat = what;
        try {
            // Keeps the leading "/", for example ".../packs/de.zip" gives "/de.zip".
            // getFiftyLangFile still resolves that under the fiftylanguages folder.
            String sZipFileName = zipFileUrl.substring(zipFileUrl.lastIndexOf("/"));
            File fZipFileTarget = getFiftyLangFile(sZipFileName, context);
            String sLearningCode = Utils.getLearingLanguageCode();
            boolean bDownloadZip = true;
            if (fZipFileTarget.exists() && fZipFileTarget.isFile()) {
                if (fZipFileTarget.length() > 0) {
                    try {
                        ZipFile zipFile = new ZipFile(fZipFileTarget);
                        // The flags switch from downloading to extracting, and downloadedCompleted
                        // fires before the loop, even though nothing was downloaded on this path.
                        // The listener sees the same phase order as after a real download.
                        isExtractingLessons = true;
                        isDownloadingLessons = false;
                        bDownloadZip = false;
                        Enumeration zipFileEntries = zipFile.entries();
                        // Process each entry
                        downloadAndUnzipListener.downloadedCompleted();
                        // Cancellation is checked between entries and between buffer reads here,
                        // so a cancel in the middle of an entry leaves that output file partly
                        // written.
                        while (!canceller.isCanclled() && zipFileEntries.hasMoreElements()) {
                            // grab a zip file entry
                            ZipEntry entry = (ZipEntry) zipFileEntries.nextElement();
                            String currentEntry = entry.getName();
                            // only .mp3 entries are extracted
                            if (currentEntry.toLowerCase(Locale.ENGLISH).endsWith(".mp3")) {
                                // zippedFile is the file in which the current entry
                                // will be extracted.
                                File zippedFile = checkInside(
                                        new File(ROOT, "fiftylanguages/" + sLearningCode + "/"),
                                        getFiftyLangFile(context, sLearningCode,
                                        "LESSONS_" + entry.getName()));
                                FileOutputStream destination = new FileOutputStream(zippedFile);
                                //uncompress all the mp3 files
                                InputStream is = zipFile.getInputStream(entry);
                                int len;
                                byte data[] = new byte[1024];
                                while (!canceller.isCanclled() && (len = is.read(data)) != -1) {
                                    if (len > 0) {
                                        destination.write(data, 0, len);
                                    }
                                }
                                destination.close();
                                is.close();
                            }
                        }
                        zipFile.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        bDownloadZip = true;
                    }
                }
            }
            if (bDownloadZip) {
                URL url = new URL(zipFileUrl);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                // Only connecting has a timeout; reads from the stream use the connection's
                // default.
                urlConnection.setConnectTimeout(5000/* milliseconds */);
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                // Any non-200 response skips both download and extraction, and the method returns
                // without an exception.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // This is -1 when the server sends no length, and then progress is reported as
                    // 0 for each chunk.
                    long iContentLength = urlConnection.getContentLength();
                    // download the file
                    InputStream input = urlConnection.getInputStream();
                    FileOutputStream fos = new FileOutputStream(fZipFileTarget);
                    long totalBytes = 0;
                    int len;
                    byte buffer[] = new byte[1024];
                    while (!canceller.isCanclled() && (len = input.read(buffer)) != -1) {
                        if (len > 0) {
                            fos.write(buffer, 0, len);
                            totalBytes += len;
                            if (iContentLength > 0) {
                                // Computed in long before narrowing. Example: 512000 bytes
                                // received of 1024000 gives 51200000 / 1024000 = 50.
                                int percent = (int) (totalBytes * 100 / iContentLength);
                                downloadAndUnzipListener.progress(percent);
                            } else {
                                downloadAndUnzipListener.progress(0);
                            }
                        }
                    }
                    fos.close();
                    input.close();
                    urlConnection.disconnect();
                    // A cancelled download deletes the partial zip so that a later call does not
                    // open it as the cache.
                    if (!canceller.isCanclled()) {
                        downloadAndUnzipListener.downloadedCompleted();
                        isExtractingLessons = true;
                        isDownloadingLessons = false;
                        ZipFile zipFile = new ZipFile(fZipFileTarget);
                        Enumeration zipFileEntries = zipFile.entries();
                        while (!canceller.isCanclled() && zipFileEntries.hasMoreElements()) {
                            // grab a zip file entry
                            ZipEntry entry = (ZipEntry) zipFileEntries.nextElement();
                            String currentEntry = entry.getName();
                            // only .mp3 entries are extracted
                            if (currentEntry.toLowerCase(Locale.ENGLISH).endsWith(".mp3")) {
                                // zippedFile is the file in which the current entry
                                // will be extracted.
                                File zippedFile = checkInside(
                                        new File(ROOT, "fiftylanguages/" + sLearningCode + "/"),
                                        getFiftyLangFile(context, sLearningCode,
                                        "LESSONS_" + entry.getName()));
                                FileOutputStream destination = new FileOutputStream(zippedFile);
                                //uncompress all the mp3 files
                                InputStream is = zipFile.getInputStream(entry);
                                byte data[] = new byte[1024];
                                // Unlike the cached path, this copy loop does not check the
                                // canceller, so an entry that has started is always finished.
                                while ((len = is.read(data)) != -1) {
                                    if (len > 0) {
                                        destination.write(data, 0, len);
                                    }
                                }
                                destination.close();
                                is.close();
                            }
                        }
                        zipFile.close();
                    } else {
                        fZipFileTarget.delete();
                    }
                }
            }
        } catch (Exception e) {
            // Clears the shared state before rethrowing, so a failure does not leave the getters
            // reporting a download in progress.
            isDownloadingLessons = false;
            isExtractingLessons = false;
            downloadingWhat = null;
            throw e;
        }
        isDownloadingLessons = false;
        isExtractingLessons = false;
        downloadingWhat = null;
    }

    /**
     * Three paths. With a non-empty cached zip and no Wi-Fi, the cache is extracted without any
     * network access. Otherwise the server is asked; if its copy differs in length it is
     * downloaded to a TEMP_ file, extracted and renamed over the cache, else the cache is
     * extracted. Entries go to fiftylanguages/<languageCode>, or to the root folder when
     * languageCode is null, named fileNamePrefix + entry name.
     */
    public final static void downloadAndExtractZippedFiles(String zipFileUrl, Context context,
            Canceller downloadCanceller, DownloadAndUnzipListener downloadAndUnzipListener,
            String fileNamePrefix, String languageCode) throws Exception {
        // Example: ".../voc/en.zip" gives sTempFileName "/TEMP_en.zip" and sZipFileName "/en.zip".
        // Both resolve under the root folder.
        String sTempFileName = "/TEMP_" + zipFileUrl.substring(zipFileUrl.lastIndexOf("/") + 1);
        String sZipFileName = zipFileUrl.substring(zipFileUrl.lastIndexOf("/"));
        File fTempFile = getFiftyLangFile(sTempFileName, context);
        File fZipFileTarget = getFiftyLangFile(sZipFileName, context);
        // Zero means there is no usable cache: either no file, a directory, or an empty file.
        long iLength = fZipFileTarget.exists() && fZipFileTarget.isFile() ? fZipFileTarget
                .length() : 0;
        // Fails up front if already cancelled, or if offline with nothing cached to extract.
        if (downloadCanceller.isCanclled()
                || (!Utils.isDeviceOnline(context) && iLength == 0)) {
            throw new Exception(context.getString(R.string.go_online_to_install_vocabulary));
        }
        HttpURLConnection urlConnection = null;
        byte data[] = new byte[1024];
        InputStream is;
        // Relies on Utils.isConnectedWifi: when it returns false and a cache exists, the server is
        // never contacted, even if a newer archive is available.
        if (iLength != 0 && !Utils.isConnectedWifi(context)) {
            try {
                downloadAndUnzipListener.downloadedCompleted();
                ZipFile zipFile = new ZipFile(fZipFileTarget);
                Enumeration zipFileEntries = zipFile.entries();
                // Counts every entry, including directory entries. Progress is count × 100 /
                // total, for example 3 of 12 gives 25. An empty zip never enters the loop, so
                // there is no division by zero.
                int totalFileCount = zipFile.size();
                int count = 0;
                while (!downloadCanceller.isCanclled() && zipFileEntries.hasMoreElements()) {
                    ZipEntry entry = (ZipEntry) zipFileEntries.nextElement();
                    File zippedFile;
                    if (languageCode != null) {
                        zippedFile = checkInside(
                                new File(ROOT, "fiftylanguages/" + languageCode + "/"),
                                getFiftyLangFile(context, languageCode,
                                fileNamePrefix + entry.getName()));
                    } else {
                        zippedFile = checkInside(new File(ROOT, "fiftylanguages/"),
                                getFiftyLangFile(fileNamePrefix + entry.getName(), context));
                    }
                    // Entries already on disk are skipped, so a repeated call only fills in
                    // missing files. An existing file is kept whatever its content.
                    if (!zippedFile.exists()) {
                        FileOutputStream dest = new FileOutputStream(zippedFile);
                        // uncompress all the files
                        is = zipFile.getInputStream(entry);
                        int len;
                        while ((len = is.read(data)) != -1) {
                            if (len > 0) {
                                dest.write(data, 0, len);
                            }
                        }
                        dest.close();
                        is.close();
                    }
                    // Skipped entries still count, so progress reaches 100 when the loop ends
                    // without a cancel.
                    count++;
                    downloadAndUnzipListener.progress(count * 100 / totalFileCount);
                }
                zipFile.close();
                if (!downloadCanceller.isCanclled()) {
                    downloadAndUnzipListener.unzippingCompleted();
                }
                // Returning here keeps the network branch below from running after a cache
                // extraction.
                return;
            } catch (ZipException ze) {
                if (fZipFileTarget.exists()) {
                    fZipFileTarget.delete();
                }
                throw new Exception(context.getString(R.string.go_online_to_install_vocabulary));
            } catch (Exception e) {
                throw new Exception(context.getString(R.string.go_online_to_install_vocabulary));
            }
        } else {
            try {
                URL url = new URL(zipFileUrl);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setConnectTimeout(5000/* milliseconds */);
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                // The finally block below disconnects this connection before the server-down
                // exception reaches the caller.
                if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    // Something is wrong on the server side...
                    Log.i("DREG", "NOT_OK=>" + zipFileUrl);
                    throw new Exception(context.getString(R.string.message_server_down));
                }
                // it is ok
                long iContentLength = urlConnection.getContentLength();

                // The server copy differs from the local one: download to a
                // temp file first.
                if (iContentLength != iLength && (iLength == 0 || iContentLength != -1)) {
                    // download the file
                    is = urlConnection.getInputStream();
                    // Writing to the TEMP_ file leaves the cached zip untouched while the new copy
                    // downloads and extracts.
                    FileOutputStream fos = new FileOutputStream(fTempFile);
                    long totalBytes = 0;
                    int len;
                    while (!downloadCanceller.isCanclled() && (len = is.read(data)) != -1) {
                        if (len > 0) {
                            fos.write(data, 0, len);
                            totalBytes += len;
                            if (iContentLength > 0) {
                                int percent = (int) (totalBytes * 100 / iContentLength);
                                downloadAndUnzipListener.progress(percent);
                            } else {
                                downloadAndUnzipListener.progress(0);
                            }
                        }
                    }
                    fos.close();
                    is.close();
                    urlConnection.disconnect();
                    downloadAndUnzipListener.downloadedCompleted();
                    ZipFile zipFile = new ZipFile(fTempFile);
                    Enumeration zipFileEntries = zipFile.entries();
                    int totalFileCount = zipFile.size();
                    int count = 0;
                    // On this path every entry is written, overwriting files that already exist,
                    // unlike the two reuse paths.
                    while (!downloadCanceller.isCanclled() && zipFileEntries.hasMoreElements()) {
                        ZipEntry entry = (ZipEntry) zipFileEntries.nextElement();
                        FileOutputStream dest;
                        if (languageCode != null) {
                            dest = new FileOutputStream(checkInside(
                                    new File(ROOT, "fiftylanguages/" + languageCode + "/"),
                                    getFiftyLangFile(
                                    context, languageCode, fileNamePrefix + entry.getName())));
                        } else {
                            dest = new FileOutputStream(checkInside(
                                    new File(ROOT, "fiftylanguages/"), getFiftyLangFile(
                                    fileNamePrefix + entry.getName(), context)));
                        }
                        // uncompress all the files
                        is = zipFile.getInputStream(entry);
                        while ((len = is.read(data)) != -1) {
                            if (len > 0) {
                                dest.write(data, 0, len);
                            }
                        }
                        dest.close();
                        is.close();
                        count++;
                        downloadAndUnzipListener.progress(count * 100 / totalFileCount);
                    }
                    zipFile.close();
                    if (!downloadCanceller.isCanclled()) {
                        downloadAndUnzipListener.unzippingCompleted();
                    }
                    // The renamed file becomes the cache that the next call compares against the
                    // server length. The boolean result of renameTo is not checked.
                    fTempFile.renameTo(fZipFileTarget);
                } else {
                    /**
                     * No update. Let's just reuse the local file if given.
                     */
                    urlConnection.disconnect();
                    downloadAndUnzipListener.downloadedCompleted();
                    // This reuse path matches the cached branch above: entries already on disk are
                    // skipped and every entry counts toward progress.
                    ZipFile zipFile = new ZipFile(fZipFileTarget);
                    Enumeration zipFileEntries = zipFile.entries();
                    int totalFileCount = zipFile.size();
                    int count = 0;
                    while (!downloadCanceller.isCanclled() && zipFileEntries.hasMoreElements()) {
                        ZipEntry entry = (ZipEntry) zipFileEntries.nextElement();
                        File zippedFile;
                        if (languageCode != null) {
                            zippedFile = checkInside(
                                    new File(ROOT, "fiftylanguages/" + languageCode + "/"),
                                    getFiftyLangFile(context, languageCode,
                                    fileNamePrefix + entry.getName()));
                        } else {
                            zippedFile = checkInside(new File(ROOT, "fiftylanguages/"),
                                    getFiftyLangFile(fileNamePrefix + entry.getName(), context));
                        }
                        if (!zippedFile.exists()) {
                            FileOutputStream dest = new FileOutputStream(zippedFile);
                            // uncompress all the files
                            is = zipFile.getInputStream(entry);
                            int len;
                            while ((len = is.read(data)) != -1) {
                                if (len > 0) {
                                    dest.write(data, 0, len);
                                }
                            }
                            dest.close();
                            is.close();
                        }
                        count++;
                        downloadAndUnzipListener.progress(count * 100 / totalFileCount);
                    }
                    zipFile.close();
                    if (!downloadCanceller.isCanclled()) {
                        downloadAndUnzipListener.unzippingCompleted();
                    }
                }
            } catch (ZipException ze) {
                // The TEMP_ file is left only by a failed fresh download, so it is the bad zip;
                // without one, the reused cached zip is.
                File fBadZip = fTempFile.exists() ? fTempFile : fZipFileTarget;
                if (fBadZip.exists()) {
                    fBadZip.delete();
                }
                // Unlike the cache-only branch, this one rethrows the ZipException itself instead
                // of the go-online message.
                throw ze;
            } catch (Exception e) {
                Log.i("DREG", "URL=" + Utils.getException(e));
                e.printStackTrace();
                throw e;
            } finally {
                // Runs on every exit, including after a path that has already disconnected.
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Extracts every entry of the given zip into the language subfolder or the root folder,
     * overwriting existing files. It does no progress reporting and closes the archive only on
     * normal completion.
     */
    private static void unzipFileHelperdownloadAndExtractZippedFiles(Context context,
            SharedPreferences prefs, File zipFile, Canceller canceller, String languageCode,
            String fileNamePrefix, String sharedPrefKeyName) throws Exception {
        ZipFile zip = new ZipFile(zipFile);
        Enumeration zipFileEntries = zip.entries();
        while (!canceller.isCanclled() && zipFileEntries.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) zipFileEntries.nextElement();
            FileOutputStream dest;
            if (languageCode != null) {
                dest = new FileOutputStream(checkInside(
                        new File(ROOT, "fiftylanguages/" + languageCode + "/"),
                        getFiftyLangFile(context, languageCode,
                        fileNamePrefix + entry.getName())));
            } else {
                dest = new FileOutputStream(checkInside(new File(ROOT, "fiftylanguages/"),
                        getFiftyLangFile(fileNamePrefix + entry.getName(), context)));
            }
            // uncompress all the files
            byte data[] = new byte[1024];
            InputStream is = zip.getInputStream(entry);
            int len;
            while ((len = is.read(data)) != -1) {
                if (len > 0) {
                    dest.write(data, 0, len);
                }
            }
            dest.close();
            is.close();
        }
        zip.close();
        // The key is set only after every entry has been extracted without an exception or a
        // cancel; any failure throws before this point. commit() writes synchronously.
        if (!canceller.isCanclled() && sharedPrefKeyName != null && sharedPrefKeyName.length() > 0) {
            prefs.edit().putBoolean(sharedPrefKeyName, true).commit();
        }
    }

    /**
     * Returns true as soon as one item's cached zip is missing, is not a plain file, or is empty.
     * An empty list gives false, and so does an exception raised before any such item is found.
     */
    public final static boolean isAnyDownloadableFiles(List<DownloadInfo> listToSync, Context context) {
        boolean anyDownloadableFiles = false;
        try {
            for (int i = 0; i < listToSync.size(); i++) {
                DownloadInfo downloadInfo = listToSync.get(i);
                String fileUrl = downloadInfo.getFileUrl();
                String fileName = fileUrl.substring(fileUrl.lastIndexOf("/"));
                File zipFile = getFiftyLangFile(fileName, context);
                if (!zipFile.exists() || !zipFile.isFile() || zipFile.length() <= 0) {
                    anyDownloadableFiles = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return anyDownloadableFiles;
    }

    /**
     * Processes items in order and rechecks cancellation and connectivity before each one, so
     * going offline stops the remaining items. A failure in one item is printed and the loop moves
     * to the next, so the exceptions stay inside. A non-200 response silently skips that item.
     */
    public final static void downloadAndExtractZippedFiles(List<DownloadInfo> listToSync,
            Context context, SharedPreferences prefs, Canceller canceller)
            throws Exception {
        for (int i = 0, last = listToSync.size(); i < last && !canceller.isCanclled()
                && Utils.isDeviceOnline(context); ++i) {
            try {
                DownloadInfo downloadInfo = listToSync.get(i);
                String fileUrl = downloadInfo.getFileUrl();
                String fileNamePrefix = downloadInfo.getFilePrefix();
                String sharedPrefKeyName = downloadInfo.getKey();
                String languageCode = downloadInfo.getSubfolder();
                // Uses the same leading-"/" name as the single-file variant, so both share one
                // cache file per URL.
                String fileName = fileUrl.substring(fileUrl.lastIndexOf("/"));
                byte data[] = new byte[1024];
                File zipFile = getFiftyLangFile(fileName, context);
                long length = zipFile.exists() && zipFile.isFile() ? zipFile.length() : 0;
                HttpURLConnection urlConnection = null;
                // Same rule as the single-file variant: a cached zip and no Wi-Fi means extract
                // locally without contacting the server.
                if (length != 0 && !Utils.isConnectedWifi(context)) {
                    if (length != 0) {
                        // To use the existing zip file
                        unzipFileHelperdownloadAndExtractZippedFiles(context, prefs,
                                zipFile, canceller, languageCode, fileNamePrefix,
                                sharedPrefKeyName);
                    }
                } else {
                    try {
                        URL url = new URL(fileUrl);
                        urlConnection = (HttpURLConnection) url.openConnection();
                        urlConnection.setConnectTimeout(5000/* milliseconds */);
                        urlConnection.setRequestMethod("GET");
                        urlConnection.connect();
                        if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            // it is ok
                            long contentLength = urlConnection.getContentLength();
                            // The server copy differs from the local one:
                            // download it again.
                            if (contentLength != length
                                    && (length == 0 || contentLength != -1)) {
                                // download the file
                                InputStream is = urlConnection.getInputStream();
                                FileOutputStream fos = new FileOutputStream(zipFile);
                                int len;
                                while (!canceller.isCanclled() && (len = is.read(data)) != -1) {
                                    if (len > 0) {
                                        fos.write(data, 0, len);
                                    }
                                }
                                fos.close();
                                is.close();
                                if (canceller.isCanclled()) {
                                    // A cancelled download leaves a partial zip. Deleting it keeps
                                    // a later call from reusing it as the cached archive.
                                    zipFile.delete();
                                    // Returns from the whole method, not just this item; the loop
                                    // condition would stop after a cancel anyway.
                                    return;
                                }
                                urlConnection.disconnect();
                                unzipFileHelperdownloadAndExtractZippedFiles(context, prefs,
                                        zipFile, canceller, languageCode, fileNamePrefix,
                                        sharedPrefKeyName);
                            } else {
                                /**
                                 * No update. Let's just reuse the local file if
                                 * given.
                                 */
                                urlConnection.disconnect();
                                // The shared-preference key is set by the helper only if this
                                // extraction finishes without a cancel.
                                unzipFileHelperdownloadAndExtractZippedFiles(context, prefs, zipFile,
                                        canceller, languageCode, fileNamePrefix, sharedPrefKeyName);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (urlConnection != null) {
                            urlConnection.disconnect();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both factors are widened to long before multiplying. For example, 2,000,000 blocks of 4096
     * bytes gives 8,192,000,000, which would overflow an int. The result is -1 if StatFs throws.
     */
    public static long getExternalAvailableSpaceInBytes() {
        long availableSpace = -1L;
        try {
            StatFs stat = new StatFs(ROOT.getPath());
            availableSpace = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return availableSpace;
    }

    /**
     * Integer division truncates, so the failure value -1 becomes 0 here and in the MB and GB
     * variants, the same as a full disk. For example, 1,572,864 bytes gives 1536 KB and 1 MB.
     */
    public static long getExternalAvailableSpaceInKB() {
        return getExternalAvailableSpaceInBytes() / SIZE_KB;
    }

    public static long getExternalAvailableSpaceInMB() {
        return getExternalAvailableSpaceInBytes() / SIZE_MB;
    }

    public static long getExternalAvailableSpaceInGB() {
        return getExternalAvailableSpaceInBytes() / SIZE_GB;
    }

}
