/*
 * Builds a screen where the user records audio, plays it back, and then hears a lesson's reference
 * sound. The constructor reads the two texts and the reference sound index from the Bundle,
 * deletes any earlier recording, and wires three buttons whose enabled states lead through start,
 * stop and replay in that order. Replay hands off to processPlayback, which chains the recording
 * and then the local or freshly downloaded reference file through MediaPlayer completion
 * callbacks. Text sizes are activity base sizes times user factors, recomputed in
 * onSharedPreferenceChanged when a factor changes.
 */
package com.miletor.viewcontrollers;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.miletor.en.R;
import com.miletor.utils.AudioRecorder;
import com.miletor.utils.Constants;
import com.miletor.utils.DialogUtils;
import com.miletor.utils.DownloadCompleteListener;
import com.miletor.utils.FileUtils;
import com.miletor.utils.StringUtils;
import com.miletor.utils.Utils;

import java.io.File;

public class CheckPronunciationViewController extends AbstractViewController {

	/**
	 * Folder and file name of the recording; each new controller deletes and reuses the same file,
	 * so only the latest take is kept.
	 */
	public static final String RECORED_FOLDER_NAME = "REC";
	public static final String RECORED_FILE_NAME = "output.mp3";

	// base text sizes taken from the activity
	private float textSize3, textSize4;
	private float textSizeButtonDefault;

	/**
	 * Writes to outputFile's absolute path and is created once per controller, so every start and
	 * stop cycle targets the same file.
	 */
	private AudioRecorder audioRecorder;

	private View rootView, mainViewContainer, mainView;
	/**
	 * Keeps the constructor's Bundle, read for the keys TOP_TEXT, BOTTOM_TEXT and
	 * KEY_SOUND_FILE_INDEX.
	 */
	private Bundle args;

	private TextView titleTextView, topTextView, botomTextView;

	private Button startButton, stopButton, replayButtom;

