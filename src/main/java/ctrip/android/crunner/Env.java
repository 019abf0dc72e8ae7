package ctrip.android.crunner;

import android.os.Build;
import android.os.Environment;

/**
 * Paths are built once at class load from the external storage root and always end with a slash.
 */
public class Env {

	/**
	 * android api level
	 */
	public static final int API = Build.VERSION.SDK_INT;

	/**
	 * crunner root dir on external storage
	 */
	public static final String S_ROOT_CRUNNER_FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CRunner/";

	/**
	 * crunner log folder
	 */
	public static final String S_ROOT_LOG_FOLDER = S_ROOT_CRUNNER_FOLDER + "Log/";
}
