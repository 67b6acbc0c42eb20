/*
 * Uni-app component that plays one live stream into a full-size TXCloudVideoView inside its
 * FrameLayout host. Construction posts initData and then initSDK to the main thread. After that,
 * the JS methods create a single V2TXLivePlayer on demand and start, pause, resume or stop it.
 * Play status changes and each startPlay result are reported back to the page through TXLiveUtils.
 * destroy stops playback if a start ever succeeded and drops the player, and activity destruction
 * cancels any init task that is still pending.
 */
package com.tormeria.uniplugin.common.bak.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tormeria.beauty.utils.ToastUtil;
import com.tormeria.uniplugin.log.L;
import com.tormeria.uniplugin.utils.AddressUtils;
import com.tormeria.uniplugin.utils.ConfigUtils;
import com.tormeria.uniplugin.utils.MeiYanUtils;
import com.tormeria.uniplugin.utils.TXLiveUtils;
import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.V2TXLivePlayerObserver;
import com.tencent.live2.impl.V2TXLivePlayerImpl;
import com.tencent.rtmp.TXLiveBase;
import com.tencent.rtmp.ui.TXCloudVideoView;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

import java.util.Random;

public class MHPlayView extends UniComponent<FrameLayout> {

    private final String TAG = MHPlayView.class.getName();
    private TXCloudVideoView mPlayRenderView;//拉流渲染
    /**
     * Set once a startPlay call returns 0; stopPlay does not clear it, and destroy reads it to
     * decide whether to stop the player.
     */
    private boolean mPlayFlag;
    private V2TXLivePlayer mLivePlayer;//拉流
    /**
     * Bound to the main looper, so posted work runs on the UI thread; onActivityDestroy empties
     * its queue.
     */
    private final Handler mHandler;
    private AbsComponentData mAbsComponentData;

