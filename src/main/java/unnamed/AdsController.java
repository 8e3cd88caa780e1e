package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.galrivik.zoom.View.Consumption.Video.TextureVideoView;

/**
 * Controller for IMA video ads
 */
public class AdsController implements AdErrorEvent.AdErrorListener, AdEvent.AdEventListener, AdsLoader.AdsLoadedListener, TextureVideoView.ContentCompletionListener {

	private ImaSdkFactory sdkFactory;
	private AdsManager adsManager;
	private AdsLoader adsLoader;

	private ViewGroup adContainer;
	private AdDisplayContainer displayContainer;
	private TextureVideoView videoView;

	private AdCompletionListener adListener;
	private AdPlaybackListener playbackListener;

	private AdErrorListener errorListener;

	public AdsController(Context context,
						 TextureVideoView textureVideoView,
						 ViewGroup videoAdContainer,
						 AdErrorListener errorListener) {
		videoView = textureVideoView;
		adContainer = videoAdContainer;
		videoView.setupAdPlayers();
		// Create an AdsLoader
		sdkFactory = ImaSdkFactory.getInstance();
		// One loader serves every loadAds() call, with its listeners registered once here.
		adsLoader = sdkFactory.createAdsLoader(context);
		adsLoader.addAdErrorListener(this);
		adsLoader.addAdsLoadedListener(this);
		this.errorListener = errorListener;
	}

	@Override
	public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
		// Ads were successfully loaded, so get the AdsManager instance. AdsManager has
		// events for ad playback and errors.
		adsManager = adsManagerLoadedEvent.getAdsManager();
		adsManager.addAdErrorListener(this);
		adsManager.addAdEventListener(this);
		// After init() the SDK fires LOADED, which starts playback below.
		adsManager.init();
	}

	@Override
	public void onAdEvent(AdEvent adEvent) {
		Log.i("ImaExample", "Event: " + adEvent.getType());

		// These are the suggested event types to handle. For full list of events see
		// the documentation.
		switch (adEvent.getType()) {
			case LOADED:
				// AdEventType.LOADED will be fired when ads are ready to be played.
				// AdsManager.start() begins ad playback. This method is ignored for VMAP or
				// ad rules playlists, as the SDK will automatically start executing the
				// playlist.
				if (adsManager != null) {
					adsManager.start();
				}
				break;
			case CONTENT_PAUSE_REQUESTED:
				// AdEventType.CONTENT_PAUSE_REQUESTED is fired immediately before a video
				// ad is played.
				videoView.saveAndPause();
				break;
			case CONTENT_RESUME_REQUESTED:
				// AdEventType.CONTENT_RESUME_REQUESTED is fired when the ad playlist is
				// complete, or when a non-linear ad is dismissed.
				videoView.reloadContent();
				break;
			case ALL_ADS_COMPLETED:
				// AdEventType.ALL_ADS_COMPLETED will be fired when the ads management is done.
				// This is because AdsManager keeps its state and reports all the events
				// triggered even after destroy is called. However, AdsManager cannot be reused.
				if (adsManager != null) {
					// A destroyed AdsManager cannot be reused. Clearing it makes pause() and
					// resume() skip ad calls until a new load succeeds.
					adsManager.destroy();
					adsManager = null;
				}
				if (adListener != null) {
					adListener.onAdsCompleted();
				}
				break;
			case CLICKED:
				break;
			case COMPLETED:
				break;
			case FIRST_QUARTILE:
				break;
			case MIDPOINT:
				break;
			case PAUSED:
				break;
			case RESUMED:
				break;
			case SKIPPED:
				break;
			case STARTED:
				if (playbackListener != null) {
					playbackListener.onStarted();
				}
				break;
			case TAPPED:
				break;
			case THIRD_QUARTILE:
				break;
			default:
				break;
		}
	}

	@Override
	public void onAdError(AdErrorEvent adErrorEvent) {
		// Something went wrong, just resume content.
		errorListener.onError2(adErrorEvent.getError().toString());
		// Give the AdsManager to GC, since a new AdsManager will be created by
		// the next adsLoader's request.
		if (adsManager != null) {
			adsManager.destroy();
			adsManager = null;
		}
		// Content is reloaded so playback continues without the failed ads.
		videoView.reloadContent();
	}

	@Override
	public void onContentCompleted() {
		// Tell the SDK that the content is complete so that it can play
		// any post-roll ads.
		adsLoader.contentComplete();
	}

	private void requestAds(String adTaUrl) {

		// Create the container for the ads.
		displayContainer = sdkFactory.createAdDisplayContainer();
		displayContainer.setPlayer(videoView.getVideoAdPlayer());
		displayContainer.setAdContainer(adContainer);

		// Create the ads request.
		AdsRequest request = sdkFactory.createAdsRequest();
		request.setAdTagUrl(adTaUrl);
		request.setAdDisplayContainer(displayContainer);
		request.setContentProgressProvider(videoView.getContentProgressProvider());

		// Request the ads.
		adsLoader.requestAds(request);
	}

	public void release() {
		if (videoView != null) {
			videoView.clearAdPlayer();

			// The manager is destroyed only while a video view is held.
			if (adsManager != null) {
				adsManager.destroy();
				adsManager = null;
			}
		}
	}

	public void loadAds(String url) {
		requestAds(url);
	}

	public void setAdListener(AdCompletionListener adListener) {
		this.adListener = adListener;
	}

	public interface AdCompletionListener {
		void onAdsCompleted();
	}

	public void setPlaybackListener(AdPlaybackListener playbackListener) {
		this.playbackListener = playbackListener;
	}

	public interface AdPlaybackListener {
		void onStarted();
	}

	public void resume() {
		// The saved position is restored first; the ad resumes only if the view reports an ad
		// playing.
		videoView.restorePosition();
		if (adsManager != null && videoView.isPlayingAd()) {
			adsManager.resume();
		}
	}

	public void pause() {
		// The content position is saved before any pause, and the ad is paused only while one is
		// actually playing.
		videoView.savePosition();
		if (adsManager != null && videoView.isPlayingAd()) {
			adsManager.pause();
		}
	}

	public interface AdErrorListener {
		void onError2(String errorString);
	}
}
