/*
 * Holds the app's Resources in a static field and turns string resource IDs into text through one
 * shared lookup, with one getter per message, some of which fill a single argument into a format
 * pattern. init must be called before any getter: until then the plain getters return null and the
 * formatting getters throw inside String.format because the pattern is null. getSplittedStrings
 * does not use the resources: it strips punctuation from a sentence, lets a per-language handler
 * reshape the text for the given language code, and splits the result into word tokens on spaces.
 */
package com.miletor.utils;

import android.content.res.Resources;

import com.miletor.en.R;
import com.miletor.utils.lang.ArabicHandler;
import com.miletor.utils.lang.BanglaHandler;
import com.miletor.utils.lang.HebrewHandler;
import com.miletor.utils.lang.HindiHandler;
import com.miletor.utils.lang.MarathiHandler;
import com.miletor.utils.lang.TeluguHandler;
import com.miletor.utils.lang.UrduHandler;

public class StringUtils {

	/**
	 * Shared by every getter and null until init runs; a later init call replaces it, so lookups
	 * use whichever Resources were passed last.
	 */
	private static Resources res = null;

	public static void init(Resources res) {
		StringUtils.res = res;
	}

	/**
	 * Central lookup for every getter: it returns null instead of throwing when init has not run,
	 * so a missing init shows up as null text from the plain getters.
	 */
	private static String getString(int id) {
		return res != null ? res.getString(id) : null;
	}

	public static final String getStringTabLearn() {
		return getString(R.string.tab_learn);
	}

	public static final String getStringTabStudyPlan() {
		return getString(R.string.tab_study_plan);
	}
	public static final String getStringTabYourScore() {
		return getString(R.string.tab_your_score);
	}

	public static final String getStringTabHelpInfo() {
		return getString(R.string.tab_help_info);
	}

	public static final String getStringTabOthers() {
		return getString(R.string.tab_others);
	}

	public static final String getStringShareMessage() {
		return getString(R.string.message_share_published);

	}

	public static final String getStringGoOnline() {
		return getString(R.string.message_go_online);
	}

	public static final String getStringGoOnlineBuy() {
		return getString(R.string.message_go_online_buy);
	}

	public static final String getStringServerDown() {
		return getString(R.string.message_server_down);
	}

	public static final String getStringPurchaseRequestSent() {
		return getString(R.string.message_market_purchase_request_sent);
	}

	public static final String getStringPurchaseCompleted() {
		return getString(R.string.message_market_purchase_completed);
	}

	public static final String getStringLoadingMessage() {
		return getString(R.string.message_loading);
	}
	public static final String getStringWaitingMessage() {
		return getString(R.string.message_waiting);
	}

	public static final String getStringOK() {
		return getString(R.string.ok);
	}

	/**
	 * Inserts abbr into the buy_this_language pattern; the pattern's placeholders decide where
	 * abbr appears, and a pattern that expects more than this one argument makes String.format
	 * throw.
	 */
	public static final String getStringBuyButton(String abbr) {
		return String.format(getString(R.string.buy_this_language), abbr);
	}

	public static final String getStringExitConfirmation() {
		return getString(R.string.message_exit_confirmation);
	}

	/**
	 * Same single-argument formatting as the buy button, here putting the language abbreviation
	 * into the delete confirmation text.
	 */
	public static final String getStringDeleteConfirmation(String abbr) {
		return String.format(getString(R.string.message_delete_confirmation), abbr);
	}

	/**
	 * time is inserted exactly as given, so the caller decides how the time reads.
	 */
	public static final String getStringDeleteSingleFileConfirmation(String time) {
		return String.format(getString(R.string.message_delete_single_file_confirmation), time);
	}

	public static final String getStringDeleteAllConfirmation() {
		return getString(R.string.message_delete_all_confirmation);
	}

	public static final String getStringYes() {
		return getString(R.string.yes);
	}

	public static final String getStringNo() {
		return getString(R.string.no);
	}

	public static final String getStringSave() {
		return getString(R.string.save);
	}

	public static final String getStringCancel() {
		return getString(R.string.cancel);
	}

	public static final String getStringSaveResultConfirmation() {
		return getString(R.string.message_save_result_confirmation);
	}

	public static final String getStringPressTextOrSound() {
		return getString(R.string.press_text_or_sound);
	}

	public static final String getStringExtracted() {
		return getString(R.string.extracted);
	}

	public static final String getStringLanguageNotChosen() {
		return getString(R.string.message_language_not_chosen);
	}

	/**
	 * Returns the message_soundfile_not_downloaded text.
	 */
	public static final String getStringLessonsNotDownloaded() {
		return getString(R.string.message_soundfile_not_downloaded);

	}

	public static final String getStringNoConnection() {
		return getString(R.string.message_no_connection);

	}

	public static final String getStringMultipeChoice() {
		return getString(R.string.multiple_choice);
	}

	public static final String getStringWordOrder() {
		return getString(R.string.word_order);
	}

	public static final String getStringBubble() {
		return getString(R.string.bubble);
	}

	public static final String getStringFillInTheBlank() {
		return getString(R.string.fill_in_the_blank);
	}

