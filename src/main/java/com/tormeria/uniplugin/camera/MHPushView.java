/*
 * Hosts a uni-app live-streaming component that shows a local camera preview, pushes it with a
 * V2TXLivePusher and plays remote streams for link and PK sessions. initComponentHostView stacks a
 * full-screen push view, a hidden full-screen play view and a RecyclerView of small video cells.
 * The JS side usually builds the pusher first (initPusher, startPreview or startInitPush), then
 * starts the camera and the push. Link and PK calls add cells to mPlayAdapter, move and resize the
 * views, and send the pusher a mix layout built from the androidConfig attribute. Camera frames go
 * through onProcessVideoFrame into MhDataManager, whose state the beauty, sticker, filter and
 * watermark setters change.
 */
package com.tormeria.uniplugin.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tormeria.beauty.R;
import com.tormeria.beauty.bean.MeiYanOneKeyBean;
import com.tormeria.beauty.bean.MeiYanValueBean;
import com.tormeria.beauty.bean.WatermarkBean;
import com.tormeria.beauty.interfaces.CommonCallback;
import com.tormeria.beauty.utils.MhDataManager;
import com.tormeria.beauty.utils.ToastUtil;
import com.tormeria.beautylibrary.MHSDK;
import com.tormeria.beautylibrary.utils.UrlUtils;
import com.tormeria.uniplugin.common.adapter.PlayAdapter;
import com.tormeria.uniplugin.common.bean.TXCloudVideoBean;
import com.tormeria.uniplugin.common.interfaces.OnItemClick;
import com.tormeria.uniplugin.log.L;
import com.tormeria.uniplugin.utils.AddressUtils;
import com.tormeria.uniplugin.utils.ConfigUtils;
import com.tormeria.uniplugin.utils.MeiYanUtils;
import com.tormeria.uniplugin.utils.PictureLocalUtil;
import com.tormeria.uniplugin.utils.TXLiveUtils;
import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.V2TXLivePlayerObserver;
import com.tencent.live2.V2TXLivePusher;
import com.tencent.live2.V2TXLivePusherObserver;
import com.tencent.live2.impl.V2TXLivePlayerImpl;
import com.tencent.live2.impl.V2TXLivePusherImpl;
import com.tencent.rtmp.TXLiveBase;
import com.tencent.rtmp.ui.TXCloudVideoView;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.dom.AbsAttr;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class MHPushView extends UniComponent<FrameLayout> {

    /**
     * Log tag built from the fully qualified class name.
     */
    private final String TAG = MHPushView.class.getName();

    /**
     * Full-screen local preview. setPushView restores it to full size, setPKView shrinks and moves
     * it, and startPushSmall hides it when the preview moves into a list cell.
     */
    private TXCloudVideoView mPushRenderView;
    /**
     * Render target of the single shared mLivePlayer. It is created invisible and shown only when
     * startPlayBig is asked for full screen.
     */
    private TXCloudVideoView mPlayRenderView;
    /**
     * Column of small video cells bound to mPlayAdapter. setPushView hides it, and setLinkView or
     * setPKView place it and show it again.
     */
    private RecyclerView mRecyclerView;
    /**
     * Holds the TXCloudVideoBean list that the link and PK methods search by stream id. Whether
     * this list is empty decides where the first link member is shown.
     */
    private PlayAdapter mPlayAdapter;
    /**
     * The one big-screen player. startPlayBig creates it lazily, and stopLink, stopAllLink and
     * destroy stop it and set it to null. Small-cell players are kept in their beans instead.
     */
    private V2TXLivePlayer mLivePlayer;
    /**
     * Created once by initPusher. A later initPusher call returns early, so a new config is
     * ignored until destroy sets this to null.
     */
    private V2TXLivePusher mLivePusher;
    /**
     * Set by startPush and used as the host entry's stream id in both mix layouts. It stays null
     * until a push is started.
     */
    private String mStreamId;//推流流名
    private String mUserId;//用户id
    /**
     * Last push address given to startPush. It is copied into every new adapter cell.
     */
    private String mPushUrl;
    /**
     * Assigned only by startPushRTC.
     */
    private int mStreamType; //推流type


    /**
     * Applied by initPusher, but only when a config object is passed.
     */
    private final V2TXLiveDef.V2TXLiveAudioQuality mAudioQuality = V2TXLiveDef.V2TXLiveAudioQuality.V2TXLiveAudioQualityDefault;

    /**
     * Camera facing used by startCamera and switchCamera. It is true when the JS side passes
     * cameraFront 1.
     */
    private boolean mIsFrontCamera;
    /**
     * Guards the camera start and stop calls. Nothing here changes it, so those calls always run.
     */
    private boolean mIsPushVideo = true;
    private boolean mIsPlayVideo = true;

    /**
     * Decided by the first startLink call on an empty list. When true, the local preview stays big
     * and every remote member gets a small cell.
     */
    private boolean mIsLocalViewBig = false;
    private boolean mCanSwitchView = false;

    /**
     * Kept for initAttribute and for ConfigUtils.setConfig in initData.
     */
    private AbsComponentData mAbsComponentData;

    /**
     * Link section of the androidConfig attribute. It stays null when the attribute is missing.
     */
    private JSONObject mLinkConfig;
    private JSONObject mLinkMainView;
    /**
     * Width and margins for the link cell column, used by setLinkView. Its optional cellHeight key
     * replaces linkCellHeight.
     */
    private JSONObject mLinkSubView;
    /**
     * Output width, height and video bitrate of the link mix. When this is null, createLinkConfig
     * returns null.
     */
    private JSONObject mLinkMixConfig;
    /**
     * Rectangles of the host stream and of the link cells inside the link mix, read by
     * createLinkConfig.
     */
    private JSONObject mLinkMainStream, mLinkSubStream;
    /**
     * Copied into new link cells as canClose. Nothing here assigns it, so it keeps the default
     * false.
     */
    private boolean mLinkSubViewCanClose;
    /**
     * Set when a link starts. It is cleared when stopLink empties the list, or when stopAllLink
     * runs while the pusher is pushing.
     */
    private boolean mLinkFlag;

    /**
     * PK section of the androidConfig attribute. initAttribute calls containsKey on it right away,
     * so the PK section must be present whenever the attribute is present.
     */
    private JSONObject mPKConfig;
    /**
     * Position and size of the push view during PK, applied by setPKView.
     */
    private JSONObject mPKMainView;
    /**
     * Position and size of the cell list during PK. The opponent's cell sits in this list.
     */
    private JSONObject mPKSubView;
    /**
     * Output width, height and bitrate of the PK mix. When this is null, createPKConfig returns
     * null.
     */
    private JSONObject mPKMixConfig;
    /**
     * Absolute rectangles of the host and the opponent inside the PK mix.
     */
    private JSONObject mPKMainStream, mPKSubStream;
    /**
     * Copied into new PK cells as canClose. Nothing here assigns it, so it stays false.
     */
    private boolean mPKSubViewCanClose;
    /**
     * Set by startPK and startPKRTC. It is cleared by stopPK, and by stopAllLink while the pusher
     * is pushing.
     */
    private boolean mPKFlag;

    /**
     * Last config passed to startPreview. initPusher still ignores it once a pusher exists.
     */
    private JSONObject mPushConfig;

    /**
     * Face scale passed to the renderer for every frame. A value of 0, from a missing key or no
     * config at all, becomes 2 on the first processed frame.
     */
    private int mFaceScale;

    /**
     * View height given to every new link or PK cell.
     */
    private int linkCellHeight = 180;

    /**
     * Handler on the main looper. onActivityDestroy clears the setup task queued on it.
     */
    private final Handler mHandler;

    /**
     * Root view returned to the framework and parent of the three stacked children.
     */
    private FrameLayout mFrameLayout;

    /**
     * initAttribute runs here right away, but initData and initSDK are posted, so they run only
     * after the constructor returns. The context must be an Activity, because it is cast to lock
     * the screen to portrait.
     */
    public MHPushView(UniSDKInstance instance, AbsVContainer parent, AbsComponentData absComponentData) {
        super(instance, parent, absComponentData);
        mAbsComponentData = absComponentData;
        ((Activity) (getContext())).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // initSDK reads the ConfigUtils keys that initData sets, so the two run in this order
        // inside one posted task.
        mHandler = new Handler(getContext().getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                initData();
                initSDK();
            }
        });
        initAttribute();
        L.e(TAG, "MHLinkPushView: ");
    }

    /**
     * Reads the androidConfig attribute, a JSON string, into the link and PK fields. Without the
     * attribute every config field stays null, and setLinkView returns early.
     */
    private void initAttribute() {
        AbsAttr absAttr = mAbsComponentData.getAttrs();
        if (!absAttr.containsKey("androidConfig")) {
            return;
        }
        // Assumes the attribute value is a JSON string, for example
        // {"linkConfig":{...},"pkConfig":{...}}. Both linkConfig and pkConfig must exist, because
        // containsKey is called on both.
        String config = (String) absAttr.get("androidConfig");
        JSONObject androidConfig = JSON.parseObject(config);
        JSONObject linkConfig = androidConfig.getJSONObject("linkConfig");
        JSONObject pkConfig = androidConfig.getJSONObject("pkConfig");
        mLinkConfig = linkConfig;
        mPKConfig = pkConfig;
        // Every section is optional. A missing key leaves its field null, not an empty object.
        if (linkConfig.containsKey("mainView")) {
            mLinkMainView = linkConfig.getJSONObject("mainView");
        }
        if (linkConfig.containsKey("subView")) {
            mLinkSubView = linkConfig.getJSONObject("subView");
            // a subView without cellHeight keeps the 180 default
            if (mLinkSubView.containsKey("cellHeight")) {
                linkCellHeight = mLinkSubView.getIntValue("cellHeight");
            }
        }
        if (linkConfig.containsKey("mixConfig")) {
            mLinkMixConfig = linkConfig.getJSONObject("mixConfig");
        }
        if (linkConfig.containsKey("mainStream")) {
            mLinkMainStream = linkConfig.getJSONObject("mainStream");
        }
        if (linkConfig.containsKey("subStream")) {
            mLinkSubStream = linkConfig.getJSONObject("subStream");
        }
        // The PK keys follow the same pattern as the link keys. PK has no cellHeight; the PK cell
        // size comes from subView's width and height.
        if (pkConfig.containsKey("mainView")) {
            mPKMainView = pkConfig.getJSONObject("mainView");
        }

        if (pkConfig.containsKey("subView")) {
            mPKSubView = pkConfig.getJSONObject("subView");
        }

        if (pkConfig.containsKey("mixConfig")) {
            mPKMixConfig = pkConfig.getJSONObject("mixConfig");
        }
        if (pkConfig.containsKey("mainStream")) {
            mPKMainStream = pkConfig.getJSONObject("mainStream");
        }
        if (pkConfig.containsKey("subStream")) {
            mPKSubStream = pkConfig.getJSONObject("subStream");
        }
    }

    @Override
    protected FrameLayout initComponentHostView(Context context) {
        mFrameLayout = new FrameLayout(context);
        mFrameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mPushRenderView = new TXCloudVideoView(context);
        mPushRenderView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mFrameLayout.addView(mPushRenderView);

        // Fills the root like the push view, but starts INVISIBLE. startPlayBig is the only method
        // that shows it.
        mPlayRenderView = new TXCloudVideoView(context);
        mPlayRenderView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mPlayRenderView.setVisibility(View.INVISIBLE);
        mFrameLayout.addView(mPlayRenderView);

        mRecyclerView = new RecyclerView(getContext());
        // Vertical layout with reverseLayout set to true, so the cells fill from the bottom of the
        // list upward. Horizontal scrolling is switched off.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        mRecyclerView.setLayoutManager(layoutManager);
        // The list's own size comes from the layout params that setLinkView or setPKView set, not
        // from how many cells it holds.
        mRecyclerView.setHasFixedSize(true);

        // The cast below only works because the RecyclerView's default animator is a
        // DefaultItemAnimator. After the durations are set to zero, the animator is removed
        // entirely, so cells appear and disappear without animation.
        mRecyclerView.getItemAnimator().setAddDuration(0);
        mRecyclerView.getItemAnimator().setChangeDuration(0);
        mRecyclerView.getItemAnimator().setMoveDuration(0);
        mRecyclerView.getItemAnimator().setRemoveDuration(0);
        ((DefaultItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.setItemAnimator(null);

        // The adapter gets references back to this component and to the RecyclerView. The type
        // value and the empty click handler are passed as they are.
        mPlayAdapter = new PlayAdapter();
        mPlayAdapter.setMHPushView(this);
        mPlayAdapter.setType(1);
        mPlayAdapter.setRecyclerView(mRecyclerView);
        mPlayAdapter.setOnItemClick(new OnItemClick<TXCloudVideoBean>() {
            @Override
            public void OnItemClick(TXCloudVideoBean bean) {
            }
        });
        mRecyclerView.setAdapter(mPlayAdapter);
        mFrameLayout.addView(mRecyclerView);

        // Without this call the list would show as soon as the root is attached. setPushView hides
        // it until a link or PK call places it.
        setPushView();

        L.e(TAG, "initComponentHostView: ");
        return mFrameLayout;
    }

    /**
     * Loads ConfigUtils from the component data and sets up the beauty data. It must finish before
     * initSDK, which reads the licence keys and app keys from ConfigUtils.
     */
    private void initData() {
        Context context = getContext();
        ConfigUtils.setConfig(context, mAbsComponentData);
        MeiYanUtils.initMeiYanData(context);
    }

    /**
     * Sets the live licence, then starts MHSDK with two listeners. The first listener sends the
     * init result to JS and then fetches the motion sticker list. The second sends one event for
     * each sticker id and value pair it reports. Each event goes through TXLiveUtils with this
     * component as its source.
     */
    private void initSDK() {
        TXLiveBase.getInstance().setLicence(getContext(), ConfigUtils.TX_LIVE_LICENCEURL, ConfigUtils.TX_LIVE_KEY);
        MHSDK.init(getContext(), ConfigUtils.MH_APPID, ConfigUtils.MH_KEY, new MHSDK.OnInitListener() {
            @Override
            public void onSuccess(String result) {
                L.e(TAG, "initSDK: " + result);
                TXLiveUtils.fireInitSDKEvent(MHPushView.this, result);
                // The list is fetched only after a successful init, because the request is made
                // inside onSuccess.
                MhDataManager.getTieZhiList(UrlUtils.getMotionListUrl(), new CommonCallback<String>() {
                    @Override
                    public void callback(String value) {
                        // An empty response is dropped without any event. A body with no list key
                        // makes getString throw, and the exception is only printed.
                        if (TextUtils.isEmpty(value)) {
                            return;
                        }
                        try {
                            org.json.JSONObject jsonObject = new org.json.JSONObject(value);
                            String list = jsonObject.getString("list");
                            L.e(TAG, "initSDKTiezhiAction: 动作贴纸" + list);
                            // The list string is wrapped in an object keyed by the same label that
                            // is also passed as the event name.
                            JSONObject stickerEvent = new JSONObject();
                            stickerEvent.put("动作贴纸", list);
                            TXLiveUtils.fireInitSDKTiezhiActionEvent(MHPushView.this, "动作贴纸", stickerEvent.toJSONString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, new MHSDK.OnInitListener() {
            @Override
            public void onSuccess(String id, String value) {
                L.e(TAG, "initSDKTiezhi: " + id + value);
                // Each pair is sent as a one-key JSON text. For example, id a with value b becomes
                // {"a":"b"}.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(id, value);
                TXLiveUtils.fireInitSDKTiezhiEvent(MHPushView.this, id, jsonObject.toJSONString());
            }
        });

    }

    /**
     * 初始化推流器
     *
     * @param config
     */
    @UniJSMethod
    public void initPusher(JSONObject config) {
        // Builds the pusher only once; later calls return here. With a null config, liveMode stays
        // 1 and every render and encoder setting is skipped. A config without a liveMode key gives
        // 0 from getIntValue, so "no config" and "config without the key" pick different modes.
        if (mLivePusher != null) {
            return;
        }
        int liveMode = 1;
        if (config != null) {
            liveMode = config.getIntValue("liveMode");
        }

        V2TXLiveDef.V2TXLiveMode mode = TXLiveUtils.getLiveMode(liveMode);
        mLivePusher = new V2TXLivePusherImpl(getContext(), mode);
        // The preview draws into the full-screen push view until startPushSmall or setPushView
        // points the pusher at another view.
        mLivePusher.setRenderView(mPushRenderView);
        if (config != null) {
            int orientation = config.getIntValue("orientation");
            int resolution = config.getIntValue("resolution");
            int renderMirror = config.getIntValue("renderMirror");
            int encoderMirror = config.getIntValue("encoderMirror");
            int resolutionMode = config.getIntValue("resolutionMode");
            // faceScale is kept for onProcessVideoFrame instead of being set on the pusher. The
            // other integer codes are converted by TXLiveUtils.
            mFaceScale = config.getIntValue("faceScale");

            mLivePusher.setRenderRotation(TXLiveUtils.getRenderOrientation(orientation));
            mLivePusher.setRenderMirror(TXLiveUtils.getRenderMirror(renderMirror));

            // The resolution and its mode are both converted from the integer codes sent by the JS
            // side. Missing keys arrive here as 0.
            V2TXLiveDef.V2TXLiveVideoEncoderParam encoderParam = new V2TXLiveDef.V2TXLiveVideoEncoderParam(TXLiveUtils.getVideoResolution(resolution));
            encoderParam.videoResolutionMode = TXLiveUtils.getVideoResolutionMode(resolutionMode);

            mLivePusher.setVideoQuality(encoderParam);
            mLivePusher.setAudioQuality(mAudioQuality);

            mLivePusher.setEncoderMirror(TXLiveUtils.getEncoderMirror(encoderMirror));
        }

        // Turns on custom processing with 2D textures, which is what makes the pusher call
        // onGLContextCreated, onProcessVideoFrame and onGLContextDestroyed. The beauty manager is
        // created and released inside those callbacks.
        mLivePusher.enableCustomVideoProcess(true, V2TXLiveDef.V2TXLivePixelFormat.V2TXLivePixelFormatTexture2D, V2TXLiveDef.V2TXLiveBufferType.V2TXLiveBufferTypeTexture);
        mLivePusher.setObserver(new V2TXLivePusherObserver() {
            @Override
            public void onError(int code, String msg, Bundle extraInfo) {
                super.onError(code, msg, extraInfo);
                Log.e(TAG, "onError: " + msg);
            }

            @Override
            public void onWarning(int code, String msg, Bundle extraInfo) {
                super.onWarning(code, msg, extraInfo);
                Log.e(TAG, "onWarning: " + msg);
            }

            @Override
            public void onCaptureFirstVideoFrame() {
                super.onCaptureFirstVideoFrame();
                Log.e(TAG, "onCaptureFirstVideoFrame: ");
            }

            @Override
            public void onGLContextCreated() {
                Log.e(TAG, "onGLContextCreated: ");
                // Creates the beauty manager inside the GL context callback. It is released again
                // in onGLContextDestroyed.
                initMHBeautyManager();
            }

            @Override
            public int onProcessVideoFrame(V2TXLiveDef.V2TXLiveVideoFrame srcFrame, V2TXLiveDef.V2TXLiveVideoFrame dstFrame) {
                // After destroy sets mLivePusher to null, frames pass through unchanged: the
                // output reuses the source texture id.
                if (mLivePusher == null) {
                    dstFrame.texture.textureId = srcFrame.texture.textureId;
                    return 0;
                }
                // The substitute value 2 is saved in the field, so every later frame uses it as
                // well.
                if (mFaceScale == 0) {
                    mFaceScale = 2;
                }
                // The renderer returns a texture id, and that id replaces the output frame's
                // texture. Width and height come from the source frame, and the last argument is
                // the constant 1.
                dstFrame.texture.textureId = MhDataManager.getInstance().render(srcFrame.texture.textureId, srcFrame.width, srcFrame.height, mFaceScale, 1);
                return 0;
            }

            @Override
            public void onGLContextDestroyed() {
                Log.e(TAG, "onGLContextDestroyed: ");
                unInitMHBeautyManager();
            }

            @Override
            public void onPushStatusUpdate(V2TXLiveDef.V2TXLivePushStatus status, String msg, Bundle extraInfo) {
                super.onPushStatusUpdate(status, msg, extraInfo);
                // Every push status change is sent on to JS through TXLiveUtils, along with its
                // message and extra bundle.
                firePushStatusEvent(status, msg, extraInfo);
            }

            @Override
            public void onSetMixTranscodingConfig(int code, String msg) {
                super.onSetMixTranscodingConfig(code, msg);
                // The result of a mix layout request arrives here and is only logged. JS receives
                // no event for it.
                L.e(TAG, "onSetMixTranscodingConfig: code:" + code + ",msg" + msg);
            }

            @Override
            public void onSnapshotComplete(Bitmap bitmap) {
                // Called after snapshot(). If a context exists, the bitmap goes to
                // PictureLocalUtil together with this component. If not, JS gets code -1001.
                Context context = getContext();
                if (context == null) {
                    TXLiveUtils.fireSnapshotEvent(MHPushView.this, -1001, "截图失败");
                } else {
                    PictureLocalUtil.savePictureInfo(context.getApplicationContext(), MHPushView.this, bitmap);
                }
            }
        });
    }

    /**
     * Thin wrappers so every status and result event names this component as its source.
     */
    private void firePushStatusEvent(V2TXLiveDef.V2TXLivePushStatus status, String message, Bundle extraInfo) {
        TXLiveUtils.firePushStatusEvent(this, status, message, extraInfo);
    }

    private void firePushResultEvent(int code, String message) {
        TXLiveUtils.firePushResultEvent(this, code, message);
    }

    @UniJSMethod
    public void startPreviewDirect(int cameraFront) {
        // Starts the camera for a pusher that already exists, without changing its config.
        // cameraFront 1 selects the front camera; any other value selects the rear. If permission
        // has to be requested, the camera starts later from onRequestPermissionsResult.
        mIsFrontCamera = cameraFront == 1;
        requestPermissions();
    }

    /**
     * 开始预览
     *
     * @param cameraFront 1:前置，0：后置
     */
    @UniJSMethod
    public void startPreview(JSONObject config, int cameraFront) {
        // Builds the pusher from config if none exists yet, then asks for the camera and
        // microphone. A pusher built earlier keeps its old settings even though mPushConfig is
        // replaced here.
        mPushConfig = config;
        initPusher(config);
        mIsFrontCamera = cameraFront == 1;
        requestPermissions();
    }

    /**
     * 停止预览
     */
    @UniJSMethod
    public void stopPreview() {
        // Stops capture but not the push. The microphone is stopped even when the camera call is
        // skipped; in that case code stays -1 in the log.
        if (mLivePusher != null) {
            int code = -1;
            if (mIsPushVideo) {
                code = mLivePusher.stopCamera();
            }
            L.e(TAG, "stopCamera: " + code);
            code = mLivePusher.stopMicrophone();
            L.e(TAG, "stopMicrophone: " + code);
        }
    }

    /**
     * 切换摄像头
     */
    @UniJSMethod
    public void switchCamera() {
        if (mLivePusher != null) {
            // The flag flips before the device manager is asked for. If getDeviceManager returns
            // null, the flag has changed but the camera has not.
            mIsFrontCamera = !mIsFrontCamera;
            TXDeviceManager manager = mLivePusher.getDeviceManager();//摄像头管理
            if (manager != null) {
                manager.switchCamera(mIsFrontCamera);
            }
        }
    }

    /**
     * 镜像
     *
     * @param mirror
     */
    @UniJSMethod
    public void setMirror(int mirror) {
        // Changes only the mirroring of the local preview. Encoder mirroring is set just once, in
        // initPusher.
        if (mLivePusher != null) {
            mLivePusher.setRenderMirror(TXLiveUtils.getRenderMirror(mirror));
        }
    }

    /**
     * 静音
     *
     * @param muteValue
     */

    @UniJSMethod
    public void setMute(int muteValue) {
        if (mLivePusher != null) {
            // The value goes through TXLiveUtils.getMute. Muting pauses the audio track instead of
            // stopping the microphone, so resumeAudio can bring it back.
            boolean mute = TXLiveUtils.getMute(muteValue);
            if (mute) {
                mLivePusher.pauseAudio();
            } else {
                mLivePusher.resumeAudio();
            }
        }
    }

    /**
     * push url
     *
     * @param pushUrl
     */
    @UniJSMethod
    public void startPush(String pushUrl, String streamId, String userId) {
        // The ids and URL are stored even when no pusher exists, so a later mix layout still uses
        // them. Without a pusher, no URL or result event is sent. The URL event goes out before
        // the push starts, and the result event carries startPush's return code with an empty
        // message.
        mStreamId = streamId;
        mUserId = userId;
        mPushUrl = pushUrl;
        if (mLivePusher != null) {
            TXLiveUtils.firePushUrlEvent(this, pushUrl);
            int result = mLivePusher.startPush(pushUrl);//设置推流地址
            L.e(TAG, "startPush: " + result);
            firePushResultEvent(result, "");
        }
    }


    /**
     * @param streamId
     * @param userId
     * @param streamType
     */
    @UniJSMethod
    public void startPushRTC(String streamId, String userId, int streamType) {
        // Builds the URL with AddressUtils from the stream id, user id and type, then follows the
        // same path as startPush.
        mStreamType = streamType;
        String pushUrl = AddressUtils.generatePushUrl(streamId, userId, streamType);
        startPush(pushUrl, streamId, userId);
    }

    /**
     * 初始化推流
     *
     * @param pushConfig 推流配置
     * @param cameraFront
     * @param streamId   推流Id
     * @param userId     用户id
     * @param pushUrl    推流地址
     */
    @UniJSMethod
    public void startInitPush(JSONObject pushConfig, String streamId, String userId, String pushUrl, int cameraFront) {
        // One call that builds the pusher, starts the preview and starts the push. If a pusher
        // already exists, initPusher returns and the old config stays. The facing flag set here is
        // set again inside startPreviewDirect.
        initPusher(pushConfig);
        if (mLivePusher != null) {
            mIsFrontCamera = cameraFront == 1;
            startPreviewDirect(cameraFront);
            startPush(pushUrl, streamId, userId);
        }
    }

    @UniJSMethod
    public void startInitPush(JSONObject pushConfig, String streamId, String userId, int streamType,  int cameraFront) {
        // Overload that builds the push URL from the ids and stream type, then runs the URL-based
        // version.
        String pushUrl = AddressUtils.generatePushUrl(streamId, userId, streamType);
        startInitPush(pushConfig, streamId, userId, pushUrl, cameraFront);
    }


    /**
     * 暂停
     */
    @UniJSMethod
    public void pausePush() {
        // Pauses video and audio without calling stopPush. resumePush undoes both in the same
        // order.
        if (mLivePusher != null) {
            mLivePusher.pauseVideo();
            mLivePusher.pauseAudio();
        }
    }

    /**
     * 恢复
     */
    @UniJSMethod
    public void resumePush() {
        // Resumes both tracks that pausePush stopped. It does not check whether they were paused.
        if (mLivePusher != null) {
            mLivePusher.resumeVideo();
            mLivePusher.resumeAudio();
        }
    }

    /**
     * 停止推流
     */
    @UniJSMethod
    public void stopPush() {
        // Ends the push only. The camera, the microphone and any mix layout set earlier are left
        // as they are; destroy stops the camera and microphone.
        if (mLivePusher != null) {
            mLivePusher.stopPush();

        }
    }

    /**
     * 拉流状态事件
     *
     * @param status
     * @param reason
     * @param extraInfo
     */
    private void firePlayStatusEvent(V2TXLiveDef.V2TXLivePlayStatus status, V2TXLiveDef.V2TXLiveStatusChangeReason reason, Bundle extraInfo) {
        // Forwards a player status to JS. No stream id is attached, so events from different
        // players look the same to JS.
        TXLiveUtils.firePlayStatusEvent(this, status, reason, extraInfo);
    }

    /**
     * Result of a startPlay call, sent to JS with an empty message.
     */
    private void firePlayResultEvent(int code, String message) {
        TXLiveUtils.firePlayResultEvent(this, code, message);
    }

    /**
     * 推流窗口到小窗口
     *
     * @param linkStreamId 连麦拉流的streamId 小窗口streamId通过连麦进入房间时拿到
     * @param isFull       是否PK
     */
    private void startPushSmall(String linkStreamId, String linkUserid, boolean isFull) {
        // 当前推流的容器切换到列表里
        mPushRenderView.setVisibility(View.INVISIBLE);
        // Moves the local preview into a list cell stored under the remote member's stream id. A
        // new id gets a fresh TXCloudVideoView as its push view and is added to the adapter. A
        // known id reuses its existing bean. In both cases the bean's play view is hidden and its
        // push view shown.
        TXCloudVideoBean bean = null;
        TXCloudVideoView containerView = null;
        if (!isContainsView(linkStreamId)) {
            // isFull true takes the PK close flag; false takes the link close flag.
            boolean canClose = isFull ? mPKSubViewCanClose : mLinkSubViewCanClose;
            // 连麦或者PK状态下，推流小画面
            containerView = new TXCloudVideoView(getContext());
            bean = new TXCloudVideoBean();
            bean.setPushUrl(mPushUrl);
            bean.setPushView(containerView);
            bean.setViewHeight(linkCellHeight);
            bean.setStreamId(linkStreamId);
            bean.setUserId(linkUserid);
            bean.setIsFull(isFull);
            bean.setCanClose(canClose);
            // setPlay(false) marks this cell as holding the local preview. stopLink uses it to
            // tell the preview cell apart from remote player cells.
            bean.setPlay(false);
            bean.setTime(System.currentTimeMillis());
            mPlayAdapter.addVideoBean(bean);

        } else {
            if (mPlayAdapter != null && mPlayAdapter.getVideoViewBeans() != null) {
                bean = mPlayAdapter.getVideoBean(linkStreamId);
            }
        }
        if (bean != null && bean.getPlayView() != null) {
            bean.getPlayView().setVisibility(View.INVISIBLE);
        }
        if (bean != null && bean.getPushView() != null) {
            bean.getPushView().setVisibility(View.VISIBLE);
        }

        // containerView is non-null only when a new cell was created above.
        mLivePusher.setRenderView(containerView);
        if (bean != null) {
            bean.setPusher(mLivePusher);
        }
    }

    /**
     * @param playConfig
     * @param linkStreamId 连麦拉流的streamId 小窗口streamId通过连麦进入房间时拿到
     * @param linkUserid   连麦拉流的userid 小窗口userid通过连麦进入房间时拿到
     * @param playUrl      拉流地址
     * @param isFull       是否PK
     */
    private void startPlayBig(JSONObject playConfig, String linkStreamId, String linkUserid, String playUrl, boolean isFull, boolean isFullScreen) {
        // Plays a remote stream in the full-screen play view using the single shared mLivePlayer.
        // The player is reused between calls, but each call replaces its observer with a new one.
        // JS receives the URL event before play starts and the startPlay result after.
        TXLiveUtils.firePlayUrlEvent(this, playUrl);
        // When isFullScreen is false, the play view stays hidden even though the player draws into
        // it. startLink, the only caller, passes true.
        if (!isFullScreen) {
            mPlayRenderView.setVisibility(View.INVISIBLE);
        } else {
            mPlayRenderView.setVisibility(View.VISIBLE);
        }

        if (mLivePlayer == null) {
            mLivePlayer = new V2TXLivePlayerImpl(getContext());
        }
        mLivePlayer.setRenderView(mPlayRenderView);
        mLivePlayer.setObserver(new V2TXLivePlayerObserver() {
            @Override
            public void onError(V2TXLivePlayer livePlayer, int code, String msg, Bundle extraInfo) {
                L.e(TAG, "[Player] onError: player-" + livePlayer + " code-" + code + " msg-" + msg + " info-" + extraInfo);
            }

            @Override
            public void onVideoPlayStatusUpdate(V2TXLivePlayer livePlayer, V2TXLiveDef.V2TXLivePlayStatus status, V2TXLiveDef.V2TXLiveStatusChangeReason reason, Bundle extraInfo) {
                L.i(TAG, "[Player] onVideoPlayStatusUpdate: player-" + livePlayer + ", status-" + status + ", reason-" + reason);

                firePlayStatusEvent(status, reason, extraInfo);
            }
        });
        int code = -1001;
        if (mLivePlayer != null) {
            code = mLivePlayer.startPlay(playUrl);
        }
        firePlayResultEvent(code, "");
        L.d(TAG, "startPlaySmall : " + code);
    }


    /**
     * @param playConfig
     * @param linkStreamId 连麦拉流的streamId 小窗口streamId通过连麦进入房间时拿到
     * @param linkUserid   连麦拉流的userid 小窗口userid通过连麦进入房间时拿到
     * @param playUrl      拉流地址
     * @param isFull       是否PK
     */
    private void startPlaySmall(JSONObject playConfig, String linkStreamId, String linkUserid, String playUrl, boolean isFull, boolean isFullScreen) {
        // Plays a remote stream in a list cell. For a new stream id it creates a player and a view
        // and hands both to the adapter in one addVideoBean call. For a known id it reuses the
        // bean's player and calls startPlay again with the new URL. If the known bean has no
        // player, JS receives code -1001.
        TXLiveUtils.firePlayUrlEvent(this, playUrl);
        V2TXLivePlayer player = null;
        if (!isContainsView(linkStreamId)) {
            player = new V2TXLivePlayerImpl(getContext());
            TXCloudVideoView playView = new TXCloudVideoView(getContext());
            boolean canClose = isFull ? mPKSubViewCanClose : mLinkSubViewCanClose;
            // The adapter stores the pusher and push URL with each remote cell, and isFullScreen
            // is passed straight through. The view and observer are attached after the bean is
            // added.
            mPlayAdapter.addVideoBean(player, playUrl, mLivePusher, mPushUrl, playView, linkCellHeight, linkStreamId, linkUserid, isFull, canClose, isFullScreen);
            player.setRenderView(playView);
            player.setObserver(new V2TXLivePlayerObserver() {
                @Override
                public void onError(V2TXLivePlayer livePlayer, int code, String msg, Bundle extraInfo) {
                    L.e(TAG, "[Player] onError: player-" + livePlayer + " code-" + code + " msg-" + msg + " info-" + extraInfo);
                }

                @Override
                public void onVideoPlayStatusUpdate(V2TXLivePlayer livePlayer, V2TXLiveDef.V2TXLivePlayStatus status, V2TXLiveDef.V2TXLiveStatusChangeReason reason, Bundle extraInfo) {
                    L.i(TAG, "[Player] onVideoPlayStatusUpdate: player-" + livePlayer + ", status-" + status + ", reason-" + reason);
                    // Every small-cell player reports through the same status event as the big
                    // player.
                    firePlayStatusEvent(status, reason, extraInfo);
                }
            });
        } else {
            TXCloudVideoBean bean = null;
            if (mPlayAdapter != null && mPlayAdapter.getVideoViewBeans() != null) {
                bean = mPlayAdapter.getVideoBean(linkStreamId);
            }
            if (bean != null) {
                player = bean.getPlayer();
            }

        }
        int code = -1001;
        if (player != null) {
            code = player.startPlay(playUrl);
        }
        firePlayResultEvent(code, "");
        L.d(TAG, "startPlaySmall : " + code);
    }

    private void startPlayRTC(JSONObject playConfig, String linkStreamId, String linkUserid, int streamType, boolean isFull, int site) {
        // Builds a play URL from the remote ids, adding a random number below 10000 to the user
        // id. For example, user u7 with a draw of 42 gives u742, so each call may pass a different
        // id. The result always goes to a small cell with isFullScreen true.
        String linkPlayUrl = AddressUtils.generatePlayUrl(linkStreamId, linkUserid + new Random().nextInt(10000), streamType);
        startPlaySmall(playConfig, linkStreamId, linkUserid, linkPlayUrl, isFull, true);
    }

    /**
     * Scans the adapter's beans and compares stream ids. It returns false when the adapter or its
     * list is missing. It keeps scanning after a match, so the result is true if any bean matches.
     */
    private boolean isContainsView(String streamId) {
        boolean isContains = false;
        if (mPlayAdapter != null && mPlayAdapter.getVideoViewBeans() != null) {
            for (TXCloudVideoBean bean : mPlayAdapter.getVideoViewBeans()) {
                if (bean.getStreamId().equals(streamId)) {
                    isContains = true;
                }
            }
        }
        return isContains;
    }


    /**
     * 连麦配置
     *
     * @return
     */
    private V2TXLiveDef.V2TXLiveTranscodingConfig createLinkConfig() {
        // Builds the link mix. The host stream goes at the main rectangle with zOrder 0, and each
        // adapter bean gets a zOrder 1 entry, stacked upward from the bottom right corner. It
        // returns null without mixConfig. When mixConfig is present, mainStream and subStream are
        // read without further checks.
        if (mLinkMixConfig == null) {
            return null;
        }
        int mixWidth = mLinkMixConfig.getIntValue("videoWidth");
        int mixHeight = mLinkMixConfig.getIntValue("videoHeight");
        int videoBitrate = mLinkMixConfig.getIntValue("videoBitrate");

        V2TXLiveDef.V2TXLiveTranscodingConfig config = new V2TXLiveDef.V2TXLiveTranscodingConfig();
        config.videoWidth = mixWidth;
        config.videoHeight = mixHeight;
        config.videoBitrate = videoBitrate;
        // Frame rate 15, GOP 2, background color 0 and 48000 Hz mono audio at bitrate 64 are fixed
        // here. Only the size and the video bitrate come from config.
        config.videoFramerate = 15;
        config.videoGOP = 2;
        config.backgroundColor = 0;
        config.backgroundImage = null;

        // 音频相关参数
        config.audioSampleRate = 48000;
        config.audioBitrate = 64;
        config.audioChannels = 1;
        // 在连麦场景下，设置为 null 即可
        config.outputStreamId = null;

        // 设置混流后主播的画面位置
        config.mixStreams = new ArrayList<>();


        //主屏参数
        int mainX = mLinkMainStream.getIntValue("x");
        int mainY = mLinkMainStream.getIntValue("y");
        int mainWidth = mLinkMainStream.getIntValue("width");
        int mainHeight = mLinkMainStream.getIntValue("height");

        V2TXLiveDef.V2TXLiveMixStream mainVideoStream = new V2TXLiveDef.V2TXLiveMixStream();

        // The host entry uses the ids stored by startPush, so it names a stream only after a push
        // has started.
        mainVideoStream.userId = mUserId;
        mainVideoStream.streamId = mStreamId;
        mainVideoStream.x = mainX;
        mainVideoStream.y = mainY;
        mainVideoStream.width = mainWidth;
        mainVideoStream.height = mainHeight;
        mainVideoStream.zOrder = 0;
        mainVideoStream.inputType = V2TXLiveDef.V2TXLiveMixInputType.V2TXLiveMixInputTypeAudioVideo;
        config.mixStreams.add(mainVideoStream);

        //混流小窗口item
        int subX = mLinkSubStream.getIntValue("x");
        int subY = mLinkSubStream.getIntValue("y");
        int subVideoWidth = mLinkSubStream.getIntValue("width");
        int subVideoHeight = mLinkSubStream.getIntValue("height");
        int rightMargin = mLinkSubStream.getIntValue("rightMargin");
        int bottomMargin = mLinkSubStream.getIntValue("bottomMargin");

        if (mPlayAdapter != null && mPlayAdapter.getVideoViewBeans() != null) {
            int videoCount = 0;
            for (TXCloudVideoBean bean : mPlayAdapter.getVideoViewBeans()) {
                V2TXLiveDef.V2TXLiveMixStream videoStream = new V2TXLiveDef.V2TXLiveMixStream();
                String userId = bean.getUserId();
                String streamId = bean.getStreamId();
                // Example: with mix 720x1280, cell 180x320 and both margins 100, the first video
                // bean gets x 720-180-100=440 and y 1280-320-100=860. The second gets y 540. A
                // bean without video gets height 0 and does not raise the count, so the next video
                // bean takes that slot.
                int currSubH = bean.isVideo() ? subVideoHeight : 0;
                if (bean.isVideo()) {
                    videoCount++;
                }
                int subH = subVideoHeight * videoCount;

                videoStream.userId = userId;
                videoStream.streamId = streamId;
                videoStream.x = mixWidth - subVideoWidth - rightMargin;
                videoStream.y = mixHeight - subH - bottomMargin;
                videoStream.width = subVideoWidth;
                videoStream.height = currSubH;
                videoStream.zOrder = 1;
                videoStream.inputType = V2TXLiveDef.V2TXLiveMixInputType.V2TXLiveMixInputTypeAudioVideo;
                config.mixStreams.add(videoStream);
            }
        }
        return config;
    }

    /**
     * 重新设置混流
     */
    private void mixTranscodingConfig() {
        // Sends a new link mix only while the list holds cells. With an empty list it does
        // nothing; stopLink clears the mix itself by passing null. A null result from
        // createLinkConfig is passed to the pusher as it is.
        if (mLivePusher != null && mPlayAdapter != null && mPlayAdapter.getVideoViewBeans() != null && mPlayAdapter.getVideoViewBeans().size() != 0) {
            int mixResult = mLivePusher.setMixTranscodingConfig(createLinkConfig());
            L.e(TAG, "mixTranscodingConfig: " + mixResult);
        }
    }

    /**
     * 連麦拉流
     *
     * @param playConfig
     * @param linkStreamId 連麦流名
     * @param linkUserid   連麦用戶id
     * @param streamType
     * @param site
     */
    @UniJSMethod
    public void startLinkRTC(JSONObject playConfig, String linkStreamId, String linkUserid, int streamType, int site) {
        // Empty ids are rejected with only a log line. Unlike startLink, this always puts the
        // remote member in a small cell, then rebuilds the mix. The mix step is skipped by itself
        // when there is no pusher.
        if (TextUtils.isEmpty(linkStreamId)) {
            L.e(TAG, "startLink: linkStreamId");
            return;
        }
        if (TextUtils.isEmpty(linkUserid)) {
            L.e(TAG, "startLink: linkUserid");
            return;
        }
        setLinkView();
        startPlayRTC(playConfig, linkStreamId, linkUserid, streamType, false, site);
        //重新设置混流
        mixTranscodingConfig();
        mLinkFlag = true;
    }

    /**
     * 連麦拉流
     *
     * @param pushConfig
     * @param linkStreamId 連麦流名
     * @param linkUserid   連麦用戶id
     * @param linkPlayUrl  連麦拉流地址
     * @param viewType     0 推流到小窗口，1 拉流到小窗口
     */
    @UniJSMethod
    public void startLink(JSONObject pushConfig, String linkStreamId, String linkUserid, String linkPlayUrl, int viewType) {

        // Adds one link member. Where members go is decided only while the list is empty. viewType
        // 1 makes mIsLocalViewBig true, and then every member gets a small cell. Otherwise the
        // first member plays big, the local preview moves into a cell stored under that member's
        // id, and later members get small cells.
        if (TextUtils.isEmpty(linkStreamId)) {
            L.e(TAG, "startLink: linkStreamId");
            return;
        }
        if (TextUtils.isEmpty(linkUserid)) {
            L.e(TAG, "startLink: linkUserid");
            return;
        }

        if (mPlayAdapter != null && mPlayAdapter.getVideoViewBeans() != null && mPlayAdapter.getVideoViewBeans().size() == 0) {
            // Example: a first call with viewType 0 gives false, so member A plays big. A later
            // call with viewType 1 changes nothing here, because the list already holds the
            // preview cell.
            mIsLocalViewBig = viewType == 1;
        }

        setLinkView();
        if (mIsLocalViewBig) {
            startPlaySmall(pushConfig, linkStreamId, linkUserid, linkPlayUrl, false, true);
        } else {
            // For the first member the list is still empty here, since setLinkView adds no cells.
            // startPushSmall then adds the preview cell, so the second member finds a non-empty
            // list.
            if (mPlayAdapter != null && mPlayAdapter.getVideoViewBeans() != null && mPlayAdapter.getVideoViewBeans().size() == 0) {
                startPlayBig(pushConfig, linkStreamId, linkUserid, linkPlayUrl, false, true);
                startPushSmall(linkStreamId, linkUserid, false);
            } else {
                startPlaySmall(pushConfig, linkStreamId, linkUserid, linkPlayUrl, false, true);
            }
        }
        //重新设置混流
        mixTranscodingConfig();
        mLinkFlag = true;
    }


    /**
     * 停止連麦拉流
     *
     * @param linkStreamId
     */
    @UniJSMethod
    public void stopLink(String linkStreamId) {
        //小窗体
        TXCloudVideoBean bean = null;
        // A small window playing linkStreamId is stopped and removed. The own preview cell is kept
        // under the stream id of the member shown big (startPushSmall): finding it means that
        // member is the big one, so the shared big player stops and the preview is full screen again.
        if (mPlayAdapter != null && mPlayAdapter.getVideoViewBeans() != null) {
            bean = mPlayAdapter.getVideoBean(linkStreamId);
        }
        // isPlay separates remote cells from the preview cell, which startPushSmall marks with
        // setPlay(false). stopPlay is called only when isPlaying returns 1. An unknown stream id
        // skips both branches and goes straight to the empty-list check.
        if (bean != null && bean.isPlay()) {
            V2TXLivePlayer player = bean.getPlayer();
            if (player != null) {
                if (player.isPlaying() == 1) {
                    player.stopPlay();
                }
            }
            if (mPlayAdapter != null) {
                mPlayAdapter.removeVideoBean(linkStreamId);
            }
        } else {
            //大屏
            if (bean != null) {
                // At this point the bean is the preview cell. The shared big player is released
                // and the cell is removed. setPushView restores the full-screen preview, and
                // setLinkView shows the list again for the members still there.
                if (mLivePlayer != null) {
                    if (mLivePlayer.isPlaying() == 1) {
                        mLivePlayer.stopPlay();
                    }
                    mLivePlayer = null;
                }
                mPlayAdapter.removeVideoBean(linkStreamId);
                setPushView();
                setLinkView();
            }
        }
        //播放列表为空
        if (mPlayAdapter != null && mPlayAdapter.getVideoViewBeans().size() == 0) {
            // When no cells are left, the big player is released, the mix is cleared with null,
            // and the preview goes back to full screen. This step calls mLivePusher directly, so a
            // pusher must exist.
            if (mLivePlayer != null) {
                if (mLivePlayer.isPlaying() == 1) {
                    mLivePlayer.stopPlay();
                }
                mLivePlayer = null;
            }
            mLivePusher.setMixTranscodingConfig(null);
            mLinkFlag = false;
            setPushView();
            return;
        }
        //重新设置混流
        mixTranscodingConfig();
    }

    /**
     * 配置
     *
     * @param pkUserid
     * @param pkStreamId
     * @return
     */
    private V2TXLiveDef.V2TXLiveTranscodingConfig createPKConfig(String pkUserid, String pkStreamId) {
        // Uses the same fixed output settings as the link mix, but always has exactly two inputs:
        // the host at mainStream and the opponent at the subStream rectangle, both from pkConfig.
        // It returns null without mixConfig.
        if (mPKMixConfig == null) {
            return null;
        }
        int mixWidth = mPKMixConfig.getIntValue("videoWidth");
        int mixHeight = mPKMixConfig.getIntValue("videoHeight");
        int videoBitrate = mPKMixConfig.getIntValue("videoBitrate");

        V2TXLiveDef.V2TXLiveTranscodingConfig config = new V2TXLiveDef.V2TXLiveTranscodingConfig();
        config.videoWidth = mixWidth;
        config.videoHeight = mixHeight;
        config.videoBitrate = videoBitrate;
        config.videoFramerate = 15;
        config.videoGOP = 2;
        config.backgroundColor = 0;
        config.backgroundImage = null;

        // 音频相关参数
        config.audioSampleRate = 48000;
        config.audioBitrate = 64;
        config.audioChannels = 1;
        // 在连麦场景下，设置为 null 即可
        config.outputStreamId = null;

        // 设置混流后主播的画面位置
        config.mixStreams = new ArrayList<>();

        //主屏参数
        int mainX = mPKMainStream.getIntValue("x");
        int mainY = mPKMainStream.getIntValue("y");
        int mainWidth = mPKMainStream.getIntValue("width");
        int mainHeight = mPKMainStream.getIntValue("height");

        V2TXLiveDef.V2TXLiveMixStream mainVideoStream = new V2TXLiveDef.V2TXLiveMixStream();

        mainVideoStream.streamId = mStreamId;
        mainVideoStream.userId = mUserId;
        mainVideoStream.x = mainX;
        mainVideoStream.y = mainY;
        mainVideoStream.width = mainWidth;
        mainVideoStream.height = mainHeight;
        mainVideoStream.zOrder = 0;
        mainVideoStream.inputType = V2TXLiveDef.V2TXLiveMixInputType.V2TXLiveMixInputTypeAudioVideo;
        config.mixStreams.add(mainVideoStream);

        //混流小窗口item
        int subX = mPKSubStream.getIntValue("x");
        int subY = mPKSubStream.getIntValue("y");
        int subVideoWidth = mPKSubStream.getIntValue("width");
        int subVideoHeight = mPKSubStream.getIntValue("height");

        // Unlike the link mix, x and y are used directly here. For example, subStream
        // {x:360,y:0,width:360,height:640} places the opponent in the right half of a 720-wide
        // output.
        V2TXLiveDef.V2TXLiveMixStream videoStream = new V2TXLiveDef.V2TXLiveMixStream();
        videoStream.streamId = pkStreamId;
        videoStream.userId = pkUserid;
        videoStream.x = subX;
        videoStream.y = subY;
        videoStream.width = subVideoWidth;
        videoStream.height = subVideoHeight;
        videoStream.zOrder = 1;
        videoStream.inputType = V2TXLiveDef.V2TXLiveMixInputType.V2TXLiveMixInputTypeAudioVideo;
        config.mixStreams.add(videoStream);

        return config;
    }

    /**
     * 设置推流view
     */
    private void setPushView() {
        // Resets to the solo layout. The list and the play view are hidden, and the push view
        // returns to 0,0 at full size after setPKView moved and shrank it. If a pusher exists, it
        // draws into the push view again.
        mRecyclerView.setVisibility(View.INVISIBLE);
        mPlayRenderView.setVisibility(View.INVISIBLE);

        mPushRenderView.setVisibility(View.VISIBLE);
        mPushRenderView.setX(0);
        mPushRenderView.setY(0);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mPushRenderView.setLayoutParams(params);
        if (mLivePusher != null) {
            mLivePusher.setRenderView(mPushRenderView);
        }
    }

    private void setPlayView() {

    }


    /**
     * 设置连麦view
     */
    private void setLinkView() {
        // Places the cell list at the bottom right, using subView's width, wrap-content height and
        // the configured margins, then shows it. Without subView it returns before changing
        // visibility, so the list keeps its old state. The params are new, so a leftMargin left by
        // setPKView is dropped.
        if (mLinkSubView == null) {
            return;
        }
        int width = mLinkSubView.getIntValue("width");
        int topMargin = mLinkSubView.getIntValue("topMargin");
        int rightMargin = mLinkSubView.getIntValue("rightMargin");
        int bottomMargin = mLinkSubView.getIntValue("bottomMargin");
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = topMargin;
        params.rightMargin = rightMargin;
        params.bottomMargin = bottomMargin;
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        mRecyclerView.setLayoutParams(params);
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置pk view
     */
    private void setPKView() {
        // Requires pkConfig.mainView and subView. The push view is placed via setX/setY and shrinks
        // to the main rectangle; the list is placed by its margins, whatever layout came before.
        //主屏幕
        int mainX = mPKMainView.getIntValue("x");
        int mainY = mPKMainView.getIntValue("y");
        int mainWidth = mPKMainView.getIntValue("width");
        int mainHeight = mPKMainView.getIntValue("height");

        // setPushView later resets this position to 0,0 and restores full size.
        mPushRenderView.setX(mainX);
        mPushRenderView.setY(mainY);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mainWidth, mainHeight);
        mPushRenderView.setLayoutParams(params);
        //子屏幕
        int subX = mPKSubView.getIntValue("x");
        int subY = mPKSubView.getIntValue("y");
        int subWidth = mPKSubView.getIntValue("width");
        int subHeight = mPKSubView.getIntValue("height");

        // Example: subView {x:360,y:0,width:360,height:640} gives a 360x640 list whose top left
        // corner is at 360,0. No gravity is set, so the margins count from the top left.
        FrameLayout.LayoutParams pkParams = new FrameLayout.LayoutParams(subWidth, subHeight);
        pkParams.leftMargin = subX;
        pkParams.topMargin = subY;
        mRecyclerView.setLayoutParams(pkParams);
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * 开始PK
     *
     * @param playConfig
     * @param pkStreamId 对方流名
     * @param pkUserid   对方主播id
     * @param streamType
     * @param site
     */
    @UniJSMethod
    public void startPKRTC(JSONObject playConfig, String pkStreamId, String pkUserid, int streamType, int maxTime, int site) {

        // Starts a PK using a generated play URL. Empty ids are rejected with only a log line.
        if (TextUtils.isEmpty(pkStreamId)) {
            L.e(TAG, "startPK: pkStreamId");
            return;
        }
        if (TextUtils.isEmpty(pkUserid)) {
            L.e(TAG, "startPK: pkUserid");
            return;
        }
        // Any links are ended before the PK layout is set, so the list holds only the opponent.
        // mLivePusher must be non-null for the mixing call below.
        stopAllLink();
        setPKView();
        startPlayRTC(playConfig, pkStreamId, pkUserid, streamType, true, site);
        // The PK mix is sent directly, not through mixTranscodingConfig, so it replaces any link
        // mix no matter how many cells there are.
        int result = mLivePusher.setMixTranscodingConfig(createPKConfig(pkUserid, pkStreamId));
        L.e(TAG, "startPK: result" + result);
        mPKFlag = true;
    }


    /**
     * 开始PK
     *
     * @param pushConfig
     * @param pkStreamId 对方流名
     * @param pkUserid   对方主播id
     * @param pkPlayUrl  流地址
     */
    @UniJSMethod
    public void startPK(JSONObject pushConfig, String pkStreamId, String pkUserid, String pkPlayUrl) {
        // Same steps as startPKRTC, but with a URL given by the caller. The opponent always lands
        // in a new small cell, because stopAllLink emptied the list first.
        if (TextUtils.isEmpty(pkStreamId)) {
            L.e(TAG, "startPK: pkStreamId");
            return;
        }
        if (TextUtils.isEmpty(pkUserid)) {
            L.e(TAG, "startPK: pkUserid");
            return;
        }

        // As in startPKRTC, any links are ended first so only the opponent window remains.
        stopAllLink();
        setPKView();

        startPlaySmall(pushConfig, pkStreamId, pkUserid, pkPlayUrl, true, true);
        // As in startPKRTC, mLivePusher must exist here, because the mix is set without checking
        // it.
        int result = mLivePusher.setMixTranscodingConfig(createPKConfig(pkUserid, pkStreamId));
        L.e(TAG, "startPK: result" + result);
        mPKFlag = true;

    }

    /**
     * 退出PK
     */
    @UniJSMethod
    public void stopPK() {

        // mPKFlag is cleared here even when stopAllLink left it set because the pusher was not
        // pushing.
        stopAllLink();
        mPKFlag = false;
    }

    /**
     * 退出所有连麦
     */
    @UniJSMethod
    public void stopAllLink() {
        // Walks the list from the end, so a removal never shifts a bean that is still to be
        // visited. Every bean is removed, but only remote cells have their player stopped. Here
        // stopPlay is called without the isPlaying check that stopLink uses.
        if (mPlayAdapter != null && mPlayAdapter.getVideoViewBeans() != null) {
            for (int i = mPlayAdapter.getVideoViewBeans().size() - 1; i >= 0; i--) {
                TXCloudVideoBean bean = mPlayAdapter.getVideoViewBeans().get(i);
                if (bean.isPlay()) {
                    V2TXLivePlayer player = bean.getPlayer();
                    if (player != null) {
                        player.stopPlay();
                    }
                }
                mPlayAdapter.removeVideoBean(bean.getStreamId());
            }
        }

        //大屏
        if (mLivePlayer != null) {
            // Releases the shared big player whether or not it was playing.
            if (mLivePlayer.isPlaying() == 1) {
                mLivePlayer.stopPlay();
            }
            mLivePlayer = null;
        }
        setPushView();
        // The mix is cleared and both flags reset only while the pusher is pushing. Otherwise the
        // flags keep their old values.
        if (mLivePusher != null && mLivePusher.isPushing() == 1) {
            mLivePusher.setMixTranscodingConfig(null);
            mLinkFlag = false;
            mPKFlag = false;
        }
    }


    /**
     * 释放推流、rtc拉流
     */
    @UniJSMethod
    @Override
    public void destroy() {
        // Ends links first while the pusher still exists, then stops the camera, microphone and
        // push, then any big player that is left. onActivityDestroy also calls this.
        stopAllLink();
        if (mLivePusher != null) {
            if (mIsPushVideo) {
                mLivePusher.stopCamera();
            }
            mLivePusher.stopMicrophone();
            if (mLivePusher.isPushing() == 1) {
                mLivePusher.stopPush();
            }
            mLivePusher = null;
        }
        if (mLivePlayer != null) {
            if (mLivePlayer.isPlaying() == 1) {
                mLivePlayer.stopPlay();
            }
            mLivePlayer = null;
        }
        super.destroy();
    }


    private void requestPermissions() {

        // Starts the camera at once when both camera and audio permissions are granted. Otherwise
        // it asks the activity with request code 1001, and the camera starts from
        // onRequestPermissionsResult. The context must be an Activity for the cast.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            L.e(TAG, "requestPermissions: ");
            startCamera();
        } else {
            ActivityCompat.requestPermissions((Activity) getContext(), new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 1001);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 1001 is handled. The indexes assume the results come in the same order as the
        // CAMERA, RECORD_AUDIO request array. If either is denied, a toast is shown and nothing is
        // retried.
        if(requestCode == 1001){
            // 请求被中断时 grantResults 可能为空
            if(grantResults != null && grantResults.length > 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED){
                startCamera();
                L.e(TAG, "onRequestPermissionsResult: ");
            } else {
                ToastUtil.show(getContext(), "相机权限未授权");
            }
        }
    }

    private void startCamera() {
        // Needs an existing pusher; without one the permission flow ends with nothing started. The
        // microphone starts even if the camera start fails, because that return code is only
        // logged.
        if (mLivePusher != null) {
            int code = -1;
            if (mIsPushVideo) {
                code = mLivePusher.startCamera(mIsFrontCamera);
            }
            L.e(TAG, "startCamera: " + code);
            code = mLivePusher.startMicrophone();
            L.e(TAG, "startMicrophone: " + code);
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 100, named by the current time in milliseconds. It
     * returns the absolute path, or null after an IOException.
     */
    private String saveBitmap(Context context, Bitmap bitmap) {
        File filePic;

        String dir = context.getApplicationContext().getFilesDir().getAbsolutePath() + "tormeria" + File.separator;
        try {
            filePic = new File(dir + System.currentTimeMillis() + ".jpg");
            // The parent directories and the file are created only when no file with that
            // timestamp exists yet.
            if (!filePic.exists()) {
                filePic.getParentFile().mkdirs();
                filePic.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(filePic);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return filePic.getAbsolutePath();
    }

    @UniJSMethod
    public void snapshot() {
        // Does nothing before initPusher. The image arrives later in onSnapshotComplete, which
        // saves it or fires -1001 when the context is gone.
        if (mLivePusher != null) {
            mLivePusher.snapshot();
        }
    }

    /**
     * 判断贴纸是否已经下载
     *
     * @param name
     * @return true 已下载 false 未下载
     */
    public static boolean isTieZhiDownloaded(String name) {
        // Static, so it can be called without an instance. It only forwards the name to MHSDK.
        return MHSDK.isTieZhiDownloaded(name);
    }

    /**
     * 设置贴纸
     *
     * @param json
     */
    @UniJSMethod
    public void setSticker(String json) {
        // Parses a JSON string with name, resource and key fields. An empty name skips the
        // download check and goes straight to setTieZhi. A name already on disk is applied at
        // once. Otherwise it is downloaded from resource and applied only in the success callback,
        // with a toast on failure.
        JSONObject jsonObject = JSONObject.parseObject(json);
        String name = jsonObject.getString("name");
        String resource = jsonObject.getString("resource");
        String key = jsonObject.getString("key");
        if (TextUtils.isEmpty(name)) {
            MhDataManager.getInstance().setTieZhi(name, key);
            return;
        }
        if (isTieZhiDownloaded(name)) {
            MhDataManager.getInstance().setTieZhi(name, key);
        } else {
            //下载贴纸
            MHSDK.downloadSticker(name, resource, new MHSDK.TieZhiDownloadCallback() {
                @Override
                public void tieZhiDownload(String path, boolean success) {
                    if (success) {
                        L.e(TAG, "贴纸下载成功");
                        MhDataManager.getInstance().setTieZhi(name, key);
                    } else {
                        ToastUtil.show(getContext(), "贴纸下载失败");
                    }
                }
            });
        }
    }

    /**
     * 设置动作贴纸
     *
     * @param json
     */
    @UniJSMethod
    public void setActionSticker(JSONObject json, int id) {
        // Takes an object instead of a string, and an int id instead of a key. A null json calls
        // setTieZhi with an empty name for that id and returns. The download and apply steps match
        // setSticker.
        if (json == null) {
            MhDataManager.getInstance().setTieZhi("", id);
            return;
        }
        Log.e(TAG, "setActionSticker: " + json.toJSONString());
        String name = json.getString("name");
        String resource = json.getString("resource");
        if (isTieZhiDownloaded(name)) {
            MhDataManager.getInstance().setTieZhi(name, id);
        } else {
            //下载贴纸
            MHSDK.downloadSticker(name, resource, new MHSDK.TieZhiDownloadCallback() {
                @Override
                public void tieZhiDownload(String path, boolean success) {
                    if (success) {
                        L.e(TAG, "贴纸下载成功");
                        MhDataManager.getInstance().setTieZhi(name, id);
                    } else {
                        ToastUtil.show(getContext(), "贴纸下载失败");
                    }
                }
            });
        }
    }

    /**
     * 设置美妆
     *
     * @param id
     * @param open
     */
    @UniJSMethod
    public void setMakeup(int id, boolean open) {
        // Forwards the makeup id and on/off state to MhDataManager unchanged.
        MhDataManager.getInstance().setMakeup(id, open);
    }


    /**
     * 设置美颜-原始
     */
    @UniJSMethod
    public void setBeautyOrigin() {
        // Sets three values on the current bean to 0, tells MhDataManager the values changed, then
        // sets brightness to 50. Nothing happens while no bean exists.
        MeiYanValueBean meiYanValueBean = MhDataManager.getInstance().getMeiYanValue();
        if (meiYanValueBean == null) {
            return;
        }
        meiYanValueBean.setMeiBai(0);
        meiYanValueBean.setMoPi(0);
        meiYanValueBean.setHongRun(0);
        MhDataManager.getInstance().useMeiYan().notifyMeiYanChanged();
        MhDataManager.getInstance().setLiangDu(50);
    }

    /**
     * 设置美颜-美白
     */
    @UniJSMethod
    public void setSkinWhiting(int value) {
        // Like the setters after it, this passes the value to MhDataManager unchanged, with no
        // range check here.
        MhDataManager.getInstance().setMeiBai(value);
    }

    /**
     * 设置美颜-磨皮
     */
    @UniJSMethod
    public void setSkinSmooth(int value) {
        MhDataManager.getInstance().setMoPi(value);
    }

    /**
     * 设置美颜-嫩肤
     */
    @UniJSMethod
    public void setSkinTenderness(int value) {
        MhDataManager.getInstance().setHongRun(value);
    }

    /**
     * 设置美颜-亮度
     */
    @UniJSMethod
    public void setBrightness(int value) {
        MhDataManager.getInstance().setLiangDu(value);
    }

    /**
     * 设置美型-原始
     */
    @UniJSMethod
    public void setShapeOrigin(int value) {
        // Writes a fixed set of values to the current bean, each 0 or 50 as listed, then tells
        // MhDataManager they changed. Nothing happens while no bean exists.
        MeiYanValueBean meiYanValueBean = MhDataManager.getInstance().getMeiYanValue();
        if (meiYanValueBean == null) {
            return;
        }
        meiYanValueBean.setDaYan(0);
        meiYanValueBean.setMeiMao(50);
        meiYanValueBean.setYanJu(50);
        meiYanValueBean.setYanJiao(50);
        meiYanValueBean.setShouLian(0);
        meiYanValueBean.setZuiXing(50);
        meiYanValueBean.setShouBi(50);
        meiYanValueBean.setXiaBa(50);
        meiYanValueBean.setETou(50);
        meiYanValueBean.setChangBi(50);
        meiYanValueBean.setXueLian(0);
        meiYanValueBean.setKaiYanJiao(50);
        MhDataManager.getInstance().useMeiYan().notifyMeiYanChanged();
    }

    /**
     * 设置大眼
     */
    @UniJSMethod
    public void setBigEye(int value) {
        // The shape setters from here on each forward one value to MhDataManager unchanged.
        MhDataManager.getInstance().setDaYan(value);
    }

    /**
     * 设置美型-眉毛
     */
    @UniJSMethod
    public void setEyeBrow(int value) {
        MhDataManager.getInstance().setMeiMao(value);
    }

    /**
     * 设置美型-眼距
     */
    @UniJSMethod
    public void setEyeLength(int value) {
        MhDataManager.getInstance().setYanJu(value);
    }

    /**
     * 设置美型-眼角
     */
    @UniJSMethod
    public void setEyeCorner(int value) {
        MhDataManager.getInstance().setYanJiao(value);
    }

    /**
     * 设置美型-瘦脸
     */
    @UniJSMethod
    public void setFaceLift(int value) {
        MhDataManager.getInstance().setShouLian(value);
    }

    /**
     * 设置美型-嘴型
     */
    @UniJSMethod
    public void setMouseLift(int value) {
        MhDataManager.getInstance().setZuiXing(value);
    }

    /**
     * 设置美型-缩鼻
     */
    @UniJSMethod
    public void setNoseLift(int value) {
        MhDataManager.getInstance().setShouBi(value);
    }

    /**
     * 设置美型-下巴
     */
    @UniJSMethod
    public void setChinLift(int value) {
        MhDataManager.getInstance().setXiaBa(value);
    }

    /**
     * 设置美型-额头
     */
    @UniJSMethod
    public void setForeheadLift(int value) {
        MhDataManager.getInstance().setETou(value);
    }

    /**
     * 设置美型-长鼻
     */
    @UniJSMethod
    public void setLengthenNoseLift(int value) {
        MhDataManager.getInstance().setChangBi(value);
    }

    /**
     * 设置美型-削脸
     */
    @UniJSMethod
    public void setFaceShave(int value) {
        MhDataManager.getInstance().setXueLian(value);
    }

    /**
     * 设置美型-开眼角
     */
    @UniJSMethod
    public void setEyeAlat(int value) {
        MhDataManager.getInstance().setKaiYanJiao(value);
    }

    @UniJSMethod
    public void setQuick(String desc, int progress) {
        // progress is a percentage: 75 becomes 0.75 for calculateValue. The result is stored as
        // the one-key value, selected and announced in a single chained call.
        MeiYanOneKeyBean oneKeyItemBean = new MeiYanOneKeyBean(0, 0, desc);
        oneKeyItemBean.setProgress(progress);
        MeiYanValueBean meiYanValueBean = oneKeyItemBean.calculateValue(progress / 100f);
        MhDataManager.getInstance().setOneKeyValue(meiYanValueBean).useOneKey().notifyMeiYanChanged();
    }

    private int getFilterId(String name) {
        // Maps a filter name to its id. A name that matches no case keeps the default 1000. The
        // ids run from 1001 to 1021 and then from 1101 to 1107.
        int id = 1000;
        switch (name) {
            case "浪漫":
                id = 1001;
                break;
            case "清新":
                id = 1002;
                break;
            case "唯美":
                id = 1003;
                break;
            case "粉嫩":
                id = 1004;
                break;
            case "怀旧":
                id = 1005;
                break;
            case "清凉":
                id = 1006;
                break;
            case "蓝调":
                id = 1007;
                break;
            case "日系":
                id = 1008;
                break;
            case "城市":
                id = 1009;
                break;
            case "初恋":
                id = 1010;
                break;
            case "初心":
                id = 1011;
                break;
            case "单色":
                id = 1012;
                break;
            case "反差色":
                id = 1013;
                break;
            case "琥珀":
                id = 1014;
                break;
            case "美味":
                id = 1015;
                break;
            case "蜜桃粉":
                id = 1016;
                break;
            case "奶茶":
                id = 1017;
                break;
            case "拍立得":
                id = 1018;
                break;
            case "乌托邦":
                id = 1019;
                break;
            case "西柚":
                id = 1020;
                break;
            case "日杂":
                id = 1021;
                break;
            case "黑猫":
                id = 1101;
                break;
            case "黑白":
                id = 1102;
                break;
            case "布鲁克林":
                id = 1103;
                break;
            case "平静":
                id = 1104;
                break;
            case "冷酷":
                id = 1105;
                break;
            case "凯文":
                id = 1106;
                break;
            case "恋爱":
                id = 1107;
                break;
        }
        return id;
    }

    /**
     * 设置滤镜
     *
     * @param name
     */
    @UniJSMethod
    public void setFilter(String name) {
        // Uses the shared name lookup, so an unknown name applies id 1000.
        int id = getFilterId(name);
        MhDataManager.getInstance().setFilter(id);
    }

    /**
     * 设置滤镜强度
     *
     * @param name
     */
    @UniJSMethod
    public void setFilterIntensity(String name, int intensity) {
        // Same lookup as setFilter, with an added intensity that is passed to MhDataManager
        // unchanged.
        int id = getFilterId(name);
        MhDataManager.getInstance().setFilter(id, intensity);
    }


    /**
     * 特效
     *
     * @param name
     */
    @UniJSMethod
    public void setSpecially(String name) {
        // The name is turned into an index by MeiYanUtils, and that index is passed on.
        int specially = MeiYanUtils.getSpeciallyIndex(name);
        MhDataManager.getInstance().setTeXiao(specially);
    }


    /**
     * 水印
     *
     * @param name
     */
    @UniJSMethod
    public void setWaterMark(String name) {
        // An empty name, or one equal to either of two localized strings, sets watermark 0 at
        // position 2000. Otherwise the first watermark whose name matches exactly is applied with
        // its own resource and position.
        if (TextUtils.isEmpty(name) || name.equals(getContext().getResources().getString(R.string.beauty_origin)) || name.equals(getContext().getResources().getString(R.string.filter_no))) {
            MhDataManager.getInstance().setWater(0, 2000);
            return;
        }
        WatermarkBean bean = null;
        for (WatermarkBean item : MeiYanUtils.getWatermarks()) {
            if (item.getName().equals(name)) {
                bean = item;
                break;
            }
        }
        // 未找到对应水印时按无水印处理
        if (bean == null) {
            MhDataManager.getInstance().setWater(0, 2000);
            return;
        }
        MhDataManager.getInstance().setWater(bean.getRes(), bean.getPos());
    }

    /**
     * 哈哈镜
     *
     * @param name
     * @param isOpen 0 开, 1 关
     */
    @UniJSMethod
    public void setDistortion(String name, int isOpen) {
        // isOpen 0 turns the effect on; any other value turns it off.
        boolean open = isOpen == 0;
        int distortionIndex = MeiYanUtils.getDistortionIndex(name);
        MhDataManager.getInstance().setHaHa(distortionIndex, open);
    }

    @Override
    public void onRenderFinish(int state) {
        // The lifecycle hooks up to onActivityStop only call the superclass. Pausing or stopping
        // the activity does not pause the push or the camera.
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
    public void onActivityStop() {
        super.onActivityStop();
        L.e(TAG, "onActivityStop: ");
    }

    @Override
    public void onActivityDestroy() {
        // Pending posted tasks are removed first, so setup still in the queue never runs. After
        // the superclass hook, destroy releases the pusher and the players.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onActivityDestroy();
        destroy();
        L.e(TAG, "onActivityDestroy: ");
    }

    @UniJSMethod
    public void setVideoViewsSize() {

    }

    private void initMHBeautyManager() {
        // Prepares the MhDataManager singleton with this context. It is called from
        // onGLContextCreated and paired with unInitMHBeautyManager.
        MhDataManager.getInstance().create(getContext());
        L.e(TAG, "initMHBeautyManager: ");
    }

    private void unInitMHBeautyManager() {
        // Called from onGLContextDestroyed, so the beauty manager is released along with the GL
        // context.
        MhDataManager.getInstance().release();
        L.e(TAG, "unInitMHBeautyManager: ");
    }
}
