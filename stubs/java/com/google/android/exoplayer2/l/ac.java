// Stand-in for the player library (not served here in the version the app calls): utilities; a(context, name) gives a user agent.
package com.google.android.exoplayer2.l;

import android.content.Context;

public class ac
{
	public static String a(Context context, String applicationName)
	{
		return applicationName + " (Linux; Android " + android.os.Build.VERSION.RELEASE + ")";
	}
}
