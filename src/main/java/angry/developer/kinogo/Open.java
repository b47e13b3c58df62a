/*
 * Shows one title's page for the url extra: it starts a MovieDetailTask with that url, keeps its
 * views and player in static fields reachable from outside the instance, and sets up headset,
 * connectivity and call listeners plus an audio focus request. Season and quality choices turn the
 * selected Season's link list at the current quality into the player's playlist. Episode and
 * direct links either play in the app or go to an external viewer, depending on
 * MainActivity.openVideoInApp. loadLastItem and saveLastItem keep the last item, video and
 * position in the "preference" shared preferences; reopening the same item with a saved position
 * offers to resume.
 */
package angry.developer.kinogo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneStateListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import body.application.kinogo.R;

import com.google.android.exoplayer2.ui.PlayerView;

import java.util.ArrayList;

/**
 * StaticFieldLeak is suppressed because views and the player live in static fields; each onCreate
 * reassigns them, so they point at the newest Open.
 */
@SuppressLint("StaticFieldLeak")
public class Open extends AppCompatActivity
{
	/**
	 * True when this page's url equals the saved last item; it gates the resume dialog.
	 */
	public static boolean sameAsLastItem;
	public static String lastItem = "";
	public static String lastVideo = "";
	public static int lastPosition;
	/**
	 * Set when the user accepts the resume dialog, just before the saved video is prepared.
	 */
	public static boolean resumeRequested;

	private HeadsetReceiver headsetReceiver;
	private CallStateListener callListener;
	private ConnectivityReceiver connectivityReceiver;

	static View playerView;
	static PlayerControls player;
	static boolean fullScreen;
	static SeekBar seekBar;
	/**
	 * An index from 0 to 3 into a Season's firstLinks, secondLinks, thirdLinks or fourthLinks; the
	 * default 2 selects thirdLinks.
	 */
	static int quality = 2;
	/**
	 * When true, the download button downloads straight away and the resume dialog is not offered.
	 */
	static boolean downloadMode;
	public static String url = "";
	static RecyclerView recommendedList;
	static RecyclerView seriesView;
	static RecyclerView seasonList;
	static TextView nameText;
	static TextView descriptionText;
	static TextView starText;
	static TextView dataText;
	static LinearLayout screensLayout;
	static ImageView posterImage;
	static ImageView screen1;
	static ImageView screen2;
	static ImageView screen3;
	static Button btnQuality360;
	static Button btnQuality480;
	static Button btnQuality720;
	static Button btnQuality240;
	static LinearLayout qualityLayout;
	static LinearLayout seasonPanel;
	private android.support.v7.app.AlertDialog qualityDialog;
	static ArrayList<Season> seasons;
	/**
	 * An index into seasons, taken from a season button's content description.
	 */
	static int selectedSeason;
	static FrameLayout playerFrame;
	static FrameLayout playerFrameParent;
	static ImageButton playPauseButton;
	static ImageButton downloadButton;
	static LinearLayout playerControl;

	/**
	 * Kept static so that hideLoading, which is itself static, can stop the spinner.
	 */
	private static ImageView imageLoading;

	public static void loadLastItem(Context context) {
		// With nothing saved, the items are empty strings and the position is 0, which onCreate
		// treats as nothing to resume.
		SharedPreferences preferences = context.getSharedPreferences("preference", MODE_PRIVATE);
		lastItem = preferences.getString("lastItem", "");
		lastVideo = preferences.getString("lastVideo", "");
		lastPosition = preferences.getInt("lastPosition", 0);
	}

	public static void saveLastItem(Context context, String lastItem, String lastVideo,  int lastPosition) {
		SharedPreferences.Editor edit = context.getSharedPreferences("preference", MODE_PRIVATE).edit();
		edit.putString("lastItem", lastItem);
		edit.putString("lastVideo", lastVideo);
		edit.putInt("lastPosition", lastPosition);
		// apply writes in the background; the static last-item fields are not updated here, only
		// by loadLastItem.
		edit.apply();
	}

	private static void cancelDialog(DialogInterface dialogInterface, int i)
	{
		dialogInterface.cancel();
	}

	private void resumeLastVideo(DialogInterface dialogInterface, int i)
	{
		resumeRequested = true;
		// The saved video is given to the player as a one-entry playlist.
		player.setUrls(new String[]{lastVideo});
		player.preparePlayback();
		showLoading();
	}

