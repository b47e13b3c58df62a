/*
 * Plays a list of episode URLs with ExoPlayer, switches the player to fullscreen, and queues
 * downloads with the system DownloadManager. Callers set the URL array with setUrls and an index
 * with setIndex before preparePlayback. preparePlayback discards any previous player, builds a new
 * one for urls[currentIndex] and records the item through Open.saveLastItem. Its listener moves to
 * the next URL when playback ends and, once ready, sizes Open.seekBar in seconds and starts
 * progressUpdater. Much of the UI state lives in static fields of Open and MainActivity that this
 * class reads and writes.
 */
package angry.developer.kinogo;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import body.application.kinogo.R;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

public class PlayerController implements PlayerControls
{
    /**
     * Null whenever nothing is prepared; most controls check it and then do nothing.
     */
    private SimpleExoPlayer player;
    private DataSource.Factory dataSourceFactory;
    private ExtractorsFactory extractorsFactory;

    private PlayerView playerView;
    private Context context;
    /**
     * URL of the item playing, used by progressUpdater when saving the position.
     */
    private String currentUrl = "";
    private int currentIndex = 0;
    /**
     * Static, so each new controller replaces the shared DownloadManager reference.
     */
    private static DownloadManager downloadManager;
    private Dialog fullscreenDialog;
    private TrackSelector trackSelector;
    private String[] urls;

    @SuppressLint("CommitPrefEdits")
    PlayerController(Context context, PlayerView playerView)
    {
        this.playerView = playerView;
        this.context = context;
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        initPlayerComponents();

        // Hosts Open.playerFrame while in fullscreen; back is overridden so the frame is returned
        // to its normal parent first.
        fullscreenDialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        {
            @Override
            public void onBackPressed()
            {
                // When fullscreen, exitFullscreen moves the frame back and dismisses the dialog,
                // and the default back handling then still runs.
                if(Open.fullScreen)
                {
                    exitFullscreen();
                }
                super.onBackPressed();
            }
        };
    }


    @Override
    public void preparePlayback()
    {
        // Releasing first keeps a single player alive; each rebuilt player starts from the
        // beginning of urls[currentIndex].
        releasePlayer();
        String url = this.urls[this.currentIndex];
        this.currentUrl = url;
        // The saved position is reset to 0 for the new item; progressUpdater overwrites it as
        // playback goes on.
        Open.saveLastItem(this.context, Open.url, this.currentUrl, 0);
        player = ExoPlayerFactory.newSimpleInstance(context, trackSelector);
        Open.playPauseButton.setImageResource(R.mipmap.ic_pause);

        playerView.setVisibility(View.VISIBLE);
        playerView.setPlayer(player);

        ExtractorMediaSource mediaSource = new ExtractorMediaSource.Factory(
                new DefaultHttpDataSourceFactory("exoplayer-codelab")).createMediaSource(Uri.parse(url));
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);

