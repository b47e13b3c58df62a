// Stand-in for the player library (not served here in the version the app calls): utilities; getUserAgent gives a user agent.
package com.google.android.exoplayer2.util;

import android.content.Context;

public class Util
{
	public static String getUserAgent(Context context, String applicationName)
	{
		return applicationName + " (Linux; Android " + android.os.Build.VERSION.RELEASE + ")";
	}
}
