// Stand-in for the player library (not served here in the version the app calls): an extractors factory.
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory
{
}
