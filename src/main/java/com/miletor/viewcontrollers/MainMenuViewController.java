package com.miletor.viewcontrollers;

import android.os.Bundle;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.miletor.en.R;

/**
 * The main menu, opened once a native language is saved. The bundle carries
 * SELECTED_LANGUAGE_ID when it comes from the language choice.
 */
public class MainMenuViewController extends AbstractViewController {

	public MainMenuViewController(AbstractTabRootManager tabRootManager, Bundle data) {
		super(tabRootManager, R.layout.rd_main_menu);
	}
}