	private static void onAudioFocusChange(int i)
	{
		switch (i)
		{
			// Full, transient and ducking losses all pause a playing player; gaining focus toggles
			// only when the player is not playing, whatever paused it.
			case AudioManager.AUDIOFOCUS_LOSS:
			{
				if (player != null && player.isPlaying())
				{
					player.togglePlayPause();
				}
				break;
			}
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
			{
				if (player != null && player.isPlaying())
				{
					player.togglePlayPause();
				}
				break;
			}
			case AudioManager.AUDIOFOCUS_GAIN:
			{
				if (player != null && !player.isPlaying())
				{
					player.togglePlayPause();
				}
				break;
			}
		}
	}

	private static void ignoreDialog(DialogInterface dialogInterface, int i)
	{
	}

	static void hideLoading()
	{
		// Returns early when no loading view has been found yet.
		if (imageLoading == null) return;
		imageLoading.clearAnimation();
		imageLoading.setVisibility(View.GONE);
	}

	private void showLoading()
	{
		imageLoading = findViewById(R.id.imageLoading);
		// Pivots at half the view's width and height, so the image spins about its centre, one
		// turn per 1100 ms, until hideLoading clears the animation.
		RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
			0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setDuration(1100);
		imageLoading.startAnimation(rotateAnimation);
		imageLoading.setVisibility(View.VISIBLE);
	}

	private void showEpisodes()
	{
		// Episodes are shown in a horizontal strip built for the selected season.
		seriesView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		seriesView.setAdapter(new SeasonAdapter("серия", selectedSeason));
		seriesView.invalidate();
		seriesView.setVisibility(View.VISIBLE);
	}