	@SuppressWarnings("deprecation")
	public CheckPronunciationViewController(
			AbstractTabRootManager tabRootManager, Bundle data) {

		super(tabRootManager, R.layout.rd_check_pronunciation);


		// Every setup step shares this try, so an exception stops the rest of the setup and leaves
		// the later views and listeners unset; it is only printed.
		try {
			// base text sizes and font size factors come from the activity
			textSize3 = getActivity().getTextSize3();
			textSize4 = getActivity().getTextSize4();

			textSizeButtonDefault = getActivity().getTextSizeButtonDefault();

			float otherTextFontSizeFactor = getActivity()
					.getOtherTextFontSizeFactor();
			float fontSizeNativeLanguageFactor = getActivity()
					.getNativeLangFontSizeFactor();
			float fontSizeLearningLanguageFactor = getActivity()
					.getLearningLangFontSizeFactor();

			this.args = data;

			rootView = getView();
			mainViewContainer = rootView.findViewById(R.id.main_view_container);
			mainView = rootView.findViewById(R.id.main_view);

			titleTextView = (TextView) rootView
					.findViewById(R.id.title_text_view);
			// Sizes are set in pixels as base times factor, e.g. a 30 px base with a 1.2 factor
			// gives 36 px; onSharedPreferenceChanged reapplies the same rule.
			titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize3
					* otherTextFontSizeFactor);

			outputFile = FileUtils.getFiftyLangFile(getActivity(),
					RECORED_FOLDER_NAME, RECORED_FILE_NAME);
			// The previous recording is removed before the recorder is created, so an earlier take
			// is not left for replay.
			if (outputFile.exists()) {
				outputFile.delete();
			}
			audioRecorder = new AudioRecorder(outputFile.getAbsolutePath());
			// Kept as a string and parsed only at playback time, so a missing or non-numeric value
			// fails there and not here.
			soundFileIndex = args.getString("KEY_SOUND_FILE_INDEX");

			topTextView = (TextView) rootView.findViewById(R.id.top_text_view);
			// The top text uses the learning-language typeface and factor, the bottom text the
			// native-language ones; onSharedPreferenceChanged keeps this pairing.
			topTextView.setTypeface(Utils.getTypeface(getActivity(),
					Utils.getLearingLanguageCode()));
			topTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					fontSizeLearningLanguageFactor * textSize4);
			topTextView.setText(args.getString("TOP_TEXT"));
			botomTextView = (TextView) rootView
					.findViewById(R.id.text_view_1);
			botomTextView.setTypeface(Utils.getTypeface(getActivity(),
					Utils.getUserNativeLanguageCode()));
			botomTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					fontSizeNativeLanguageFactor * textSize4);
			botomTextView.setText(args.getString("BOTTOM_TEXT"));

			startButton = (Button) rootView.findViewById(R.id.start_button);
			stopButton = (Button) rootView.findViewById(R.id.stop_button);
			replayButtom = (Button) rootView.findViewById(R.id.replay_button);

			startButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					textSizeButtonDefault * otherTextFontSizeFactor);

			stopButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					textSizeButtonDefault * otherTextFontSizeFactor);

			replayButtom.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					textSizeButtonDefault * otherTextFontSizeFactor);

			// Icons are three times the default button text dimension, e.g. 16 px gives 48 px
			// squares, and sit in the top slot above each label.
			int imageSize = 3 * getActivity().getResources()
					.getDimensionPixelSize(R.dimen.text_size_button_default);

			startButton
					.setCompoundDrawablesWithIntrinsicBounds(
							null,
							new BitmapDrawable(
									Utils
											.getResizeImage(
													BitmapFactory
															.decodeResource(
																	getActivity()
																			.getResources(),
																	R.drawable.icon_record),
													imageSize, imageSize)),
							null, null);

			stopButton
					.setCompoundDrawablesWithIntrinsicBounds(
							null,
							new BitmapDrawable(
									Utils
											.getResizeImage(
													BitmapFactory
															.decodeResource(
																	getActivity()
																			.getResources(),
																	R.drawable.icon_stop),
													imageSize, imageSize)),
							null, null);

			replayButtom.setCompoundDrawablesWithIntrinsicBounds(
					null,
					new BitmapDrawable(Utils
							.getResizeImage(BitmapFactory.decodeResource(
									getActivity().getResources(),
									R.drawable.icon_play), imageSize,
									imageSize)), null, null);

			// Only start is usable at first; each click handler enables the next button only after
			// its recorder call returns, so an exception leaves the next button disabled.
			stopButton.setEnabled(false);
			replayButtom.setEnabled(false);

			startButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {

						startButton.setEnabled(false);
						audioRecorder.start();
						stopButton.setEnabled(true);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			stopButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						stopButton.setEnabled(false);
						audioRecorder.stop();
						replayButtom.setEnabled(true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			replayButtom.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Replay does not disable itself here; the last completion listener in
						// processPlayback sets it enabled again once the reference file finishes.
						stopButton.setEnabled(false);
						processPlayback();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Assigned in the constructor; processPlayback reads both.
	 */
	private File outputFile;
	private String soundFileIndex;

	/**
	 * Re-reads both layout weights from integer resources, which resolve against the new
	 * configuration, so the two panes take the proportions defined for it. Both views must sit in
	 * a LinearLayout, since their params are cast to LinearLayout.LayoutParams.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		try {
			LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) mainViewContainer
					.getLayoutParams();
			layoutParams1.weight = getResources().getInteger(
					R.integer.flash_card_hori);
			mainViewContainer.setLayoutParams(layoutParams1);

			LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) mainView
					.getLayoutParams();
			layoutParams2.weight = getResources().getInteger(
					R.integer.flash_card_verti);
			mainView.setLayoutParams(layoutParams2);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	// Plays the user's recording, then the reference sound file (downloading it if needed)
	private void processPlayback() {

		try {

			// The recording plays first and everything after runs in its completion callback, so
			// the reference sound starts only once the recording ends.
			Utils.playFile(outputFile, getActivity(),
					new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							try {

								// Shared last step for the local and downloaded paths: it only
								// re-enables replay, and only when a player is passed in.
								MediaPlayer.OnCompletionListener l2 = new MediaPlayer.OnCompletionListener() {

									@Override
									public void onCompletion(MediaPlayer mp) {
										if (mp != null) {
											try {
												replayButtom.setEnabled(true);

											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}
								};

								// Throws for a null or non-numeric index; the outer catch prints
								// it and nothing more plays.
								int soundFileIndexValue = Integer
										.parseInt(soundFileIndex);

								final File soundFile = FileUtils
										.getLocalFile(getActivity(),
												soundFileIndexValue);
								// A zero-length file counts as missing and is downloaded again,
								// the same as an absent one.
								if (soundFile.exists()
										&& soundFile.length() > 0) {

									Utils.playFile(soundFile, getActivity(), l2);
								} else {
									// Offline, only a toast is shown and nothing is played.
									if (Utils.isDeviceOnline(getActivity())) {

										DialogUtils.showToast(
												getActivity(),
												String.format(
														getString(R.string.downloading),
														getString(R.string.audio_file)),
												Toast.LENGTH_SHORT);

										String fullUrl = Constants
												.getLessonFileURL(soundFileIndexValue);

										DownloadCompleteListener l = new DownloadCompleteListener() {

											@Override
											public void success() {
												Utils.playFile(soundFile,
														getActivity(), l2);
											}

											@Override
											public void exception(Exception e) {
												DialogUtils
														.showToast(
																getActivity(),
																StringUtils
																		.getStringServerDown(),
																Toast.LENGTH_LONG);
											}
										};

										// The download writes into soundFile, the same File the
										// success callback then plays.
										FileUtils.downloadFile(getActivity(),
												soundFile, l, fullUrl);
									} else {
										DialogUtils.showToast(getActivity(),
												getString(R.string.message_go_online),
												Toast.LENGTH_LONG);
									}
								}

							} catch (Exception e1) {
								e1.printStackTrace();

							}
						}
					});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Responds to three font factor keys, each resizing only the views that factor governs with
	 * the constructor's base-times-factor rule; other keys are ignored. The base sizes stay those
	 * captured at construction, so only the factor changes.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		try {
			if ("KEY_FONT_FACTOR_OTHETRS".equals(key)) {
				float otherTextFontSizeFactor = getActivity()
						.getOtherTextFontSizeFactor();
				startButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						textSizeButtonDefault * otherTextFontSizeFactor);
				stopButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						textSizeButtonDefault * otherTextFontSizeFactor);
				replayButtom.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						textSizeButtonDefault * otherTextFontSizeFactor);

				titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize3
						* otherTextFontSizeFactor);
			} else if ("KEY_FONT_FACTOR_NATIVE_LANGUAGE"
					.equals(key)) {
				float fontSizeNativeLanguageFactor = getActivity()
						.getNativeLangFontSizeFactor();
				botomTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						fontSizeNativeLanguageFactor * textSize4);
			} else if ("KEY_FONT_FACTOR_LEARNING_LANGUAGE"
					.equals(key)) {
				float fontSizeLearningLanguageFactor = getActivity()
						.getLearningLangFontSizeFactor();
				topTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						fontSizeLearningLanguageFactor * textSize4);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
