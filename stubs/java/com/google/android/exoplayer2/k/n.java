// Stand-in for the player library (not served here in the version the app calls): the default data source factory.
package com.google.android.exoplayer2.k;

import android.content.Context;

public class n implements h.a_2
{
	public n(Context context, String userAgent)
	{
	}
}