        player.addListener(new Player.EventListener() {
            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {

            }

            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Both branches require playWhenReady, so a paused player that ends or becomes
                // ready does nothing here.
                if(playWhenReady && playbackState == Player.STATE_ENDED)
                {
                    playNext();
                }else if(playWhenReady && playbackState == Player.STATE_READY)
                {
                    // Seek bar units are seconds: a duration of 5,400,000 ms gives a max of 5400.
                    Open.seekBar.setMax((int) player.getDuration() / 1000);
                    Open.seekBar.postDelayed(progressUpdater, 1000);
                    if(Open.resumeRequested)
                    {
                        // lastPosition is in seconds, so it is scaled to milliseconds; clearing
                        // resumeRequested limits the resume seek to the first ready state.
                        player.seekTo(Open.lastPosition * 1000);
                        Open.resumeRequested = false;
                    }
                    Open.hideLoading();
                }

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }
        });
    }

    @Override
    public void setIndex(int index)
    {
        currentIndex = index;
    }

    @Override
    public void seekTo(long seekTo){
        if(player != null)
        {
            player.seekTo(seekTo);
        }
    }

    /**
     * Saves into the public Downloads directory as title plus getFileExtension, so the title
     * My_Show becomes My_Show.mp4.
     */
    public void downloadVideo(String url, String title)
    {
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        String ext = getFileExtension();
        String filename = title + ext;
        request.setTitle(filename);
        request.setVisibleInDownloadsUi(true);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
        downloadManager.enqueue(request);
    }

    @Override
    public void setUrls(String[] urls)
    {
        this.urls = urls;
    }

    @Override
    public void pause() {
        if(player != null)
        {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void play() {
        if(player != null)
        {
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public void stop() {
        if(player != null)
        {
            player.stop();
        }
    }

    /**
     * Wraps to the first URL after the last: with 3 URLs, index 2 goes to 0. The index changes
     * only while a player exists, but preparePlayback runs either way.
     */
    @Override
    public void playNext() {
        if(player != null)
        {
            // The value 987654321 is reset to index 0 instead of being advanced.
            if(currentIndex == 987654321)
            {
                currentIndex = 0;
            }else if(currentIndex + 1 > urls.length - 1)
            {
                currentIndex = 0;
            }else
            {
                currentIndex++;
            }
        }

        this.preparePlayback();
    }

    @Override
    public void playPrevious() {
        if(player != null)
        {
            if(currentIndex == 987654321)
            {
                currentIndex = 0;
            }else if(currentIndex - 1 < 0 || urls.length - 1 <= 0)
            {
                currentIndex = urls.length - 1;
            }else
            {
                currentIndex--;
            }
        }

        preparePlayback();
    }

    @Override
    public void togglePlayPause()
    {
        if(player == null)
        {
            return;
        }

        // Play state comes from playWhenReady, so the icon follows the requested state even while
        // buffering.
        if(isPlaying())
        {
            pause();
            Open.playPauseButton.setImageResource(R.mipmap.ic_play);
        }else
        {
            play();
            Open.playPauseButton.setImageResource(R.mipmap.ic_pause);
        }
    }

    @Override
    public boolean isPlaying()
    {
        if(player == null)
        {
            return false;
        }

        return player.getPlayWhenReady();
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public void showQualityDialog() {
        TextView title = new TextView(this.context);
        title.setText("Cкачать");
        title.setTextSize(17);
        title.setPadding(30,20,20,0);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(context.getResources().getColor(R.color.colorTextBold));
        // These labels must match the case labels in selectQuality.
        String[] qualities = {"240px","360px","480px","720px"};
        new android.support.v7.app.AlertDialog.Builder(this.context, R.style.DialogBlack)
                .setNegativeButton("Отмена",(dialog, which) -> dismissDialog(dialog, which))
                .setItems(qualities,(dialog, which) -> selectQuality(qualities, dialog, which))
                .setCustomTitle(title).show();
    }

    @Override
    public void downloadCurrentEpisode()
    {
        // Queues the episode the player is on; with no season chosen yet there is nothing to queue.
        if(urls == null || currentIndex >= urls.length)
        {
            return;
        }
        // Spaces in the displayed name become underscores to form the file name.
        downloadVideo(urls[currentIndex], Open.nameText.getText().toString().replace(" ", "_"));
    }

    @Override
    public void releasePlayer()
    {
        // Nulling the field makes the null checks elsewhere treat the controller as idle.
        if(player != null)
        {
            player.stop();
            player.release();
            player = null;
        }
    }

    /**
     * A view can have only one parent, so the frame is detached before being added to the dialog.
     */
    @Override
    public void enterFullscreen()
    {
        // remove our player view from the current parent.
        ((ViewGroup) Open.playerFrame.getParent()).removeView(Open.playerFrame);

        // attach it to the fullscreen dialog.
        fullscreenDialog.addContentView(Open.playerFrame, new
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // go to fullscreen mode.
        Open.fullScreen = true;

        // show the dialog!
        fullscreenDialog.show();
    }

    /**
     * Expects playerFrame to be inside the dialog and playerFrameParent to be its normal parent.
     */
    @Override
    public void exitFullscreen()
    {
        // remove it from the fullscreen dialog.
        ((ViewGroup) Open.playerFrame.getParent()).removeView(Open.playerFrame);

        // attach to the normal parent again.
        Open.playerFrameParent.addView(Open.playerFrame);

        // end fullscreen mode.
        Open.fullScreen = false;

        // dismiss the dialog.
        fullscreenDialog.dismiss();
    }

    private void selectQuality(String[] qualities, DialogInterface dialog, int which)
    {
        String quality = "";

        // Each quality's download URL is read from the content description of the matching quality
        // button on Open.
        switch (qualities[which])
        {
            case "240px":
                quality = Open.btnQuality240.getContentDescription().toString();
                break;
            case "360px":
                quality = Open.btnQuality360.getContentDescription().toString();
                break;
            case "480px":
                quality = Open.btnQuality480.getContentDescription().toString();
                break;
            case "720px":
                quality = Open.btnQuality720.getContentDescription().toString();
                break;
        }
        downloadVideo(quality, Open.nameText.getText().toString().replace(" ", "_"));
    }

    /**
     * Empty; the negative button still closes the dialog by AlertDialog's default behavior.
     */
    private static void dismissDialog(DialogInterface dialog, int which)
    {
    }

    /**
     * Posted on the seek bar and reposts itself only while playing, so pausing ends the loop until
     * the next ready state posts it again.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if(player != null && isPlaying())
            {
                Open.seekBar.setSecondaryProgress((int) player.getBufferedPosition() / 1000);
                Open.seekBar.setProgress((int) player.getCurrentPosition() / 1000);
                Open.seekBar.postDelayed(progressUpdater, 1000);
            }

            // The bar update above has already run before position saving is skipped in download
            // mode or when saveLastPosition is off.
            if(Open.downloadMode || !MainActivity.saveLastPosition)
            {
                return;
            }

            if(player != null)
            {
                // Saved in whole seconds, the unit the resume seek in preparePlayback multiplies
                // by 1000.
                int position = (int) player.getCurrentPosition() / 1000;
                Open.saveLastItem(context, Open.url, currentUrl, position);
            }
        }
    };

    public String getFileExtension()
    {
        return ".mp4";
    }

    /**
     * Called from the constructor, so the track selector exists before preparePlayback creates any
     * player.
     */
    public void initPlayerComponents() {
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        dataSourceFactory = new DefaultDataSourceFactory(this.context,
                Util.getUserAgent(this.context, "kinogo"));
        extractorsFactory = new DefaultExtractorsFactory();
    }
}
