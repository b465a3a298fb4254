// A small working replacement for aFileChooser's FileUtils, which no registry serves: only the
// member that the web view's file picker calls.
package com.ipaulpro.afilechooser.utils;

import android.content.Intent;

public class FileUtils {

	/** An intent that asks the device for one openable file of the given MIME type. */
	public static Intent createGetContentIntent(String mimeType) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType(mimeType);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		return intent;
	}
}
