// Stand-in for the player library (not served here in the version the app calls): the player's listener; a(playWhenReady, state) reports 3 (ready) and 4 (ended).
package com.google.android.exoplayer2;

public interface z
{
	interface a_2
	{
		void a(i_2 playbackParameters);

		void a();

		void a(ah timeline, Object manifest, int reason);

		void a(com.google.android.exoplayer2.h.o trackGroups, com.google.android.exoplayer2.j.g trackSelections);

		void a(boolean isLoading);

		void a_(int repeatMode);

		void a(boolean playWhenReady, int playbackState);

		void b(boolean shuffleModeEnabled);

		void a(x error);

		void b(int reason);
	}
}
