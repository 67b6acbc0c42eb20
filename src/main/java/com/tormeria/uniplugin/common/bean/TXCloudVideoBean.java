/*
 * Mutable holder for one window's state with no logic of its own: each setter stores its argument
 * as given and each getter returns the stored field. It ties together the player or pusher, the
 * TXCloudVideoView each draws into, the stream and user ids, the tile's height and flags, and the
 * PlayAdapter.Holder showing it.
 */
package com.tormeria.uniplugin.common.bean;

import com.tormeria.uniplugin.common.adapter.PlayAdapter;
import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.V2TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * One link/PK window of PlayAdapter: its player or pusher, their views and addresses, and how the
 * tile is shown. A window is video unless told otherwise.
 */
public class TXCloudVideoBean {
    private String playUrl;
    private TXCloudVideoView playView;
    /**
     * playView and pushView are separate fields, so one window can hold either or both.
     */
    private TXCloudVideoView pushView;
    private V2TXLivePusher pusher;
    private V2TXLivePlayer player;
    private String pushUrl;
    private int viewHeight;
    /**
     * Starts as an empty string rather than null, so getStreamId on a new bean can be compared or
     * concatenated without a null check.
     */
    private String streamId = "";
    private String userId;
    private boolean isFull;
    private boolean canClose;
    /**
     * True by default; setVideo(false) is needed to mark a window as not video.
     */
    private boolean video = true;
    private boolean play;
    private long time;
    /**
     * The adapter row currently showing this window, kept as a reference.
     */
    private PlayAdapter.Holder holder;

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public TXCloudVideoView getPlayView() {
        return playView;
    }

    public void setPlayView(TXCloudVideoView playView) {
        this.playView = playView;
    }

    public TXCloudVideoView getPushView() {
        return pushView;
    }

    public void setPushView(TXCloudVideoView pushView) {
        this.pushView = pushView;
    }

    public V2TXLivePusher getPusher() {
        return pusher;
    }

    public void setPusher(V2TXLivePusher pusher) {
        this.pusher = pusher;
    }

    public V2TXLivePlayer getPlayer() {
        return player;
    }

    public void setPlayer(V2TXLivePlayer player) {
        this.player = player;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean getIsFull() {
        return isFull;
    }

    public void setIsFull(boolean isFull) {
        this.isFull = isFull;
    }

    public boolean getCanClose() {
        return canClose;
    }

    public void setCanClose(boolean canClose) {
        this.canClose = canClose;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public boolean isPlay() {
        return play;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setHolder(PlayAdapter.Holder holder) {
        this.holder = holder;
    }
}
