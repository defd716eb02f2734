/*
 * Lets the user pick a native language from a spinner and save it, then moves to the main menu.
 * The constructor sizes the header views and starts a background task that loads the language rows
 * from the database, removes English in mono-lingual builds and reshapes right-to-left and Indic
 * names. Once loaded, the spinner gets the adapter and a preselected row; the selection listener
 * records the index that the save button reads. Saving applies the chosen language's typeface,
 * gravity and code, then shows a confirmation whose button opens the main menu with the chosen
 * language id.
 */
package com.miletor.viewcontrollers;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.TextView;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.miletor.en.R;
import com.miletor.utils.Constants;
import com.miletor.utils.DialogUtils;
import com.miletor.utils.DialogUtils.OnDialogButtonClickListener;
import com.miletor.utils.DialogUtils.SpinnerProgressDialog;
import com.miletor.utils.DownloadInfo;
import com.miletor.utils.Utils;
import com.miletor.utils.lang.ArabicHandler;
import com.miletor.utils.lang.BanglaHandler;
import com.miletor.utils.lang.HebrewHandler;
import com.miletor.utils.lang.HindiHandler;
import com.miletor.utils.lang.MarathiHandler;
import com.miletor.utils.lang.TeluguHandler;
import com.miletor.utils.lang.UrduHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class ChooseNativeLanguageViewController  extends AbstractViewController{
	private Button buttonSave;
	private Spinner spinnerNativeLanguage;
	/**
	 * Spinner position chosen by the user; it starts at 0 and the save handler uses it to index
	 * into languages.
	 */
	private int speakingLanguageIndex ;
	/**
	 * Each row is read as [0] id, [1] display name and [2] upper-case language code; the
	 * background load replaces this list, and the adapter and save handler both read it.
	 */
	private List<String[]> languages = new ArrayList<String[]>();
	private EfficientAdapter adap;
	private TextView titleTextView;
	/**
	 * Pixel text size for spinner rows: textSize5 times the user's font factor, recomputed when
	 * that preference changes.
	 */
	private float size; 
	private TextView tvISpeak;
	private float textSize3,textSize5;
	private ImageView ivBannerLogo;
	/**
	 * Id of the saved row, kept so the dialog callback can pass it to the main menu.
	 */
	private String userSelectedLanguageId;
	private View mainView,mainViewContainer;
	
	public ChooseNativeLanguageViewController(
			AbstractTabRootManager tabRootManager) {
		super(tabRootManager,R.layout.rd_choose_learning_and_native_language);
		
		try {
			textSize3=getActivity().getTextSize3();
			textSize5=getActivity().getTextSize5();
			float otherTextFontSize=getActivity().getOtherTextFontSizeFactor();
			// For example, textSize5 of 20 px with a factor of 1.5 gives 30 px rows.
			size=textSize5*otherTextFontSize;
			
			mainView=findViewById(R.id.main_view) ;
			mainViewContainer=findViewById(R.id.main_view_container) ;
			spinnerNativeLanguage=(Spinner) findViewById(R.id.spinner_native_language);
			ivBannerLogo=(ImageView) findViewById(R.id.iv_banner_logo);
			// The banner takes a larger weight share in portrait (70) than in landscape (35); any
			// layout error here is ignored so the rest of setup still runs.
			try{
				final Configuration configuration = getActivity().getResources().getConfiguration();
				LinearLayout.LayoutParams layoutParams= (LayoutParams) ivBannerLogo.getLayoutParams();
				
				if(configuration.orientation==Configuration.ORIENTATION_LANDSCAPE){
					layoutParams.weight=35;
					ivBannerLogo.setLayoutParams(layoutParams);
				}
				else if(configuration.orientation==Configuration.ORIENTATION_PORTRAIT){
					layoutParams.weight=70;
					ivBannerLogo.setLayoutParams(layoutParams);
				}
			}catch(Exception e){}
			
			titleTextView= (TextView) findViewById(R.id.title_text_view);
			titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize3*otherTextFontSize);
			tvISpeak=(TextView) findViewById(R.id.tv_i_speak);
			tvISpeak.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize3*otherTextFontSize);
			// The shared layout also holds learning-language controls, which this screen hides.
			findViewById(R.id.spinner_learning_language).setVisibility(View.GONE);
			findViewById(R.id.tv_i_want_to_learn).setVisibility(View.GONE);
			
			buttonSave=(Button) findViewById(R.id.button_save);
			adap = new EfficientAdapter(getActivity());
			
			buttonSave.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The typeface, gravity and stored native code all come from the same row's
					// language code, so they stay consistent with each other.
					try {
						Utils.setTypeface(Utils.getTypeface(getActivity(),languages.get(speakingLanguageIndex)[2]));
						Utils.setGravity(getActivity(),languages.get(speakingLanguageIndex)[2]);
						Utils.setUserNativeLanguageCode(languages.get(speakingLanguageIndex)[2]);
						
						userSelectedLanguageId = languages.get(speakingLanguageIndex)[0];
						String selectedLanguage =languages.get(speakingLanguageIndex)[2];
						showLanguageSavedAlert(selectedLanguage);
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			// Posted so the button has been measured and getHeight returns its real size before
			// the icon is scaled.
			buttonSave.post(new Runnable() {
				
				@Override
				public void run() {
					int percentInteger=getResources().getInteger(R.integer.button_drawable_precent);
					if(percentInteger>0){
						// The icon is a square whose side is a percentage of the button height,
						// e.g. 60 percent of a 100 px button gives a 60 by 60 icon; a percentage
						// of 0 or less leaves the button without an icon.
						int width=percentInteger*buttonSave.getHeight()/100;
						BitmapDrawable draweable =new BitmapDrawable(Utils.getResizeImage(BitmapFactory.decodeResource(getActivity().getResources(),R.drawable.icon_save_language), width, width));
						buttonSave.setCompoundDrawablesWithIntrinsicBounds(draweable,null,null,null); 
					}
				}
			});
			new AsyncTask<String, String, String>(){
				private SpinnerProgressDialog spinnerProgressDialog;
				@Override
				protected void onPreExecute() {
					// The progress dialog is shown on the UI thread before the load and dismissed
					// in onPostExecute.
					spinnerProgressDialog=DialogUtils.getProgressDialog(getActivity());
					spinnerProgressDialog.show();
					
				}
				
				@Override
				protected String doInBackground(String... params) {
					try{
						languages =getActivity().getDatabaseAccessor().getLanguageList();
						// In mono-lingual builds English is the fixed learning language, so its
						// row is stored as the learning language and removed from the native
						// choices; the break stops after the first English row.
						if(Constants.IS_MONO_LINGUAL){
							for (int i = 0; i < languages.size(); i++) {
								if("EN".equals(languages.get(i)[2])){
									Utils.setLearingLanguageCode(languages.get(i)[2]);
									Utils.setLearingLanguageName(languages.get(i)[1]);
									languages.remove(i);
									break;
								}
							}
						}
						// Names in these scripts are reshaped by their handlers and written back
						// into the row in place, so the adapter shows the formatted text.
						for (int i = 0; i < languages.size(); i++) {
							if("AR".equals(languages.get(i)[2])){
								languages.get(i)[1] = ArabicHandler.formatArabic(languages.get(i)[1]);
							}else if("UR".equals(languages.get(i)[2])){
								languages.get(i)[1] = UrduHandler.formatUrdu2(languages.get(i)[1]);
							}else if("HE".equals(languages.get(i)[2])){
								languages.get(i)[1] = HebrewHandler.formatHebrew(languages.get(i)[1]);			
							}else if("HI".equals(languages.get(i)[2])){
								languages.get(i)[1] = HindiHandler.formatHindi(languages.get(i)[1]);			
							}else if("BN".equals(languages.get(i)[2])){
								languages.get(i)[1] = BanglaHandler.formatBangla(languages.get(i)[1]);			
							}else if("MR".equals(languages.get(i)[2])){
								languages.get(i)[1] = MarathiHandler.formatMarathi(languages.get(i)[1]);			
							}else if("TE".equals(languages.get(i)[2])){
								languages.get(i)[1] = TeluguHandler.format(languages.get(i)[1]);			
							}
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					return null;
				}
				
				@Override
				protected void onPostExecute(String result) {
					try {
						// The adapter is attached only after the load, so getCount already sees
						// the full list.
						spinnerNativeLanguage.setAdapter(adap);
						spinnerNativeLanguage.setOnItemSelectedListener(new OnItemSelectedListener() {

							@Override
							public void onItemSelected(
									AdapterView<?> parent,
									View view, int position, long id) {
								try {
									speakingLanguageIndex = position;
								}catch(Exception e){
									e.printStackTrace();
								}
							}

							@Override
							public void onNothingSelected(
									AdapterView<?> parent) {
							}
						});
						
						// Locale.getLanguage gives a lower-case code such as "de", so it is
						// compared to the row codes ignoring case.
						Locale locale = Locale.getDefault();	
						String systemLanguage = locale.getLanguage();
						int selectedLanguaeIndex = -1;
						int defaultEnglishIndex = 0;
						int defaultSpanishIndex = 0;
						for (int i = 0, n = languages.size(); i < n; i++) {
							String code = languages.get(i)[2];
							if("EN".equalsIgnoreCase(code)){
								defaultEnglishIndex = i;
							}else if("ES".equalsIgnoreCase(code)){
								defaultSpanishIndex = i;
							}
							// If several rows matched, the last one would win, since the loop
							// keeps overwriting the index.
							if(systemLanguage.equalsIgnoreCase(code)){
								selectedLanguaeIndex = i; 
							}
						}
						
						// A device language found in the list is preselected, e.g. "de" matching a
						// "DE" row at index 3 selects row 3; with no match the Spanish row's index
						// is used, which stays 0 if no ES row exists.
						if(selectedLanguaeIndex != -1){
							spinnerNativeLanguage.setSelection(selectedLanguaeIndex);
						}else if("EN".equals("EN")){
							spinnerNativeLanguage.setSelection(defaultSpanishIndex);
						}else{
							spinnerNativeLanguage.setSelection(defaultEnglishIndex);
						}
						spinnerProgressDialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try{
			// Repeats the constructor's banner weights for the new orientation.
			LinearLayout.LayoutParams layoutParams= (LayoutParams) ivBannerLogo.getLayoutParams();
			if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE){
				layoutParams.weight=35;
				ivBannerLogo.setLayoutParams(layoutParams);
			}
			else if(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT){
				layoutParams.weight=70;
				ivBannerLogo.setLayoutParams(layoutParams);
			}
			
			//resizing title container
			layoutParams= (LayoutParams) mainViewContainer.getLayoutParams();			
			// Container weights are read again from integer resources after the change, so values
			// defined for the new configuration take effect.
			layoutParams.weight=getResources().getInteger(R.integer.choose_language_hori);
			mainViewContainer.setLayoutParams(layoutParams);
			
			//resizing container
			layoutParams= (LayoutParams) mainView.getLayoutParams();			
			layoutParams.weight=getResources().getInteger(R.integer.choose_language_verti);
			mainView.setLayoutParams(layoutParams); 
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds each spinner row from languages, reusing recycled views through a holder stored in
	 * the view's tag.
	 */
	public class EfficientAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater mInflater;

		public EfficientAdapter(Context context){
			mInflater = LayoutInflater.from(context);
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {			
			ViewHolder holder;

			// A recycled view already has its holder in the tag, so inflation and lookups happen
			// only for new views.
			if (convertView == null) {
				// Inflate a new view
				convertView = mInflater.inflate(R.layout.rd_lan_list_content, null);

				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.flag_image);
				holder.languageCode = (TextView) convertView.findViewById(R.id.language_code_label);
				holder.languageName = (TextView) convertView.findViewById(R.id.language_label);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String lang = languages.get(position)[2].toLowerCase();
			// The flag is a raw resource named by the lower-cased code, e.g. "EN" looks up "en";
			// an id of 0 means no such resource and the image is not set.
			int id = context.getResources().getIdentifier(lang, "raw", context.getClass().getPackage().getName());
			if(id != 0){
				holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), id));
			}
			
			// The name uses the typeface for its own language, so each entry is drawn in its own
			// script.
			holder.languageName.setTypeface(Utils.getTypeface(context, languages.get(position)[2]));
			holder.languageCode.setText(languages.get(position)[2]);
			holder.languageName.setText(languages.get(position)[1]);
			// Background depends on the row's position and the list size.
			Utils.initListItemBackground(convertView, position, languages.size(), false);//init background for equal list item
			holder.languageCode.setTextSize(TypedValue.COMPLEX_UNIT_PX,size);
			holder.languageName.setTextSize(TypedValue.COMPLEX_UNIT_PX,size);
			
			return convertView;
		}

		class ViewHolder {
			ImageView imageView;
			TextView languageCode;
			TextView languageName;
		}

		/**
		 * Returns 0 when the list is null, so the spinner shows no rows rather than failing.
		 */
		@Override
		public int getCount() {
			if(languages != null){
				return languages.size();
			}
			return 0 ;
		}

		@Override
		public Object getItem(int position) {
			if(languages != null){
				return languages.get(position)[1];
			}
			return null ;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
	}
	
	@SuppressWarnings("unused")
	private void downloadAndUnzipRequiredLessonFiles(String lanCode){
		try{
			// The license check runs first, before any download is queued.
			getActivity().isLicensed(lanCode);
			List<DownloadInfo> downoadInfos = new ArrayList<DownloadInfo>();
			JSONObject alphabetObject = getActivity().getDatabaseAccessor().getAlphabetInfo(lanCode);
			// Alphabet images and audio are added only for a non-empty URL, and both use the same
			// "alphabet_" name built from the code.
			if(alphabetObject != null){
				String fullImagesName = String.format(Locale.ENGLISH, "alphabet_%s",lanCode);
				String url = alphabetObject.optString("imagesUrl");
				if(url != null && url.length() > 0){
					downoadInfos.add(new DownloadInfo(alphabetObject.optString("imagesUrl"), fullImagesName, null,  lanCode));
				}
				url = alphabetObject.optString("audiosUrl");
				if(url != null && url.length() > 0){
					downoadInfos.add(new DownloadInfo(alphabetObject.optString("audiosUrl"), fullImagesName, null,  lanCode));
				}
			}
			// j is increased before use, so the ten sound archives are numbered 01 through 10 by
			// the %02d format.
			int j = 0;
			for (int i = 0; i < 10; i++) {
				j++;
				downoadInfos.add(new DownloadInfo(String.format(Locale.ENGLISH, "https://www.lessons.example/50languages/soundzip/%s%02d.zip",  lanCode, j), "",null, lanCode));
			}

			// Vocabulary images are shared across languages, while vocabulary audio is queued per
			// code with a preference key that includes that code.
			downoadInfos.add(new DownloadInfo(Constants.getVocabImgUrl(getActivity()), "vocab_","KEY_VOCAB_FILES_DOWNLOAD_2", "VOCAB"));
			downoadInfos.add(new DownloadInfo(String.format(Locale.ENGLISH, "https://www.vocabulary.example/50languages/vocabulary/%smp3.zip", lanCode), lanCode+"vocab_", "KEY_VOCAB_AUDIO_FILES_DOWNLOAD_2"+lanCode, lanCode));
			String nLanCode = Utils.getUserNativeLanguageCode();
			// Native-language vocabulary audio is added only once a native code has been stored.
			if(nLanCode != null){
				downoadInfos.add(new DownloadInfo(String.format(Locale.ENGLISH, "https://www.vocabulary.example/50languages/vocabulary/%smp3.zip", nLanCode), nLanCode+"vocab_", "KEY_VOCAB_AUDIO_FILES_DOWNLOAD_2"+nLanCode, nLanCode));
			}
			getActivity().downloadAndUnzipFiles(downoadInfos);
			
		}catch(Exception e){
			e.printStackTrace();
		}
}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,	String key) {
		try {
			// Only the font-factor preference matters here; both headers and the row size are
			// rescaled, and notifyDataSetChanged redraws the rows at the new size.
			if("KEY_FONT_FACTOR_OTHETRS".equals(key)){
				float factor = getActivity().getOtherTextFontSizeFactor();
				titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize3*factor);
				tvISpeak.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize3*factor);
				size=textSize5*factor;
				adap.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
	private void showLanguageSavedAlert(String lang){
		try{
			// The dialog closes itself before navigating; the main menu receives the saved id and
			// replaces every earlier controller.
			DialogUtils.showAlertMessage(getActivity(), getString(R.string.language_selection_saved),new OnDialogButtonClickListener() {
				@Override
				public void onClick(Dialog dialog) {
					dialog.dismiss();
					try {
						Bundle bundle = new Bundle();
						bundle.putString("SELECTED_LANGUAGE_ID", userSelectedLanguageId);
						pushViewControllerClearingAll(new MainMenuViewController(getTabRootManager(),bundle));
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
	}	
}
