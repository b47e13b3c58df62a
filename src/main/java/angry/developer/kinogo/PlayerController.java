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

import com.google.android.exoplayer2.ag;
import com.google.android.exoplayer2.ah;
import com.google.android.exoplayer2.e.e_2;
import com.google.android.exoplayer2.i_2;
import com.google.android.exoplayer2.k_2;
import com.google.android.exoplayer2.l.ac;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.x;
import com.google.android.exoplayer2.z;

/**
 * Drives one player at a time through a list of stream URLs and mirrors its state into the static
 * UI fields on Open.
 */
public class PlayerController implements PlayerControls
{
    private ag player;
    private com.google.android.exoplayer2.k.h.a_2 dataSourceFactory;
    private com.google.android.exoplayer2.e.j extractorsFactory;

    private PlayerView playerView;
    private Context context;
    private String currentUrl = "";
    private int currentIndex = 0;
    private static DownloadManager downloadManager;
    private Dialog fullscreenDialog;
    private com.google.android.exoplayer2.j.h trackSelector;
    private String[] urls;

    @SuppressLint("CommitPrefEdits")
    PlayerController(Context context, PlayerView playerView)
    {
        this.playerView = playerView;
        this.context = context;
        // This field is static, so every new controller replaces the manager used by all
        // instances.
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        initPlayerComponents();

        fullscreenDialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        {
            @Override
            public void onBackPressed()
            {
                // The player frame goes back to its normal parent before the dialog closes, so the
                // view is not left attached to a dismissed dialog.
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
        // Any previous instance is released first, so switching items never leaves two players
        // alive.
        releasePlayer();
        // Requires setUrls to have been called with a non-empty array and currentIndex to be
        // inside it.
        String url = this.urls[this.currentIndex];
        this.currentUrl = url;
        // The new item is stored with position 0; progressUpdater overwrites it with the real
        // second count later.
        Open.saveLastItem(this.context, Open.url, this.currentUrl, 0);
        // trackSelector is built once in initPlayerComponents and shared by every player made
        // here.
        player = k_2.a(context, trackSelector);
        Open.playPauseButton.setImageResource(R.mipmap.ic_pause);

        playerView.setVisibility(View.VISIBLE);
        playerView.setPlayer(player);

        com.google.android.exoplayer2.h.e mediaSource = new com.google.android.exoplayer2.
                h.e.a_2(new com.google.android.exoplayer2.k.p("exoplayer-codelab")).a(Uri.parse(url));
        player.a(mediaSource);
        player.a(true);

        player.a(new z.a_2() {
            @Override
            public void a(i_2 playbackParameters) {

            }

            @Override
            public void a() {

            }

            @Override
            public void a(ah timeline, Object manifest, int reason) {

            }

            @Override
            public void a(com.google.android.exoplayer2.h.o trackGroups, com.google.android.exoplayer2.j.g trackSelections) {

            }

            @Override
            public void a(boolean b) {

            }

            @Override
            public void a_(int repeatMode) {

            }

            @Override
            public void a(boolean b, int playbackState) {
                // 4 = ended, 3 = ready
                if(b && playbackState == 4)
                {
                    playNext();
                }else if(b && playbackState == 3)
                {
                    // The seek bar works in whole seconds, so millisecond values are divided by
                    // 1000.
                    Open.seekBar.setMax((int) player.s() / 1000);
                    Open.seekBar.postDelayed(progressUpdater, 1000);
                    if(Open.resumeRequested)
                    {
                        // lastPosition is in seconds, for example 90 gives 90000 ms. The flag is
                        // cleared so the resume applies only on the first ready state.
                        player.a((long) (Open.lastPosition * 1000));
                        Open.resumeRequested = false;
                    }
                    Open.hideLoading();
                }

            }

            @Override
            public void b(boolean b) {

            }

            @Override
            public void a(x error) {

            }

            @Override
            public void b(int reason) {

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
            player.a(seekTo);
        }
    }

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
            player.a(false);
        }
    }

    @Override
    public void play() {
        if(player != null)
        {
            player.a(true);
        }
    }

    @Override
    public void stop() {
        if(player != null)
        {
            player.c();
        }
    }

    @Override
    public void playNext() {
        if(player != null)
        {
            // This index value always restarts the list at 0.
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

        return player.l();
    }

    /**
     * Unlike the other accessors, this has no null check, so it needs a live player.
     */
    @Override
    public long getCurrentPosition() {
        return player.t();
    }

    @Override
    public void showQualityDialog() {
        TextView title = new TextView(this.context);
        title.setText("Cкачать");
        title.setTextSize(17);
        title.setPadding(30,20,20,0);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(context.getResources().getColor(R.color.colorTextBold));
        // These labels must match the case strings in selectQuality exactly.
        String[] qualities = {"240px","360px","480px","720px"};
        new android.support.v7.app.AlertDialog.Builder(this.context, R.style.DialogBlack)
                .setNegativeButton("Отмена",(dialog, which) -> dismissDialog(dialog, which))
                .setItems(qualities,(dialog, which) -> selectQuality(qualities, dialog, which))
                .setCustomTitle(title).show();
    }

    @Override
    public void onPlaybackReady()
    {
        // Queues the episode the player is on; with no season chosen yet there is nothing to queue.
        if(urls == null || currentIndex >= urls.length)
        {
            return;
        }
        downloadVideo(urls[currentIndex], Open.nameText.getText().toString().replace(" ", "_"));
    }

    @Override
    public void releasePlayer()
    {
        if(player != null)
        {
            player.c();
            player.p();
            player = null;
        }
    }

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

    /**
     * Each label maps to the content description of its quality button, which is used as the
     * download URL. Spaces in the title become underscores, so "Some Film" is saved as
     * "Some_Film.mp4".
     */
    private void selectQuality(String[] qualities, DialogInterface dialog, int which)
    {
        String quality = "";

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

    private static void dismissDialog(DialogInterface dialog, int which)
    {
    }

    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // The update reschedules itself only while playing, so the chain stops on pause and
            // restarts at the next ready state.
            if(player != null && isPlaying())
            {
                Open.seekBar.setSecondaryProgress((int) player.q() / 1000);
                Open.seekBar.setProgress((int) player.t() / 1000);
                Open.seekBar.postDelayed(progressUpdater, 1000);
            }

            // Position saving is skipped in download mode or when saving is turned off. Otherwise
            // it runs even on the last tick after a pause.
            if(Open.downloadMode || !MainActivity.saveLastPosition)
            {
                return;
            }

            if(player != null)
            {
                int position = (int) player.t() / 1000;
                Open.saveLastItem(context, Open.url, currentUrl, position);
            }
        }
    };

    public String getFileExtension()
    {
        return ".mp4";
    }

    /**
     * This must run before preparePlayback, which hands trackSelector to the new player.
     */
    public void initPlayerComponents() {
        com.google.android.exoplayer2.k.l allocator = new com.google.android.exoplayer2.k.l();
        com.google.android.exoplayer2.j.a_2.a_3 videoTrackSelectionFactory = new com.google.android.exoplayer2.j.a_2.a_3(allocator);
        trackSelector = new com.google.android.exoplayer2.j.c(videoTrackSelectionFactory);
        dataSourceFactory = new com.google.android.exoplayer2.k.n(this.context,
                ac.a(this.context, "kinogo"));
        extractorsFactory = new e_2();
    }
}