    public MHPlayView(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
        mAbsComponentData = basicComponentData;
        mHandler = new Handler(getContext().getMainLooper());
        // Posting defers both steps until construction has finished; initSDK reads ConfigUtils
        // fields, and initData calls ConfigUtils.setConfig just before it.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                initData();
                initSDK();
            }
        });
        L.e(TAG, "MHPlayView: ");
    }

    @Override
    protected FrameLayout initComponentHostView(@NonNull Context context) {
        FrameLayout playParentView = new FrameLayout(context);//拉流渲染View父容器
        playParentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The render view is created once here, and every player that initPlayer makes renders
        // into it.
        mPlayRenderView = new TXCloudVideoView(context);//拉流渲染View
        mPlayRenderView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        playParentView.addView(mPlayRenderView);
        L.e(TAG, "initComponentHostView: ");
        return playParentView;
    }

    private void initData() {
        Context context = getContext();
        ConfigUtils.setConfig(context, mAbsComponentData);
        MeiYanUtils.initMeiYanData(context);
    }

    private void initSDK() {
        TXLiveBase.getInstance().setLicence(getContext(), ConfigUtils.TX_LIVE_LICENCEURL, ConfigUtils.TX_LIVE_KEY);
        String info = TXLiveBase.getInstance().getLicenceInfo(getContext());
        L.e(TAG, "initSDK: " + info);
    }

    private void requestPermissions() {
        // When both audio and camera are granted, only a log line is written; otherwise all four
        // permissions are requested under code 1001, which onRequestPermissionsResult matches. The
        // cast requires the component's context to be an Activity.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
        ) {
            L.e(TAG, "requestInitMHBeautyManager: ");
        } else {
            ActivityCompat.requestPermissions((Activity) getContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, 1001);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1001) {
            // an interrupted request delivers empty results
            // indices 2 and 3 are RECORD_AUDIO and CAMERA, after the two storage permissions
            if (grantResults.length > 3 && grantResults[2] == PackageManager.PERMISSION_GRANTED && grantResults[3] == PackageManager.PERMISSION_GRANTED) {
                L.e(TAG, "onRequestPermissionsResult: ");
            } else {
                ToastUtil.show(getContext(), "相机权限未授权");
            }
        }
    }

    @UniJSMethod
    public void initPlayer() {
        // The guard keeps one player per component; after destroy sets the player to null, the
        // next call builds a fresh one.
        if (mLivePlayer != null) {
            return;
        }
        mLivePlayer = new V2TXLivePlayerImpl(getContext());//拉流
        mLivePlayer.setRenderView(mPlayRenderView);
        mLivePlayer.setObserver(new V2TXLivePlayerObserver() {
            @Override
            public void onError(V2TXLivePlayer player, int code, String msg, Bundle extraInfo) {
                // Errors and snapshots fall through to the default observer behaviour; only status
                // updates are forwarded to the page.
                super.onError(player, code, msg, extraInfo);
            }

            @Override
            public void onVideoPlayStatusUpdate(V2TXLivePlayer player, V2TXLiveDef.V2TXLivePlayStatus status, V2TXLiveDef.V2TXLiveStatusChangeReason reason, Bundle extraInfo) {
                super.onVideoPlayStatusUpdate(player, status, reason, extraInfo);
                firePlayStatusEvent(status, reason, extraInfo);
            }

            @Override
            public void onSnapshotComplete(V2TXLivePlayer player, Bitmap image) {
                super.onSnapshotComplete(player, image);
            }
        });
    }

    private void firePlayStatusEvent(V2TXLiveDef.V2TXLivePlayStatus status, V2TXLiveDef.V2TXLiveStatusChangeReason reason, Bundle extraInfo) {
        TXLiveUtils.firePlayStatusEvent(MHPlayView.this, status, reason, extraInfo);
    }

    private void firePlayResultEvent(int result, String msg) {
        TXLiveUtils.firePlayResultEvent(MHPlayView.this, result, msg);
    }


    @UniJSMethod
    public void startPlay(String playUrl) {
        initPlayer();
        if (mLivePlayer != null) {
            // The raw return code is sent to the page with an empty message, whether or not it is
            // 0.
            int result = mLivePlayer.startPlay(playUrl);
            L.e(TAG, "start: " + result);
            firePlayResultEvent(result, "");
            if (result == 0) { // success
                mPlayFlag = true;
            }
        }
    }

    @UniJSMethod
    public void startPlayRTC(String streamId, String userId, int streamType) {
        // A random number from 0 to 9999 is appended to the user id, so a user id of u7 may become
        // u71234, before the play URL is built.
        String url = AddressUtils.generatePlayUrl(streamId, userId + new Random().nextInt(10000), streamType);
        startPlay(url);
    }

    @UniJSMethod
    public void pausePlay() {
        // Video and audio are paused separately and the player is kept, so resumePlay can continue
        // without a new startPlay.
        if (mLivePlayer != null) {
            //暂停视频
            mLivePlayer.pauseVideo();
            //暂停音频
            mLivePlayer.pauseAudio();
        }
    }

    @UniJSMethod
    public void resumePlay() {
        if (mLivePlayer != null) {
            //恢复视频
            mLivePlayer.resumeVideo();
            //恢复音频
            mLivePlayer.resumeAudio();
        }
    }

    @UniJSMethod
    public void stopPlay() {
        if (mLivePlayer != null) {
            // The player object survives stopPlay, so a later startPlay reuses it through
            // initPlayer.
            mLivePlayer.stopPlay();
        }
    }


    @UniJSMethod
    @Override
    public void destroy() {
        if (mLivePlayer != null) {
            // Only a player that once started successfully is stopped; the reference is then
            // dropped before the base destroy runs.
            if (mPlayFlag) {
                mLivePlayer.stopPlay();
            }
            mLivePlayer = null;
        }
        super.destroy();
    }

    @Override
    public void onRenderFinish(int state) {
        super.onRenderFinish(state);
        L.e(TAG, "onRenderFinish: ");
    }

    @Override
    public void onActivityStart() {
        super.onActivityStart();
        L.e(TAG, "onActivityStart: ");
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        L.e(TAG, "onActivityResume: ");
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        L.e(TAG, "onActivityPause: ");
    }

    @Override
    public void onActivityDestroy() {
        if (mHandler != null) {
            // Clearing the queue cancels the posted initData and initSDK if they have not run yet.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onActivityDestroy();
        L.e(TAG, "onActivityDestroy: ");
    }
}