	private void requestPermissions()
	{
		// Runtime requests are made only on API 23 and above. Read and write storage are asked for in
		// one request (222), or write alone (333) once read is granted; the results are only passed
		// to super.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			// INTERNET is requested with code 111, separately from the storage requests below.
			if ((ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED)
					|| (ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET) == PackageManager.PERMISSION_DENIED))
			{
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.INTERNET}, 111);
			}
			if ((ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
					|| (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED))
			{
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE}, 222);
			}
			else if ((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
					|| (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED))
			{
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 333);
			}
		}
	}

	/**
	 * In downloadMode the button goes straight to downloadCurrentEpisode. Otherwise it opens the quality
	 * dialog first.
	 */
	public void OnClickDownload(View view)
	{
		if (downloadMode)
		{
			player.downloadCurrentEpisode();
		}
		else
		{
			player.showQualityDialog();
		}

	}

	public void OnClickFullScreen(View view)
	{
		// The static fullScreen flag picks the direction; this method does not change the flag
		// itself.
		if (fullScreen)
		{
			player.exitFullscreen();
		}
		else
		{
			player.enterFullscreen();
		}
	}

	public void OnClickNext(View view)
	{
		player.playNext();
		// The spinner started here stays until hideLoading is called.
		showLoading();
	}

	public void OnClickPX(View view)
	{
		// Each link button carries its video address in its content description.
		String link = view.getContentDescription().toString();
		if (MainActivity.openVideoInApp)
		{
			player.setUrls(new String[]{link});
			player.preparePlayback();
			showLoading();
		}
		else
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse(link), "video/*");
			startActivity(intent);
		}
	}

	public void OnClickPlayPause(View view)
	{
		player.togglePlayPause();
	}

	public void OnClickPrev(View view)
	{
		player.playPrevious();
		showLoading();
	}

	@SuppressLint("InflateParams")
	public void OnClickQuality(View view)
	{
		// The dialog is kept in qualityDialog so that OnSelectQuality can cancel it after a
		// choice.
		View dialog = LayoutInflater.from(this).inflate(R.layout.quality_list, null);
		android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(this, R.style.DialogBlack);

		TextView textView = new TextView(this);
		textView.setText("Качество");
		textView.setTextSize(17);
		textView.setPadding(30, 20, 20, 0);
		textView.setTypeface(Typeface.DEFAULT_BOLD);
		textView.setTextColor(getResources().getColor(R.color.colorTextBold));
		alertDialog.setCustomTitle(textView);

		alertDialog.setNegativeButton("Отмена", (dialogInterface, i) -> cancelDialog(dialogInterface, i))
				.setView(dialog);

		qualityDialog = alertDialog.create();
		qualityDialog.show();
	}

	public void OnClickRecomand(View view)
	{
		// Playback stops and the spinner hides before the interstitial and the new page appear;
		// the new page's onCreate then reassigns the static fields.
		player.stop();
		hideLoading();
		MainActivity.adController.showInterstitial();
		// The recommended item's address is read from its image view's content description.
		String link = view.findViewById(R.id.imageView).getContentDescription().toString();
		Intent intent = new Intent(this, Open.class);
		intent.putExtra("url", link);
		startActivity(intent);
	}

	public void OnClickSeekNext(View view)
	{
		// Skips 10000 ms ahead, so playback at 65000 ms moves to 75000 ms; OnClickSeekPrev
		// subtracts the same amount.
		long pos = player.getCurrentPosition() + 10000;
		player.seekTo(pos);
	}

	public void OnClickSeekPrev(View view)
	{
		long pos = player.getCurrentPosition() - 10000;
		player.seekTo(pos);
	}

	public void OnClickSezon(View view)
	{
		Button button = view.findViewById(R.id.button);
		String seasonName = button.getText().toString();
		// For a season button this is the season index; for an episode button it is the entry
		// index in the current link list. A non-numeric description throws NumberFormatException.
		int position = Integer.parseInt(button.getContentDescription().toString());

		// Any label without сезон is handled as an episode.
		if (seasonName.contains("сезон"))
		{
			selectedSeason = position;
		}
		// The season's links at the current quality: a season click makes them the playlist and
		// redraws the episode strip; an episode click plays the entry at its index.
		ArrayList<String> allStories = linksAtQuality();

		if (seasonName.contains("сезон"))
		{
			String[] urls = allStories.toArray(new String[allStories.size()]);
			player.setUrls(urls);
			showEpisodes();
		}
		else
		{
			if (!MainActivity.openVideoInApp)
			{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// get throws when position is past the list's end, as it is with the empty list
				// that a quality outside 0 to 3 gives.
				intent.setDataAndType(Uri.parse(allStories.get(position)), "video/*");
				startActivity(intent);
			}
			else
			{
				// The index is set before preparation, so the chosen episode is the one prepared.
				player.setIndex(position);
				player.preparePlayback();
				showLoading();
			}
		}
	}

	public void OnClickUpPlayer(View view)
	{
		// Flips between VISIBLE and GONE; a control left INVISIBLE becomes VISIBLE.
		playerControl.setVisibility(playerControl.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	public void OnSelectQuality(View view)
	{
		// The button's content description holds a value from 0 to 3: "1" selects secondLinks.
		quality = Integer.parseInt(view.getContentDescription().toString());
		qualityDialog.cancel();
		ArrayList<String> allStories = linksAtQuality();
		String[] urls = allStories.toArray(new String[allStories.size()]);
		player.setUrls(urls);
		showEpisodes();
	}

	/**
	 * The selected season's links at the current quality; a quality outside 0 to 3 gives none.
	 */
	private static ArrayList<String> linksAtQuality()
	{
		ArrayList<String> allStories = new ArrayList<>();

		// For 0 to 3, the Season's own list is returned rather than a copy; seasons.get throws if
		// selectedSeason is out of range.
		if (quality == 0)
		{
			allStories = seasons.get(selectedSeason).firstLinks;
		}
		else if (quality == 1)
		{
			allStories = seasons.get(selectedSeason).secondLinks;
		}
		else if (quality == 2)
		{
			allStories = seasons.get(selectedSeason).thirdLinks;
		}
		else if (quality == 3)
		{
			allStories = seasons.get(selectedSeason).fourthLinks;
		}

		return allStories;
	}


	public void showResumeDialog()
	{
		// Nothing is shown unless this is the last item; Нет does nothing, and Да resumes the
		// saved video.
		if (sameAsLastItem)
		{
			new android.support.v7.app.AlertDialog.Builder(this)
					.setMessage("Продолжить просмотр?")
					.setNegativeButton("Нет", (dialogInterface, i) -> ignoreDialog(dialogInterface, i))
					.setPositiveButton("Да", (dialogInterface, i) -> Open.this.resumeLastVideo(dialogInterface, i)).show();
		}
	}

	@Override
	public void onBackPressed()
	{
		// Cleanup runs only when a player exists; the receivers and call listener are undone here,
		// not in onDestroy.
		super.onBackPressed();
		if (player != null)
		{
			player.releasePlayer();
			unregisterReceiver(connectivityReceiver);
			unregisterReceiver(headsetReceiver);
			if (CallStateListener.hasTelephony)
			{
				// LISTEN_NONE stops the call state callbacks to callListener.
				CallStateListener.telephonyManager.listen(callListener, PhoneStateListener.LISTEN_NONE);
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open);

		// A missing url extra leaves url null, and the equals call below then throws.
		url = getIntent().getStringExtra("url");

		Open.loadLastItem(this);
		sameAsLastItem = url.equals(lastItem);

		// Logs the url and the saved state at error level.
		Log.e("thisUrl", url);
		Log.e("lastItem", "--"+lastItem);
		Log.e("lastVideo", lastVideo);
		Log.e("etoLastItem", "" + sameAsLastItem);
		Log.e("lastPosition", ""+ lastPosition);

		recommendedList = (RecyclerView) findViewById(R.id.recyclerViewRecomand);
		seasonList = (RecyclerView) findViewById(R.id.recyclerViewSeason);
		seriesView = (RecyclerView) findViewById(R.id.recyclerViewSeria);
		nameText = (TextView) findViewById(R.id.openName);
		descriptionText = (TextView) findViewById(R.id.openOpis);
		posterImage = (ImageView) findViewById(R.id.openImage);
		screen1 = (ImageView) findViewById(R.id.openScreen1);
		screen2 = (ImageView) findViewById(R.id.openScreen2);
		screen3 = (ImageView) findViewById(R.id.openScreen3);
		screensLayout = (LinearLayout) findViewById(R.id.openScreens);
		qualityLayout = (LinearLayout) findViewById(R.id.playerQuality);
		seasonPanel = (LinearLayout) findViewById(R.id.panelSezon);
		starText = (TextView) findViewById(R.id.openStar);
		dataText = (TextView) findViewById(R.id.openData);
		imageLoading = (ImageView) findViewById(R.id.imageLoading);
		playerControl = (LinearLayout) findViewById(R.id.playerControl);
		seekBar = (SeekBar) findViewById(R.id.seekBar);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				if (fromUser)
				{
					// The seek bar counts seconds, so progress 90 seeks to 90000 ms; only user
					// drags trigger a seek, so progress set from code causes none.
					player.seekTo(progress * 1000);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{ }

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{ }
		});
		btnQuality240 = (Button) findViewById(R.id.px240);
		btnQuality360 = (Button) findViewById(R.id.px360);
		btnQuality480 = (Button) findViewById(R.id.px480);
		btnQuality720 = (Button) findViewById(R.id.px720);
		playerView = findViewById(R.id.playerView);
		playerFrame = (FrameLayout) findViewById(R.id.frameLayout);
		playerFrameParent = (FrameLayout) findViewById(R.id.frameLayoutParent);
		playPauseButton = (ImageButton) findViewById(R.id.btnPlayPause);
		downloadButton = (ImageButton) findViewById(R.id.btnDownload);

		// Emptied before the detail task starts, so this page begins with no seasons.
		seasons = new ArrayList<>();
		MovieDetailTask task = new MovieDetailTask();
		task.execute(new String[]{url});

		// The player is created after the task starts, on the PlayerView found above.
		player = new PlayerController(this, (PlayerView) playerView);


		connectivityReceiver = new ConnectivityReceiver(this);

		callListener = new CallStateListener(this);
		headsetReceiver = new HeadsetReceiver(this, player);
		// One receiver serves both filters: becoming noisy is always registered, headset plug only
		// from Lollipop, and a single unregisterReceiver in onBackPressed removes both.
		registerReceiver(headsetReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
		}

		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Requests full focus on the music stream; the result is not checked.
		audioManager.requestAudioFocus(focusChange -> onAudioFocusChange(focusChange),
				AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

		requestPermissions();

		//если просмотр не скачивание && просмотр является последним && путь к медиа-файлу существует && есть закладка
		if (!downloadMode && sameAsLastItem && (!lastVideo.equals("")) && (lastPosition > 0))
		{
			//и показать
			showResumeDialog();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Releases the player whenever the activity is destroyed.
		player.releasePlayer();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		{
			// Pauses only when playing; onResume calls play whenever a player exists, whether or
			// not playback was running before the pause.
			if(player != null && player.isPlaying())
			{
				player.pause();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (player != null)
		{
			player.play();
		}
	}
}
