// Stand-in for the player library (not served here in the version the app calls): the HTTP data source factory.
package com.google.android.exoplayer2.upstream;

public class DefaultHttpDataSourceFactory implements DataSource.Factory
{
	public DefaultHttpDataSourceFactory(String userAgent)
	{
	}
}
