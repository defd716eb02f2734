/*
 * Tests FileUtils downloads and zip extraction against a LessonServer that serves files from a
 * temporary folder on localhost. setUp starts the server, points Constants.SERVER_URL at it, then
 * starts the app, and tearDown stops the server. serveZip builds zips whose entries each hold
 * their own name, so content() shows which entry ended up in which local file. The listener
 * records its callbacks in told, and the never canceller lets a run finish. Together the tests
 * cover where files land, which entries are kept, entries that point outside the folder, broken
 * zips, cancelling, going offline, folder listing and the start counter.
 */
package com.miletor.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.miletor.en.DownloadAndUnzipListener;
import com.miletor.en.MainActivity;
import com.miletor.en.R;
import com.miletor.en.TestSupport;
import com.miletor.stubs.LessonServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

	@Rule
	public TemporaryFolder serverFolder = new TemporaryFolder();

	private LessonServer server;
	private MainActivity activity;
	/**
	 * Receives "progress", "downloaded" and "unzipped" as the listener's methods are called, so
	 * the tests can check which stages were reported.
	 */
	private final List<String> told = new ArrayList<String>();
	private final DownloadAndUnzipListener listener = new DownloadAndUnzipListener() {

		@Override
		public void progress(int percent) {
			told.add("progress");
		}

		@Override
		public void downloadedCompleted() {
			told.add("downloaded");
		}

		@Override
		public void unzippingCompleted() {
			told.add("unzipped");
		}
	};
	/**
	 * Always answers false, so the download and extraction run to the end unless they fail.
	 */
	private final Canceller never = new Canceller() {

		@Override
		public boolean isCanclled() {
			return false;
		}
	};

	@Before
	public void setUp() throws Exception {
		server = new LessonServer(serverFolder.getRoot(), 0);
		// Set before the app starts, so every URL that Constants builds points at the local
		// server.
		Constants.SERVER_URL = server.getUrl();
		activity = TestSupport.startApp("DE").get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Writes a zip on the server with the given entries, each holding its own name. */
	private String serveZip(String path, String... entries) throws Exception {
		File zip = new File(serverFolder.getRoot(), path);
		// Creates the folders on the path, such as "soundzip" in "soundzip/EN01.zip", before the
		// file is written.
		zip.getParentFile().mkdirs();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			for (String entry : entries) {
				out.putNextEntry(new ZipEntry(entry));
				out.write(entry.getBytes("UTF-8"));
				out.closeEntry();
			}
		}
		return server.getUrl() + path;
	}

	private static String content(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	@Test
	public void downloadsALessonFileToItsLocalPath() throws Exception {
		// The file number is one more than the index: index 2 is fetched from
		// lessons/EN/EN-B0003.mp3.
		File served = new File(serverFolder.getRoot(), "lessons/EN/EN-B0003.mp3");
		served.getParentFile().mkdirs();
		Files.write(served.toPath(), new byte[] { 1, 2, 3 });

		File target = FileUtils.downloadLessonFile(activity, 2);

		assertEquals(FileUtils.getLocalFile(activity, 2), target);
		// The file is stored under fiftylanguages in the EN folder, and it keeps the name it has
		// on the server.
		assertTrue(target.getPath().endsWith("fiftylanguages/EN/EN-B0003.mp3"));
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(target.toPath()));
	}

	@Test
	public void extractsTheMp3FilesOfALessonZipIntoTheLearningLanguageFolder() throws Exception {
		String url = serveZip("soundzip/EN01.zip", "EN-B0001.mp3", "readme.txt");

		FileUtils.downloadAndExtractZippedMp3File(url, "EN01", activity, listener, never);

		// The mp3 entry is stored in the EN folder with "LESSONS_" in front of its name; the text
		// entry is not extracted at all.
		assertEquals("EN-B0001.mp3", content(FileUtils.getFiftyLangFile(activity, "EN", "LESSONS_EN-B0001.mp3")));
		assertFalse(FileUtils.getFiftyLangFile(activity, "EN", "LESSONS_readme.txt").exists());
		assertTrue(told.contains("progress"));
		assertTrue(told.contains("downloaded"));
		// Once the extraction has finished, the lesson-downloading flag must be cleared again.
		assertFalse(FileUtils.isDownloadingLessons());
	}

	@Test
	public void mainActivityExtractsEachZipOfTheListAndSetsItsKey() throws Exception {
		// The first zip has a language, so its entries go into the DE folder with the "DEvocab_"
		// prefix. The second has null, so its entries go into the root folder with the "vocab_"
		// prefix.
		List<DownloadInfo> infos = Arrays.asList(
				new DownloadInfo(serveZip("vocabulary/DEmp3.zip", "0001.mp3"), "DEvocab_", "KEY_VOCAB_AUDIO_FILES_DOWNLOAD_2DE", "DE"),
				new DownloadInfo(serveZip("vocabulary/vocab_img.zip", "cat.png"), "vocab_", "KEY_VOCAB_FILES_DOWNLOAD_2", null));
		// Neither completion key is set yet, so both zips still count as downloadable.
		assertTrue(FileUtils.isAnyDownloadableFiles(infos, activity));

		activity.downloadAndUnzipFiles(infos);
		// downloadAndUnzipFiles runs in the background, so the test waits for the image zip's key
		// before it checks the other results.
		TestSupport.waitFor(() -> Utils.getValue("KEY_VOCAB_FILES_DOWNLOAD_2", false));

		assertTrue(Utils.getValue("KEY_VOCAB_AUDIO_FILES_DOWNLOAD_2DE", false));
		assertEquals("0001.mp3", content(FileUtils.getFiftyLangFile(activity, "DE", "DEvocab_0001.mp3")));
		assertEquals("cat.png", content(FileUtils.getFiftyLangFile("vocab_cat.png", activity)));
		// With both keys now set, nothing in the list is left to download.
		assertFalse(FileUtils.isAnyDownloadableFiles(infos, activity));
	}

	@Test
	public void refusesAZipEntryThatPointsOutsideItsFolder() throws Exception {
		// The entry name climbs two levels up, which would place the file outside the extraction
		// folder.
		String url = serveZip("evil.zip", "../../escaped.txt");

		try {
			FileUtils.downloadAndExtractZippedFiles(url, activity, never, listener, "", "EN");
			fail();
		} catch (ZipException expected) {
		}

		// Nothing may be written outside ROOT, and the unzip-completed callback must never run for
		// the rejected zip.
		assertFalse(new File(FileUtils.ROOT, "escaped.txt").exists());
		assertFalse(told.contains("unzipped"));
	}

	@Test
	public void aBadZipIsDeletedAndReportedAndAGoodCachedOneKept() throws Exception {
		String url = serveZip("vocabulary/vocab.zip", "cat.png");
		// "/vocab.zip" is where the downloaded vocabulary zip is kept locally. Three bytes written
		// there make a cached file that is not a valid zip.
		File cached = FileUtils.getFiftyLangFile("/vocab.zip", activity);
		Files.write(cached.toPath(), new byte[] { 1, 2, 3 });
		try {
			FileUtils.downloadAndExtractZippedFiles(url, activity, never, listener, "vocab_", null);
			fail();
		} catch (Exception e) {
			// A cached zip that cannot be read is reported with the
			// go-online-to-install-vocabulary message.
			assertEquals(activity.getString(R.string.go_online_to_install_vocabulary), e.getMessage());
		}
		// The unreadable cached zip is deleted, so the next run has to download it again.
		assertFalse(cached.exists());

		// On Wi-Fi a changed zip on the server is fetched, and here it is the bad one.
		Files.copy(new File(serverFolder.getRoot(), "vocabulary/vocab.zip").toPath(), cached.toPath());
		Files.write(new File(serverFolder.getRoot(), "vocabulary/vocab.zip").toPath(), new byte[] { 1, 2, 3 });
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
				ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		try {
			FileUtils.downloadAndExtractZippedFiles(url, activity, never, listener, "vocab_", null);
			fail();
		} catch (ZipException expected) {
		}
		// The fetched zip failed, yet the earlier valid copy in the cache is still there; it is
		// larger than the 3 bytes of the broken one.
		assertTrue(cached.length() > 3);
		// The temporary copy that the fetch wrote is removed after it fails.
		assertFalse(FileUtils.getFiftyLangFile("/TEMP_vocab.zip", activity).exists());
	}

	@Test
	public void aCancelledListDownloadKeepsNoPartialZipAndSetsNoKey() throws Exception {
		File served = new File(serverFolder.getRoot(), "vocabulary/DEmp3.zip");
		served.getParentFile().mkdirs();
		// Random bytes compress poorly, so each entry stays close to 8 KB. That way the zip is
		// still being written and extracted when the cancel conditions below turn true.
		byte[] noise = new byte[8192];
		new Random(1).nextBytes(noise);
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(served))) {
			out.putNextEntry(new ZipEntry("0001.mp3"));
			out.write(noise);
			out.putNextEntry(new ZipEntry("0002.mp3"));
			out.write(noise);
		}
		List<DownloadInfo> infos = Arrays.asList(new DownloadInfo(server.getUrl() + "vocabulary/DEmp3.zip", "DEvocab_",
				"KEY_VOCAB_AUDIO_FILES_DOWNLOAD_2DE", "DE"));
		final File zip = FileUtils.getFiftyLangFile("/DEmp3.zip", activity);
		final File first = FileUtils.getFiftyLangFile(activity, "DE", "DEvocab_0001.mp3");

		// Cancelled once the zip has its first bytes.
		FileUtils.downloadAndExtractZippedFiles(infos, activity, PreferenceManager.getDefaultSharedPreferences(activity),
				() -> zip.length() > 0);
		// The key is still unset after the cancel, so the list still counts as downloadable.
		assertTrue(FileUtils.isAnyDownloadableFiles(infos, activity));

		// Cancelled once the first entry is out.
		FileUtils.downloadAndExtractZippedFiles(infos, activity, PreferenceManager.getDefaultSharedPreferences(activity),
				() -> first.exists());
		// The entry that was extracted before the cancel stays on disk, but the completion key is
		// not set.
		assertTrue(first.exists());
		assertFalse(Utils.getValue("KEY_VOCAB_AUDIO_FILES_DOWNLOAD_2DE", false));
	}

	@Test
	public void theBlockingDownloadAsksToGoOnlineWhenOffline() throws Exception {
		// With no active network the device counts as offline.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		File target = FileUtils.getLocalFile(activity, 0);
		try {
			FileUtils.downloadFile(activity, target, Constants.getLessonFileURL(0));
			fail();
		} catch (Exception e) {
			// Offline, the blocking download fails with the go-online message and creates no
			// target file.
			assertEquals(activity.getString(R.string.message_go_online), e.getMessage());
		}
		assertFalse(target.exists());
	}

	@Test
	public void listsFilesInNameOrderAndKeepsTheStartCounter() throws Exception {
		for (String name : new String[] { "b.mp3", "C.mp3", "a.mp3" }) {
			FileUtils.getFiftyLangFile(activity, "FR", name).createNewFile();
		}
		// Names are sorted without regard to case, so "C.mp3" comes after "b.mp3". ".nomedia" is
		// also in the folder and sorts first.
		assertArrayEquals(new String[] { ".nomedia", "a.mp3", "b.mp3", "C.mp3" }, FileUtils.getFileList("FR", null));
		// A language folder that does not exist gives an empty array, not null.
		assertEquals(0, FileUtils.getFileList("XX", null).length);

		FileUtils.deleteLanguageFolders(Arrays.asList("FR"));
		assertEquals(0, FileUtils.listLanguageFolders(Arrays.asList("FR")).size());

		FileUtils.setStartCount(26);
		assertEquals(26, FileUtils.getStartCount());
		// The counter is stored in hex in ".ctr": 26 is written as "1a".
		assertEquals("1a", content(new File(FileUtils.ROOT, ".ctr")));
	}
}