	public static final String getStringCongratulations() {
		return getString(R.string.congratulations);
	}

	public static final String getStringBubbleGameInstruction() {
		return getString(R.string.bubble_game_instrunction_text);
	}

	public static final String getStringFillInTheBlankInstruction() {
		return getString(R.string.fill_in_the_blank_instrunction_text);
	}

	public static final String getStringResetLanguagePreferance() {
		return getString(R.string.reset_language_preferance);
	}

	public static final String getStringLanguageSelectionSaved() {
		return getString(R.string.language_selection_saved);
	}

	public static final String getStringCannotCreateDatabase() {
		return getString(R.string.can_not_create_database);
	}

	/**
	 * index is inserted as a string, so any lesson range or list must be built by the caller
	 * before the call.
	 */
	public static final String getStringLessonIndexes(String index) {
		return String.format(getString(R.string.lesson_indexes), index);
	}

	public static final String getStringLanguageQuiz() {
		return getString(R.string.language_quiz);
	}

	public static final String getStringFindFlag() {
		return getString(R.string.find_the_flag);
	}

	public static final String getStringFindCountry() {
		return getString(R.string.find_the_country);
	}

	public static final String getStringFindCapital() {
		return getString(R.string.find_the_capital);
	}

	public static final String getStringFindLanguage() {
		return getString(R.string.find_the_language);
	}

	public static final String getStringFindSentence() {
		return getString(R.string.find_the_sentence);
	}

	public static final String getStringShowFlag() {
		return getString(R.string.show_the_flag);
	}

	public static final String getStringShowCountry() {
		return getString(R.string.show_the_country);
	}

	public static final String getStringShowCapital() {
		return getString(R.string.show_the_capital);
	}

	public static final String getStringShowLanguage() {
		return getString(R.string.show_the_language);
	}

	public static final String getStringShowText() {
		return getString(R.string.show_the_text);
	}

	public static final String getStringFlagsToCountries() {
		return getString(R.string.flags_to_countries);
	}

	public static final String getStringFlagsToCapitals() {
		return getString(R.string.flags_to_capitals);
	}

	public static final String getStringFlagsToLanguages() {
		return getString(R.string.flags_to_languages);
	}

	public static final String getStringCountriesToFlags() {
		return getString(R.string.countries_to_flags);
	}

	public static final String getStringCountriesToCapitals() {
		return getString(R.string.countries_to_capitals);
	}

	public static final String getStringCountriesToLanguages() {
		return getString(R.string.countries_to_languages);
	}

	public static final String getStringCapitalsToFlags() {
		return getString(R.string.capitals_to_flags);
	}

	public static final String getStringCapitalsToCountries() {
		return getString(R.string.capitals_to_countries);
	}

	public static final String getStringCapitalsToLanguages() {
		return getString(R.string.capitals_to_languages);
	}

	public static final String getStringLanguagesToFlags() {
		return getString(R.string.languages_to_flags);
	}

	public static final String getStringLanguagesToCountries() {
		return getString(R.string.languages_to_countries);
	}

	public static final String getStringLanguagesToCapitals() {
		return getString(R.string.languages_to_capitals);
	}

	public static final String getStringLanguagesToText() {
		return getString(R.string.languages_to_text);
	}

	public static final String getStringLearnAboutWorld() {
		return getString(R.string.learn_about_world);
	}

	public static final String getStringAfrica() {
		return getString(R.string.africa);
	}

	public static final String getStringAsia() {
		return getString(R.string.asia);
	}

	public static final String getStringAustralia() {
		return getString(R.string.australia);
	}

	public static final String getStringNorthAmerica() {
		return getString(R.string.north_america);
	}

	public static final String getStringSouthAmerica() {
		return getString(R.string.south_america);
	}

	public static final String getStringEurope() {
		return getString(R.string.europe);
	}

	public static final String getStringGoOnlineForAllFeatures() {
		return getString(R.string.go_online_for_all_features);
	}

	public static final String getStringLearnAboutWorldInstruction() {
		return getString(R.string.learn_about_world_instrunction_text);
	}

	public static final String getStringDeleting() {
		return getString(R.string.deleting);
	}

	public static final String getStringTakeTime() {
		return getString(R.string.take_time);
	}

	public static final String getStringNumber1To100() {
		return getString(R.string.number_1_to_100);
	}

	public static final String getStringLearnNumbers() {
		return getString(R.string.learn_numbers);
	}

	public static final String getStringReadingComprehension() {
		return getString(R.string.reading_comprehension);
	}

	public static final String getStringListeningComprehension() {
		return getString(R.string.listening_comprehension);
	}

	public static final String getStringListenSoundFirst() {
		return getString(R.string.listen_sound_first);
	}

	public static final String getStringGoOnlineFirstTime() {
		return getString(R.string.go_online_first_time);
	}

	public static final String getStringMarketErrorEessage() {
		return getString(R.string.market_error_message);
	}

	public static final String getStringRatingMarketRequest() {
		return getString(R.string.rating_market_request);
	}

	public static final String getStringEmailRequest() {
		return getString(R.string.email_request);
	}

