/*
 * Runs CheckPronunciationViewController on the app started for DE, with a LessonServer in a
 * temporary folder serving the reference audio. The media-player provider records each source that
 * is played and gives it 100 ms. The tests press start, stop and replay, and check how the
 * recorder moves through its states, the order in which the two files play, and the toasts shown
 * when the reference file cannot be fetched.
 */
package com.miletor.viewcontrollers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.Button;

import com.miletor.en.MainActivity;
import com.miletor.en.R;
import com.miletor.en.TestSupport;
import com.miletor.stubs.LessonServer;
import com.miletor.utils.Constants;
import com.miletor.utils.FileUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class CheckPronunciationViewControllerTest {

	@Rule
	public TemporaryFolder serverFolder = new TemporaryFolder();

	private LessonServer server;
	/**
	 * Filled by the media-info provider in the order the player asks for sources, so it shows what
	 * was played and in which order.
	 */
	private final List<DataSource> played = new ArrayList<DataSource>();
	private MainActivity activity;
	private Button start, stop, replay;

	@Before
	public void setUp() throws Exception {
		server = new LessonServer(serverFolder.getRoot(), 0);
		Constants.SERVER_URL = server.getUrl();
		// Every file plays for 100 ms.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			return new ShadowMediaPlayer.MediaInfo(100, 0);
		});
		activity = TestSupport.startApp("DE").get();
		Bundle data = new Bundle();
		// Index "4" makes the controller use the reference file EN-B0005.mp3, both on the server
		// and locally.
		data.putString("KEY_SOUND_FILE_INDEX", "4");
		data.putString("TOP_TEXT", "Good morning!");
		data.putString("BOTTOM_TEXT", "Guten Morgen!");
		activity.getTabRootManager().pushViewControllerClearingAll(
				new CheckPronunciationViewController(activity.getTabRootManager(), data));
		start = (Button) activity.findViewById(R.id.start_button);
		stop = (Button) activity.findViewById(R.id.stop_button);
		replay = (Button) activity.findViewById(R.id.replay_button);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Reads a private field by reflection so the test can reach the recorder inside the
	 * controller.
	 */
	private static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	private void recordAndReplay() throws Exception {
		start.performClick();
		stop.performClick();
		replay.performClick();
	}

	@Test
	public void recordsThenPlaysTheRecordingAndTheFetchedReferenceAudio() throws Exception {
		// Stop is disabled until a recording has started.
		assertFalse(stop.isEnabled());
		start.performClick();
		Object audioRecorder = field(activity.getTabRootManager().getTopViewController(), "audioRecorder");
		ShadowMediaRecorder recorder = shadowOf((MediaRecorder) field(audioRecorder, "recorder"));
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
		// The recording is written to output.mp3 in the REC folder under fiftylanguages.
		assertTrue(recorder.getOutputPath().endsWith("fiftylanguages/REC/output.mp3"));
		assertFalse(start.isEnabled());
		assertTrue(stop.isEnabled());
		stop.performClick();
		// Stopping releases the recorder and enables replay.
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
		assertTrue(replay.isEnabled());

		byte[] audio = { 'I', 'D', '3', 4, 0 };
		File served = new File(serverFolder.getRoot(), "lessons/EN/EN-B0005.mp3");
		served.getParentFile().mkdirs();
		Files.write(served.toPath(), audio);
		File reference = FileUtils.getLocalFile(activity, 4);
		replay.performClick();
		// Replay fetches the reference file in the background, so the test waits until both files
		// have played and replay is enabled again.
		TestSupport.waitFor(() -> played.size() == 2 && replay.isEnabled());

		// The recording plays first, then the reference file that was just downloaded.
		assertEquals(DataSource.toDataSource(recorder.getOutputPath()), played.get(0));
		assertEquals(DataSource.toDataSource(reference.getAbsolutePath()), played.get(1));
		assertArrayEquals(audio, Files.readAllBytes(reference.toPath()));
	}

	@Test
	public void offlineWithoutTheReferenceFileAsksToGoOnline() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the reference file cannot be fetched.
		shadowOf(cm).setActiveNetworkInfo(null);
		recordAndReplay();
		TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);

		assertEquals(activity.getString(R.string.message_go_online), ShadowToast.getTextOfLatestToast());
		// No reference file is written when the fetch cannot happen.
		assertFalse(FileUtils.getLocalFile(activity, 4).exists());
	}

	@Test
	public void aReferenceFileMissingOnTheServerIsReportedAsServerDown() throws Exception {
		// The server folder has no reference file, so the request gets a 404, which is shown as a
		// server-down toast.
		recordAndReplay();
		TestSupport.waitFor(() -> activity.getString(R.string.message_server_down).equals(ShadowToast.getTextOfLatestToast()));
		// Only the recording was played; the missing reference file never reached the player.
		assertEquals(1, played.size());
	}
}
