package com.tormeria.uniplugin.common.component;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.live2.V2TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * A render view for one linked remote stream: it keeps its player, stream id and user id, and its
 * place and size in the parent FrameLayout. The x/y/width/height setters also move and size the
 * view, and the getters give the same values for the mix layout.
 */
public class TXVideoView extends TXCloudVideoView {
    private V2TXLivePlayer mPlayer;
    private String mStreamId;
    private String mUserID;
    private int mViewX;
    private int mViewY;
    private int mViewWidth;
    private int mViewHeight;

    public TXVideoView(Context context) {
        super(context);
    }

    public V2TXLivePlayer getPlayer() {
        return mPlayer;
    }

    public void setPlayer(V2TXLivePlayer player) {
        mPlayer = player;
    }

    public String getStreamId() {
        return mStreamId;
    }

    public void setStreamId(String streamId) {
        mStreamId = streamId;
    }

    public String getUserID() {
        return mUserID;
    }

    public void setUserID(String userID) {
        mUserID = userID;
    }

    public int getViewX() {
        return mViewX;
    }

    public void setViewX(int viewX) {
        mViewX = viewX;
        setX(viewX);
    }

    public int getViewY() {
        return mViewY;
    }

    public void setViewY(int viewY) {
        mViewY = viewY;
        setY(viewY);
    }

    public int getViewWidth() {
        return mViewWidth;
    }

    public void setViewWidth(int viewWidth) {
        mViewWidth = viewWidth;
        ViewGroup.LayoutParams params = getParams();
        params.width = viewWidth;
        setLayoutParams(params);
    }

    public int getViewHeight() {
        return mViewHeight;
    }

    public void setViewHeight(int viewHeight) {
        mViewHeight = viewHeight;
        ViewGroup.LayoutParams params = getParams();
        params.height = viewHeight;
        setLayoutParams(params);
    }

    // The view's own params, or new FrameLayout ones before it has any.
    private ViewGroup.LayoutParams getParams() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return params;
    }
}
