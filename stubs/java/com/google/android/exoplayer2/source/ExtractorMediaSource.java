// Stand-in for the player library (not served here in the version the app calls): a media source for one URI, made by its Factory.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

public class ExtractorMediaSource
{
	public final Uri uri;

	private ExtractorMediaSource(Uri uri)
	{
		this.uri = uri;
	}

	public static class Factory
	{
		public Factory(DataSource.Factory dataSourceFactory)
		{
		}

		public ExtractorMediaSource createMediaSource(Uri uri)
		{
			return new ExtractorMediaSource(uri);
		}
	}
}
