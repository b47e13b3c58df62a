// Stand-in for the player library (not served here in the version the app calls): a bandwidth meter.
package com.google.android.exoplayer2.upstream;

public class DefaultBandwidthMeter
{
}
