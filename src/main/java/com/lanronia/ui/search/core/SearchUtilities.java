/*
 * Keeps a per-key history of search strings in the plugin preference store as one '|'-joined
 * string, oldest first, and mirrors that history into a Combo. saveSearchString adds new entries
 * and drops the oldest once the NumOfRecentSearches cap is reached. populateComboBoxes lists the
 * entries newest first, followed by the SEPARATOR and CLEAR items, which callers detect with
 * isSeparatorChosen and isClearChosen.
 */
package com.lanronia.ui.search.core;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.ui.search.Activator;

import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Combo;

public class SearchUtilities {
	/**
	 * Entries appended below the history items; the two is...Chosen checks match them by exact
	 * text.
	 */
	public static String CLEAR = "<Clear Search History>"; //$NON-NLS-1$
	public static String SEPARATOR = "--------------------"; //$NON-NLS-1$


	public static void populateComboBoxes(String prefStr, Combo box) {
		populateComboBoxes(prefStr, box, true);
	}

	public static void populateComboBoxes(String prefStr, Combo box, boolean clearText) {
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		if (store != null) {
			// The combo is rebuilt from scratch on each call, so repeated calls never duplicate
			// items; with a null store it is left untouched.
			box.removeAll();
			String value = store.getString(prefStr);
			if (value != null && value.length() > 0) {
				List<String> tokens = StringUtilities.splitOnDelimiter(value, "|"); //$NON-NLS-1$
				if (tokens != null) {
					int cnt = tokens.size();
					// Walks backwards because saveSearchString appends, so the newest search ends
					// up at the top: stored 'a|b|c' lists c, b, a. Empty tokens are skipped.
					for (int x = cnt-1; x >= 0; x--) {
						String item = tokens.get(x);
						if (item != null && item.length() > 0) {
							box.add(item);
						}
					}
				}
			}
			box.add(SEPARATOR);
			box.add(CLEAR);
			if (clearText) {
				box.setText(""); //$NON-NLS-1$
			}
		}
	}

	public static boolean isClearChosen(String text) {
		// Exact, case-sensitive match; text must not be null.
		if (text.equals(CLEAR)) {
			return true;
		}

		return false;
	}

	public static boolean isSeparatorChosen(String text) {
		if (text.equals(SEPARATOR)) {
			return true;
		}

		return false;
	}

	public static void clearSearchString(String prefStr) {
		Activator.getDefault().getPreferenceStore().setValue(prefStr, ""); //$NON-NLS-1$
	}

	public static void saveSearchString(String prefStr, Combo box) {
		String text = box.getText();
		if (text != null && text.length() > 0) {
			int prefCount = Activator.getDefault().getPreferenceStore().getInt("NumOfRecentSearches"); //$NON-NLS-1$
			String existingValue = Activator.getDefault().getPreferenceStore().getString(prefStr);
			if (existingValue != null && existingValue.length() > 0) {
				List<String> tokens = StringUtilities.splitOnDelimiter(existingValue, "|"); //$NON-NLS-1$
				if (tokens != null) {
					int cnt = tokens.size();
					// Example with a cap of 3: stored 'a|b|c' plus new 'd' becomes 'b|c|d'. Tokens
					// past the cap are dropped too, so 'a|b|c|d|e' plus 'f' becomes 'b|c|f'. A
					// text already stored leaves the history unchanged and keeps its old position.
					if (cnt >= prefCount) {
						// Check if showing prior search - don't update
						if (!inList(text, tokens)) {
							/**
							 * 1.  Drop the first search
							 * 2.  Add the new search
							 */
							String newStr = ""; //$NON-NLS-1$
							for (int x=1; x < prefCount; x++) {
								String token = tokens.get(x);
								if (token != null && token.length() > 0) {
									newStr = newStr + token;
									newStr = newStr + "|"; //$NON-NLS-1$
								}
							}
							newStr = newStr + text;
							Activator.getDefault().getPreferenceStore().setValue(prefStr, newStr);
						}
					}
					else {
						if (!inList(text, tokens)){
							// Append
							existingValue = existingValue + "|"; //$NON-NLS-1$
							existingValue = existingValue + text;
							Activator.getDefault().getPreferenceStore().setValue(prefStr, existingValue);
						}
					}
				}
			}
			else {
				// The first entry is stored without a delimiter.
				Activator.getDefault().getPreferenceStore().setValue(prefStr, text);
			}
		}
	}

	/**
	 * Linear exact-match scan; item must not be null, while null tokens simply never match.
	 */
	public static boolean inList(String item, List<String> tokens) {
		boolean inList = false;
		for (int x=0; x < tokens.size(); x++) {
			String temp = tokens.get(x);
			if (item.equals(temp)) {
				inList = true;
				break;
			}
		}

		return inList;
	}
}
