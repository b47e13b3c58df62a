package angry.developer.kinogo;

/**
 * What Open and the receivers ask of the player behind the title screen.
 */
interface PlayerControls
{
	void preparePlayback();

	void setIndex(int index);

	void seekTo(long seekTo);

	void setUrls(String[] urls);

	void pause();

	void play();

	void stop();

	void playNext();

	void playPrevious();

	void togglePlayPause();

	boolean isPlaying();

	long getCurrentPosition();

	void showQualityDialog();

	void downloadCurrentEpisode();

	void releasePlayer();

	void enterFullscreen();

	void exitFullscreen();
}
