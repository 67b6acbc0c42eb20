// Stand-in for Tencent's live SDK (V2TXLivePlayerImpl): keeps the player's state and plays the streaming server. Not the real SDK.
package com.tencent.live2.impl;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.V2TXLivePlayerObserver;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class V2TXLivePlayerImpl extends V2TXLivePlayer {

    // V2TXLiveCode values returned here.
    private static final int V2TXLIVE_OK = 0;
    private static final int V2TXLIVE_ERROR_INVALID_PARAMETER = -2;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private V2TXLivePlayerObserver observer;
    private boolean playing;
    private boolean videoPaused;
    private boolean audioPaused;
    private String playUrl;
    private TXCloudVideoView renderView;

    public V2TXLivePlayerImpl(Context context) {
    }

    @Override
    public void setObserver(V2TXLivePlayerObserver observer) {
        this.observer = observer;
    }

    @Override
    public int setRenderView(TXCloudVideoView view) {
        renderView = view;
        return V2TXLIVE_OK;
    }

    @Override
    public int setRenderRotation(V2TXLiveDef.V2TXLiveRotation rotation) {
        // The rotation is ignored and OK is returned; the SDK player turns the rendered picture by
        // it.
        return V2TXLIVE_OK;
    }

    @Override
    public int startPlay(String url) {
        int result = checkPlayUrl(url);
        Log.i("stub", "V2TXLivePlayerImpl startPlay url=" + url + " result=" + result);
        if (result != V2TXLIVE_OK) {
            return result;
        }
        playUrl = url;
        playing = true;
        videoPaused = false;
        audioPaused = false;
        // Loading and then Playing are posted one right after the other, with no connection made.
        // The SDK reports these only as the stream actually starts to load and play.
        postPlayStatus(V2TXLiveDef.V2TXLivePlayStatus.V2TXLivePlayStatusLoading,
                V2TXLiveDef.V2TXLiveStatusChangeReason.V2TXLiveStatusChangeReasonBufferingBegin);
        postPlayStatus(V2TXLiveDef.V2TXLivePlayStatus.V2TXLivePlayStatusPlaying,
                V2TXLiveDef.V2TXLiveStatusChangeReason.V2TXLiveStatusChangeReasonBufferingEnd);
        return V2TXLIVE_OK;
    }

    @Override
    public int stopPlay() {
        Log.i("stub", "V2TXLivePlayerImpl stopPlay wasPlaying=" + playing + " url=" + playUrl);
        if (playing) {
            playing = false;
            playUrl = null;
            postPlayStatus(V2TXLiveDef.V2TXLivePlayStatus.V2TXLivePlayStatusStopped,
                    V2TXLiveDef.V2TXLiveStatusChangeReason.V2TXLiveStatusChangeReasonLocalStopped);
        }
        return V2TXLIVE_OK;
    }

    @Override
    public int isPlaying() {
        return playing ? 1 : 0;
    }

    @Override
    public int pauseAudio() {
        audioPaused = true;
        Log.i("stub", "V2TXLivePlayerImpl pauseAudio");
        return V2TXLIVE_OK;
    }

    @Override
    public int resumeAudio() {
        audioPaused = false;
        Log.i("stub", "V2TXLivePlayerImpl resumeAudio");
        return V2TXLIVE_OK;
    }

    @Override
    public int pauseVideo() {
        videoPaused = true;
        Log.i("stub", "V2TXLivePlayerImpl pauseVideo");
        return V2TXLIVE_OK;
    }

    @Override
    public int resumeVideo() {
        videoPaused = false;
        Log.i("stub", "V2TXLivePlayerImpl resumeVideo");
        return V2TXLIVE_OK;
    }

    private void postPlayStatus(final V2TXLiveDef.V2TXLivePlayStatus status, final V2TXLiveDef.V2TXLiveStatusChangeReason reason) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (observer != null) {
                    observer.onVideoPlayStatusUpdate(V2TXLivePlayerImpl.this, status, reason, new Bundle());
                }
            }
        });
    }

    // rtmp://, http(s)://, trtc:// and webrtc:// addresses with a host and a stream path; a trtc://
    // one also needs what the pusher's trtc:// addresses need.
    private static int checkPlayUrl(String url) {
        Uri uri = parseStreamUrl(url);
        if (uri == null) {
            return V2TXLIVE_ERROR_INVALID_PARAMETER;
        }
        String scheme = uri.getScheme().toLowerCase();
        if (scheme.equals("trtc")) {
            return V2TXLivePusherImpl.checkTrtcUrl(uri, "play");
        }
        return scheme.equals("rtmp") || scheme.equals("http") || scheme.equals("https")
                || scheme.equals("webrtc") ? V2TXLIVE_OK : V2TXLIVE_ERROR_INVALID_PARAMETER;
    }

    // The address with a scheme, a host and a stream path, or null when it lacks one of them.
    // The pusher checks its addresses the same way.
    static Uri parseStreamUrl(String url) {
        if (url == null || url.trim().isEmpty()) {
            return null;
        }
        Uri uri = Uri.parse(url.trim());
        String host = uri.getHost();
        String path = uri.getPath();
        if (uri.getScheme() == null || host == null || host.isEmpty() || path == null || path.length() <= 1) {
            return null;
        }
        return uri;
    }
}
