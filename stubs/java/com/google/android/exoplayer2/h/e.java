// Stand-in for the player library (not served here in the version the app calls): a media source for one URI, made by its factory a_2.
package com.google.android.exoplayer2.h;

import android.net.Uri;

public class e
{
	public final Uri uri;

	private e(Uri uri)
	{
		this.uri = uri;
	}

	public static class a_2
	{
		public a_2(com.google.android.exoplayer2.k.h.a_2 dataSourceFactory)
		{
		}

		public e a(Uri uri)
		{
			return new e(uri);
		}
	}
}