	public static final String getStringEmailSubject() {
		return getString(R.string.email_subject);
	}

	/**
	 * Backed by the lesson_home_wordlist resource.
	 */
	public static final String getStringListWords() {
		return getString(R.string.lesson_home_wordlist);
	}

	public static final String getStringSlides() {
		return getString(R.string.slides);
	}

	public static final String getStringExercise() {
		return getString(R.string.exercise);
	}

	public static final String getStringSessionCompleted() {
		return getString(R.string.session_completed);
	}

	/**
	 * percent arrives as text and goes into the your_score pattern unchanged; any percent sign
	 * must come from the pattern or the caller.
	 */
	public static final String getStringYourScore(String percent) {
		return String.format(getString(R.string.your_score), percent);
	}

	public static final String getStringSoundWillBeAvailableSoon() {
		return getString(R.string.sound_will_be_available_soon);
	}

	public static final String getStringLanguageSwitched() {
		return getString(R.string.language_switched);
	}

	public static final String getStringVocabularyDownloadMessage() {
		return getString(R.string.vocabulary_download_message);
	}

	public static final String getStringGoOnlineToInstallVocabulary() {
		return getString(R.string.go_online_to_install_vocabulary);
	}
	public static final String getStringSlideYourFingerToTheLeftOnTheImage() {
		return getString(R.string.slide_your_finger_to_the_left_on_the_image);
	}

	/**
	 * Returns the words of line as an array, or null if anything throws before the split, such as
	 * a null line. Example: "Hello, world (formal)." loses its comma and period, becomes "Hello
	 * world/(formal)", splits into two tokens and is restored to ["Hello", "world (formal)"]. Runs
	 * of spaces give empty tokens, because split keeps the empty strings between consecutive
	 * spaces.
	 */
	public static final String[] getSplittedStrings(String line, String abbr) {

		String[] splitted = null;
		try {
			/**
			 * Strip punctuation, then split the line into words on spaces
			 */

			line = line.replace(".\u200F", "");
			// These pairs of a mark followed by U+200F (right-to-left mark) are removed before the
			// single marks below; removing the mark alone first would leave a stray U+200F
			// attached to the word.
			line = line.replace("!\u200F", "");
			line = line.replace(":\u200F", "");
			line = line.replace("،\u200F", "");
			line = line.replace(",\u200F", "");

			// These marks are removed wherever they occur, inside words too, so "e.g" becomes
			// "eg".
			line = line.replace(".", "");
			line = line.replace("!", "");
			line = line.replace("?", "");
			line = line.replace(",", "");
			line = line.replace("¿", "");
			line = line.replace("¡", "");

			// The dash with its leading space must be removed before the bare dash below, so "one
			// – two" becomes "one two" instead of keeping a double space that would split into an
			// empty token.
			line = line.replace(" –", "");
			line = line.replace("|", "");
			// Arabic comma, semicolon, question mark, tatweel and percent sign, then full-width
			// and ideographic marks, are deleted with no space put in their place.
			line = line.replace("،", "");
			line = line.replace("؛", "");
			line = line.replace("؟", "");
			line = line.replace("ـ", "");
			line = line.replace("٪", "");
			line = line.replace("，", "");
			line = line.replace("–", "");
			line = line.replace("。", "");
			line = line.replace("？", "");
			line = line.replace("！", "");

			// protect "/ " and " (" so they are not split apart
			line = line.replace("/ ", "//");
			// " (" becomes "/(" so a bracketed note stays in the same token as the word before it;
			// both markers are turned back after the split.
			line = line.replace(" (", "/(");

			// Only these seven codes reshape the line; any other abbr, including null, leaves the
			// stripped text as it is, and whatever a handler returns is what gets split.
			if ("AR".equals(abbr)) {
				line = ArabicHandler.formatArabic(line);
			} else if ("UR".equals(abbr)) {
				line = UrduHandler.formatUrdu2(line);
			} else if ("HE".equals(abbr)) {
				line = HebrewHandler.formatHebrew(line);
			} else if ("HI".equals(abbr)) {
				line = HindiHandler.formatHindi(line);
			} else if ("BN".equals(abbr)) {
				line = BanglaHandler.formatBangla(line);
			} else if ("MR".equals(abbr)) {
				line = MarathiHandler.formatMarathi(line);
			} else if ("TE".equals(abbr)) {
				line = TeluguHandler.format(line);
			}

			// Splits on single spaces only; tabs and other whitespace stay inside tokens.
			splitted = line.split(" ");
			for (int i = 0; i < splitted.length; i++) {
				// Undoes the protection applied before the split, restoring "/ " and " (" inside
				// each token.
				splitted[i] = splitted[i].replace("//", "/ ");
				splitted[i] = splitted[i].replace("/(", " (");
				// A one-character token is padded to three characters, so "a" becomes " a "; empty
				// tokens from double spaces have length zero and stay empty.
				if (splitted[i].length() == 1) {
					splitted[i] = " " + splitted[i] + " ";
				}
			}

		} catch (Exception ex) {
			// The failure is only printed; the caller gets null if the split had not happened yet.
			ex.printStackTrace();
		}
		return splitted;
	}
	

}
