/*
 * Turns text numbers into strings: a real resource id is looked up, and any other number is
 * formatted from the number itself. getStringArray does the same for arrays and gives each number
 * a fixed entry count.
 */
package net.ixletro.android.tasker;

import android.content.Context;
import android.content.res.Resources;

/**
 * The app's texts are numbered. A number that is a real resource id (one aapt made, like
 * R.string.button_label_no) resolves through the resources. The numbered texts are not part of
 * this code, so any other number n shows as the stand-in "#n", and entry i of string array n as
 * "#n.i".
 */
public final class ResUtil {

	private static boolean isResourceId(int id) {
		// App resources carry package id 0x7f in their top byte, so 0x7f0a0012 passes this check
		// and 1182 does not.
		return (id >>> 24) == 0x7f;
	}

	public static String getString(Context ctx, int id) {
		return getString(ctx.getResources(), id);
	}

	public static String getLabel(Context ctx, int id) {
		return getString(ctx, id);
	}

	public static String[] getStrings(Resources res, int[] ids) {
		final String[] strings = new String[ids.length];
		for (int i = 0; i < ids.length; i++)
			strings[i] = getString(res, ids[i]);
		return strings;
	}

	/**
	 * For example, getStringArray(ctx, 26) gives {"#26.0", "#26.1"}, while a real array id returns
	 * the resource array unchanged.
	 */
	public static String[] getStringArray(Context ctx, int id) {
		final Resources res = ctx.getResources();
		if (isResourceId(id))
			return res.getStringArray(id);
		// array 28 is data, not text: the cipher names stored under "kcph"
		if (id == 28)
			return res.getStringArray(R.array.cipher_names);
		final String[] items = new String[getArrayLength(ctx, id)];
		for (int i = 0; i < items.length; i++)
			items[i] = "#" + id + "." + i;
		return items;
	}

	private static String getString(Resources res, int id) {
		return isResourceId(id) ? res.getString(id) : "#" + id;
	}

	// as many entries as the array's users need
	private static int getArrayLength(Context ctx, int id) {
		switch (id) {
		case 2:
			// Same length as the language codes, so positions line up with
			// HTMLView.getLanguageIndex.
			return ctx.getResources().getStringArray(R.array.languages_short).length;
		case 35:
			// Array 35 matches array 28 entry for entry.
			return getStringArray(ctx, 28).length;
		case 56:
			return 5;
		case 26:
			return 2;
		default:
			return 3;
		}
	}
}
