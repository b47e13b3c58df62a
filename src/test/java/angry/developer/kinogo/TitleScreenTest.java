/*
 * Checks the title screen, Open, against the MovieSite. It covers a film page filling its texts,
 * images, quality buttons and download button, and qualities and serial episodes playing in the
 * app or handed to an outside player. It also covers the player controls, resuming on reopen,
 * downloads, and the events that pause and resume playback: calls, audio focus, headset, network
 * and the activity's own pause. Its helpers advance the looper clock, read the play button's icon,
 * open a serial's first season and read the last queued download.
 */
package angry.developer.kinogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;

import body.application.kinogo.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

public class TitleScreenTest extends AppTest
{
	/** Lets the player run for that many seconds of the looper's clock. */
	static void idle(int seconds)
	{
		// Robolectric's media player advances its position with this clock, so idle(5) moves
		// playback about five seconds on.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	static int icon()
	{
		// The resource the drawable was created from tells which icon, play or pause, the button
		// shows.
		return shadowOf(Open.playPauseButton.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void filmPageFillsTheScreen()
	{
		open("1");
		assertEquals("Северный ветер", Open.nameText.getText().toString());
		// The description keeps its four leading spaces and its trailing space as the screen sets
		// them.
		assertEquals("    Смотритель маяка остаётся один на острове на всю зиму. ", Open.descriptionText.getText().toString());
		assertTrue(Open.dataText.getText().toString().startsWith("Год выпуска: 2018 \nСтрана: Россия \nЖанр: Драма"));
		assertEquals("★★★★★", Open.starText.getText().toString());
		assertEquals(View.VISIBLE, Open.screensLayout.getVisibility());
		// The poster and screenshots load in the background, so the test waits for them instead of
		// asserting at once.
		Host.waitFor(() -> Open.posterImage.getDrawable() != null && Open.screen3.getDrawable() != null);
		assertEquals(10, Open.recommendedList.getAdapter().getItemCount());
		// Each quality button carries its video link as its content description.
		assertEquals(video("1-240"), Open.btnQuality240.getContentDescription());
		assertEquals(video("1-720"), Open.btnQuality720.getContentDescription());
		assertEquals(View.VISIBLE, Open.qualityLayout.getVisibility());
		assertEquals(View.GONE, Open.seasonPanel.getVisibility());
		assertEquals(View.VISIBLE, Open.downloadButton.getVisibility());
	}

	@Test
	public void qualityButtonPlaysInTheAppOrInAnOutsidePlayer()
	{
		Open activity = open("1").get();
		play(Open.btnQuality480, video("1-480"));
		assertTrue(Open.player.isPlaying());
		// The seek bar's maximum is the media length in seconds: the 60000 ms registered by play
		// gives 60.
		assertEquals(60, Open.seekBar.getMax());

		MainActivity.openVideoInApp = false;
		Open.btnQuality720.performClick();
		Intent outside = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, outside.getAction());
		assertEquals(video("1-720"), outside.getDataString());
		assertEquals("video/*", outside.getType());
	}

	/** Opens the serial's first season and waits for its episode strip. */
	static Open season()
	{
		Open activity = open("11").get();
		// The serial has two seasons; clicking the first fills seriesView with that season's
		// episodes.
		Host.waitFor(() -> Open.seasonList.getChildCount() == 2);
		Open.seasonList.getChildAt(0).performClick();
		Host.waitFor(() -> Open.seriesView.getChildCount() > 0);
		return activity;
	}

	@Test
	public void serialSeasonsEpisodesAndQuality()
	{
		Open activity = season();
		assertEquals(View.VISIBLE, Open.seasonPanel.getVisibility());
		assertEquals("1 сезон", Open.seasons.get(0).title);
		assertEquals(2, Open.seriesView.getAdapter().getItemCount());
		play(Open.seriesView.getChildAt(1), video("11-s1e2-480"));
		assertTrue(Open.player.isPlaying());

		activity.OnClickQuality(null);
		// Choosing 240 sets quality 0, and the strip reloads with that list's three episodes.
		click(dialog().getWindow().getDecorView(), "240");
		assertEquals(0, Open.quality);
		Host.waitFor(() -> Open.seriesView.getChildCount() == 3);
		play(Open.seriesView.getChildAt(2), video("11-s1e3-240"));

		MainActivity.openVideoInApp = false;
		Open.seriesView.getChildAt(0).performClick();
		// The outside player gets the link from the current quality's list, which is 240 here.
		assertEquals(video("11-s1e1-240"), shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void playerControls()
	{
		Open activity = open("1").get();
		View loading = activity.findViewById(R.id.imageLoading);
		Host.addMedia(video("1-480"), 60000);
		Open.btnQuality480.performClick();
		assertEquals(View.VISIBLE, loading.getVisibility());
		Host.waitFor(() -> loading.getVisibility() == View.GONE);
		assertEquals(R.mipmap.ic_pause, icon());

		long at = Open.player.getCurrentPosition();
		// The +10 and −10 buttons move the position by exactly 10000 ms either way.
		click(Open.playerFrame, "+10");
		assertEquals(at + 10000, Open.player.getCurrentPosition());
		click(Open.playerFrame, "-10");
		assertEquals(at, Open.player.getCurrentPosition());
		// Calling the listener with fromUser true acts like a drag: progress 30 seeks to 30000 ms.
		shadowOf(Open.seekBar).getOnSeekBarChangeListener().onProgressChanged(Open.seekBar, 30, true);
		Host.waitFor(() -> true);
		assertEquals(30000, Open.player.getCurrentPosition());
		idle(2);
		// After two seconds the bar tracks the player in whole seconds to within one, so 30 plus 2
		// gives at least 31.
		assertEquals(Open.player.getCurrentPosition() / 1000, Open.seekBar.getProgress(), 1);
		assertTrue(Open.seekBar.getProgress() >= 31);

		Open.playPauseButton.performClick();
		assertFalse(Open.player.isPlaying());
		assertEquals(R.mipmap.ic_play, icon());
		Open.playPauseButton.performClick();
		assertTrue(Open.player.isPlaying());

		// Tapping the video hides the control bar, and a second tap shows it again.
		Open.playerView.performClick();
		assertEquals(View.GONE, Open.playerControl.getVisibility());
		Open.playerView.performClick();
		assertEquals(View.VISIBLE, Open.playerControl.getVisibility());

		click(Open.playerFrame, "[ ]");
		assertTrue(Open.fullScreen);
		// Fullscreen moves the player frame out of playerFrameParent; leaving fullscreen puts the
		// frame back there.
		assertNotSame(Open.playerFrameParent, Open.playerFrame.getParent());
		click(Open.playerFrame, "[ ]");
		assertFalse(Open.fullScreen);
		assertSame(Open.playerFrameParent, Open.playerFrame.getParent());
	}

	@Test
	public void reopeningATitleResumesWhereItStopped()
	{
		open("1");
		play(Open.btnQuality480, video("1-480"));
		idle(5);
		open("1");
		// Reopening the title after five seconds of play asks whether to continue, and yes resumes
		// at the stored fifth second.
		assertEquals("Продолжить просмотр?", ((android.widget.TextView) dialog().findViewById(android.R.id.message)).getText().toString());
		press(DialogInterface.BUTTON_POSITIVE);
		Host.waitFor(() -> Open.player.getCurrentPosition() > 0);
		assertEquals(5, Open.player.getCurrentPosition() / 1000);
	}

	@Test
	public void downloadQueuesAFilmQualityOrTheEpisodeOnThePlayer()
	{
		Open activity = open("1").get();
		// Opening a title requests both the storage read and write permissions.
		assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
				.containsAll(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)));
		activity.OnClickDownload(null);
		// Item 3 of the download dialog is the fourth quality, 720.
		dialog().getListView().performItemClick(null, 3, 3);
		ShadowDownloadManager.ShadowRequest film = lastDownload();
		assertEquals(video("1-720"), film.getUri().toString());
		// The file is named after the title, with spaces turned into underscores and .mp4 added.
		assertEquals("Северный_ветер.mp4", film.getTitle().toString());

		season();
		play(Open.seriesView.getChildAt(1), video("11-s1e2-480"));
		// With an episode on the player, the button queues that episode straight away, named after
		// the serial.
		Open.downloadButton.performClick();
		ShadowDownloadManager.ShadowRequest episode = lastDownload();
		assertEquals(video("11-s1e2-480"), episode.getUri().toString());
		assertEquals("Дальний_берег.mp4", episode.getTitle().toString());
	}

	static ShadowDownloadManager.ShadowRequest lastDownload()
	{
		ShadowDownloadManager downloads = shadowOf((DownloadManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.DOWNLOAD_SERVICE));
		// The newest request is the last one; Shadow.extract gives its shadow so the URI and title
		// can be read.
		return Shadow.extract(downloads.getRequest(downloads.getRequestCount() - 1));
	}

	@Test
	public void relatedTitleStopsPlaybackAndOpensThatTitle()
	{
		Open activity = open("1").get();
		play(Open.btnQuality480, video("1-480"));
		idle(3);
		Open.recommendedList.getChildAt(0).performClick();
		// Opening a related title stops playback, which puts the position back to 0.
		assertEquals(0, Open.player.getCurrentPosition());
		Intent related = shadowOf(activity).getNextStartedActivity();
		assertEquals(page("2"), related.getStringExtra("url"));

		Open second = Host.launch(Open.class, related).get();
		Host.waitFor(() -> Open.nameText.getText().toString().equals("Последний рейс"));
		second.onBackPressed();
		activity.onBackPressed();
	}

	@Test
	public void interruptionsPauseAndResume()
	{
		Context app = RuntimeEnvironment.getApplication();
		// The telephony feature is turned on before the title opens, as the call-state checks
		// below need.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		ActivityController<Open> controller = open("1");
		play(Open.btnQuality480, video("1-480"));

		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// A ringing call pauses playback and the idle state resumes it.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(Open.player.isPlaying());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(Open.player.isPlaying());

		AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE))
				.getLastAudioFocusRequest().listener;
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
		assertFalse(Open.player.isPlaying());
		// A loss that allows ducking also pauses playback; only the gain that follows resumes it.
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
		assertFalse(Open.player.isPlaying());
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		assertTrue(Open.player.isPlaying());

		// Plugging in (state 1) leaves playback on. Unplugging (state 0) or audio becoming noisy
		// pauses it, and the test toggles playback back on after each.
		broadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		assertTrue(Open.player.isPlaying());
		broadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		assertFalse(Open.player.isPlaying());
		Open.player.togglePlayPause();
		broadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		assertFalse(Open.player.isPlaying());
		Open.player.togglePlayPause();

		ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network counts as disconnected and pauses playback; a connected Wi-Fi network
		// toggles it back on.
		shadowOf(network).setActiveNetworkInfo(null);
		broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertFalse(Open.player.isPlaying());
		shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(Open.player.isPlaying());

		// The activity's own pause and resume pause and resume the player.
		controller.pause();
		assertFalse(Open.player.isPlaying());
		controller.resume();
		assertTrue(Open.player.isPlaying());
	}

	static void broadcast(Intent intent)
	{
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		// The broadcast is delivered through the main looper, so it is drained before the caller
		// checks the player.
		Host.waitFor(() -> true);
	}

	@Test
	public void backReleasesThePlayerAndUnregistersTheListeners()
	{
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		Open activity = open("1").get();
		play(Open.btnQuality480, video("1-480"));
		activity.onBackPressed();
		assertFalse(Open.player.isPlaying());
		// After back, no headset or connectivity receiver may stay registered with the
		// application.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.noneMatch(r -> r.broadcastReceiver instanceof HeadsetReceiver || r.broadcastReceiver instanceof ConnectivityReceiver));
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// getListenersForFlags is reached by reflection to confirm that no call-state listener is
		// left.
		Iterable<?> callListeners = ReflectionHelpers.callInstanceMethod(shadowOf(phone), "getListenersForFlags",
				ReflectionHelpers.ClassParameter.from(int.class, PhoneStateListener.LISTEN_CALL_STATE));
		assertFalse(callListeners.iterator().hasNext());
	}
}
