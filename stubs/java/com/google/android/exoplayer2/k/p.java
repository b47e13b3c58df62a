// Stand-in for the player library (not served here in the version the app calls): the HTTP data source factory.
package com.google.android.exoplayer2.k;

public class p implements h.a_2
{
	public p(String userAgent)
	{
	}
}
