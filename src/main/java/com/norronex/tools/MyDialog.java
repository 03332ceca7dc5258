package com.norronex.tools;

import android.app.Dialog;
import android.content.Context;

/**
 * The app's pop-up dialog: a Dialog in the given theme (R.style.add_dialog), whose content the
 * caller sets.
 */
public class MyDialog extends Dialog {

	public MyDialog(Context context, int theme) {
		super(context, theme);
	}
}
