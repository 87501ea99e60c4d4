// Stand-in for fm.jiecao.jcvideoplayer_lib.JCVideoPlayer: the served package of that name has
// another API (no StartPlayingListener). A plain player view built in code: a thumbnail with a play
// button over a VideoView; pressing play starts the video at the URL given to setUp.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's player, which inflates a layout with a seek bar, time labels and a
 * fullscreen button and plays through one shared media player, this stub builds only a thumbnail,
 * an optional title and a play button over its own VideoView per instance; it keeps weak
 * references to every player so releaseAllVideos can stop those that loaded a video.
 */
public class JCVideoPlayer extends FrameLayout {

    /** Told when playback starts for the first time after setUp. */
    public interface StartPlayingListener {
        void onFirstStartPlaying();
    }

    private static final List<WeakReference<JCVideoPlayer>> players = new ArrayList<WeakReference<JCVideoPlayer>>();

    public final ImageView ivThumb;
    private final VideoView videoView;
    private final ImageView startButton;
    private final TextView titleView;
    private String url;
    private boolean startedOnce;
    private boolean loaded;
    private StartPlayingListener startPlayingListener;

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        ivThumb = new ImageView(context);
        addView(ivThumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleView = new TextView(context);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        startButton = new ImageView(context);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startPlaying();
            }
        });
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        synchronized (players) {
            players.add(new WeakReference<JCVideoPlayer>(this));
        }
    }

    public void setUp(String url, String title, boolean showTitle) {
        this.url = url;
        startedOnce = false;
        loaded = false;
        titleView.setText(title);
        titleView.setVisibility(showTitle ? VISIBLE : GONE);
        showIdle();
    }

    public void setStartPlayingListener(StartPlayingListener listener) {
        this.startPlayingListener = listener;
    }

    private void startPlaying() {
        if (url == null) {
            return;
        }
        if (!loaded) {
            loaded = true;
            videoView.setVideoURI(Uri.parse(url));
        }
        if (!startedOnce) {
            startedOnce = true;
            if (startPlayingListener != null) {
                startPlayingListener.onFirstStartPlaying();
            }
        }
        ivThumb.setVisibility(GONE);
        startButton.setVisibility(GONE);
        videoView.start();
    }

    public void pauseIfPlaying() {
        if (videoView.isPlaying()) {
            videoView.pause();
            startButton.setVisibility(VISIBLE);
        }
    }

    private void showIdle() {
        ivThumb.setVisibility(VISIBLE);
        startButton.setVisibility(VISIBLE);
    }

    /** Stops every player's video and shows its thumbnail again. */
    public static void releaseAllVideos() {
        synchronized (players) {
            for (int i = players.size() - 1; i >= 0; i--) {
                JCVideoPlayer player = players.get(i).get();
                if (player == null) {
                    players.remove(i);
                } else if (player.loaded) {
                    player.videoView.stopPlayback();
                    player.loaded = false;
                    player.showIdle();
                }
            }
        }
    }
}
