// Stand-in for the player library (not served here in the version the app calls): a data source and its Factory.
package com.google.android.exoplayer2.upstream;

public interface DataSource
{
	interface Factory
	{
	}
}
