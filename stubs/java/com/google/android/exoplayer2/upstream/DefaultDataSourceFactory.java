// Stand-in for the player library (not served here in the version the app calls): the default data source factory.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public class DefaultDataSourceFactory implements DataSource.Factory
{
	public DefaultDataSourceFactory(Context context, String userAgent)
	{
	}
}
