/*
 * Hosts a camera preview and live stream pusher inside a uni-app native component, and passes
 * outgoing video frames through a beauty stage. The constructor posts config loading and SDK setup
 * to the main looper. JavaScript then calls initPusher, directly or through startPreview or
 * startInitPush, which creates the single pusher and routes each frame texture through
 * MhDataManager.render. The camera starts only once CAMERA and RECORD_AUDIO are granted, either
 * right away or from onRequestPermissionsResult. Beauty, shape, sticker, filter and watermark
 * setters write into the shared MhDataManager instance, which is created on activity resume and
 * released on pause.
 */
package com.tormeria.uniplugin.common.bak.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.tormeria.beauty.R;
import com.tormeria.beauty.bean.MeiYanValueBean;
import com.tormeria.beauty.bean.WatermarkBean;
import com.tormeria.beauty.interfaces.CommonCallback;
import com.tormeria.beauty.utils.MhDataManager;
import com.tormeria.beauty.utils.ToastUtil;
import com.tormeria.beautylibrary.MHSDK;
import com.tormeria.beautylibrary.utils.UrlUtils;
import com.tormeria.uniplugin.log.L;
import com.tormeria.uniplugin.utils.AddressUtils;
import com.tormeria.uniplugin.utils.ConfigUtils;
import com.tormeria.uniplugin.utils.MeiYanUtils;
import com.tormeria.uniplugin.utils.TXLiveUtils;
import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePusher;
import com.tencent.live2.V2TXLivePusherObserver;
import com.tencent.live2.impl.V2TXLivePusherImpl;
import com.tencent.rtmp.TXLiveBase;
import com.tencent.rtmp.ui.TXCloudVideoView;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The host view is a FrameLayout that holds one TXCloudVideoView, and the pusher draws its local
 * preview into that view.
 */
public class MHPushView extends UniComponent<FrameLayout> {

    private final String TAG = MHPushView.class.getName();

    /**
     * Null until initPusher runs and set back to null by destroy; every pusher-facing method
     * checks it, so calls made before initialization do nothing.
     */
    private V2TXLivePusher mLivePusher;
    /**
     * Applied only inside initPusher's config branch, so a null config leaves the pusher's own
     * audio default in place.
     */
    private final V2TXLiveDef.V2TXLiveAudioQuality mAudioQuality = V2TXLiveDef.V2TXLiveAudioQuality.V2TXLiveAudioQualityDefault;
    /**
     * Created in initComponentHostView and handed to the pusher as its render view, so the host
     * view must exist before initPusher runs.
     */
    private TXCloudVideoView mPushRenderView;

    /**
     * Bound to the main looper; onActivityDestroy clears it so a posted initialization that has
     * not yet run is dropped.
     */
    private final Handler mHandler;

    /**
     * Kept so initData can pass the component's attributes to ConfigUtils.setConfig.
     */
    private final AbsComponentData mAbsComponentData;

    public MHPushView(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
        mAbsComponentData = basicComponentData;
        mHandler = new Handler(getContext().getMainLooper());
        // Posting defers setup until after construction and runs initData then initSDK in one
        // task, so ConfigUtils.setConfig always runs before initSDK reads the ConfigUtils licence,
        // app id and key fields.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                initData();
                initSDK();
            }
        });
        L.e(TAG, "MHPushView: ");
    }

    /**
     * Thin static pass-through that setSticker uses to decide whether a sticker must be downloaded
     * before it is applied.
     */
    public static boolean isTieZhiDownloaded(String tieZhiId) {
        return MHSDK.isTieZhiDownloaded(tieZhiId);
    }

    @Override
    protected FrameLayout initComponentHostView(Context context) {
        // Both the frame and the render view use MATCH_PARENT, so the preview fills whatever size
        // the component is given.
        FrameLayout frameLayout = new FrameLayout(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        frameLayout.setLayoutParams(layoutParams);

        mPushRenderView = new TXCloudVideoView(context);
        mPushRenderView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        frameLayout.addView(mPushRenderView);

        L.e(TAG, "initComponentHostView: ");

        return frameLayout;
    }

    /**
     * Loads component configuration first and then the beauty data, both from the component's
     * context.
     */
    private void initData() {
        Context context = getContext();
        // 初始化配置参数
        ConfigUtils.setConfig(context, mAbsComponentData);
        // 初始化美颜数据
        MeiYanUtils.initMeiYanData(context);
    }

    private void initSDK() {
        // The live licence is set here, before MHSDK.init and before any pusher can exist.
        TXLiveBase.getInstance().setLicence(getContext(), ConfigUtils.TX_LIVE_LICENCEURL, ConfigUtils.TX_LIVE_KEY);
        // 初始化美狐SDK
        MHSDK.init(getContext(), ConfigUtils.MH_APPID, ConfigUtils.MH_KEY, new MHSDK.OnInitListener() {
            // The single-argument success callback fires the init-SDK event with the raw result
            // and then requests the motion sticker list.
            @Override
            public void onSuccess(String result) {
                L.e(TAG, "initSDK: " + result);
                TXLiveUtils.fireInitSDKEvent(MHPushView.this, result);
                // 获取动作贴纸列表
                MhDataManager.getTieZhiList(UrlUtils.getMotionListUrl(), new CommonCallback<String>() {
                    @Override
                    public void callback(String message) {
                        // A null or empty response is ignored, and no sticker-action event fires.
                        if (TextUtils.isEmpty(message)) return;
                        try {
                            // The response must be a JSON object with a "list" field; a parse
                            // error or a missing field ends in the catch, and no event fires.
                            org.json.JSONObject jsonObject = new org.json.JSONObject(message);
                            String list = jsonObject.getString("list");
                            L.e(TAG, "initSDKTiezhiAction: 动作贴纸" + list);
                            JSONObject object = new JSONObject();
                            // The list text is wrapped under a fixed key, so JavaScript receives
                            // {"动作贴纸": <list text>} with the same key as the event name.
                            object.put("动作贴纸", list);
                            TXLiveUtils.fireInitSDKTiezhiActionEvent(MHPushView.this, "动作贴纸", object.toJSONString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, new MHSDK.OnInitListener() {
            // The two-argument success callback fires once for each id and url pair that the SDK
            // reports, one event per call.
            @Override
            public void onSuccess(String id, String url) {
                L.e(TAG, "initSDKTiezhi: " + id + url);
                JSONObject object = new JSONObject();
                // The JSON key is the id itself, mapped to its url.
                object.put(id, url);
                TXLiveUtils.fireInitSDKTiezhiEvent(MHPushView.this, id, object.toJSONString());
            }
        });
        // Runs straight after MHSDK.init returns rather than from its success listeners, so
        // MhDataManager is created without waiting for those callbacks.
        initMHBeautyManager();
    }

    /**
     * 初始化推流器
     *
     * @param config 配置参数 liveMode, orientation, encoderMirror, resolution, resolutionMode, renderMirror, faceScale
     */
    @UniJSMethod
    public void initPusher(JSONObject config) {
        // A repeat call returns at once and ignores the new config, so reconfiguring requires
        // destroy first, which nulls the pusher.
        if (mLivePusher != null)
            return;
        // liveMode is 1 only when config is null; with a config, fastjson's getIntValue returns 0
        // for a missing key, so {"orientation":1} yields liveMode 0.
        int liveMode = 1;
        if (config != null) {
            liveMode = config.getIntValue("liveMode");
        }
        mLivePusher = new V2TXLivePusherImpl(getContext(), TXLiveUtils.getLiveMode(liveMode));
        mLivePusher.setRenderView(mPushRenderView);

        if (config != null) {
            int orientation = config.getIntValue("orientation");
            int resolution = config.getIntValue("resolution");
            int renderMirror = config.getIntValue("renderMirror");
            int encoderMirror = config.getIntValue("encoderMirror");
            int resolutionMode = config.getIntValue("resolutionMode");
            // Stored for the frame callback; a missing or zero faceScale is replaced with 2 when
            // frames are rendered.
            mFaceScale = config.getIntValue("faceScale");
            mLivePusher.setRenderRotation(TXLiveUtils.getRenderOrientation(orientation));
            mLivePusher.setRenderMirror(TXLiveUtils.getRenderMirror(renderMirror));

            // The encoder parameter is built from the mapped resolution, and its resolution mode
            // is set before setVideoQuality applies it.
            V2TXLiveDef.V2TXLiveVideoEncoderParam param = new V2TXLiveDef.V2TXLiveVideoEncoderParam(
                    TXLiveUtils.getVideoResolution(resolution)
            );
            param.videoResolutionMode = TXLiveUtils.getVideoResolutionMode(resolutionMode);
            mLivePusher.setVideoQuality(param);
            mLivePusher.setAudioQuality(mAudioQuality);
            mLivePusher.setEncoderMirror(TXLiveUtils.getEncoderMirror(encoderMirror));
        }

        // Frames are requested as 2D OpenGL textures, so onProcessVideoFrame works with texture
        // ids rather than pixel buffers.
        mLivePusher.enableCustomVideoProcess(true, V2TXLiveDef.V2TXLivePixelFormat.V2TXLivePixelFormatTexture2D, V2TXLiveDef.V2TXLiveBufferType.V2TXLiveBufferTypeTexture);
        mLivePusher.setObserver(new V2TXLivePusherObserver() {
            @Override
            public void onGLContextCreated() {
            }

            @Override
            public int onProcessVideoFrame(V2TXLiveDef.V2TXLiveVideoFrame srcFrame, V2TXLiveDef.V2TXLiveVideoFrame dstFrame) {
                // The zero fallback runs on each frame. For a 720x1280 source with faceScale 0,
                // render receives the source texture id, 720, 1280, scale 2 and 1, and the id it
                // returns becomes the output texture.
                if (mFaceScale == 0) mFaceScale = 2;
                dstFrame.texture.textureId = MhDataManager.getInstance().render(srcFrame.texture.textureId, srcFrame.width, srcFrame.height, mFaceScale, 1);
                return 0;
            }

            @Override
            public void onGLContextDestroyed() {
            }

            @Override
            public void onPushStatusUpdate(V2TXLiveDef.V2TXLivePushStatus status, String msg, Bundle extraInfo) {
                super.onPushStatusUpdate(status, msg, extraInfo);
                firePushStatusEvent(status, msg, extraInfo);
            }

            @Override
            public void onSetMixTranscodingConfig(int code, String msg) {
                super.onSetMixTranscodingConfig(code, msg);
            }

            @Override
            public void onSnapshotComplete(Bitmap bitmap) {
                saveBitmap(getContext(), bitmap);
            }
        });
    }

    /**
     * Wrapper that fires status events with this component as the event source.
     */
    private void firePushStatusEvent(V2TXLiveDef.V2TXLivePushStatus status, String msg, Bundle extraInfo) {
        TXLiveUtils.firePushStatusEvent(this, status, msg, extraInfo);
    }

    /**
     * Wrapper that sends the numeric result of startPush to JavaScript.
     */
    private void firePushResultEvent(int code, String msg) {
        TXLiveUtils.firePushResultEvent(this, code, msg);
    }

    /**
     * 开始预览，camera直接传递参数
     *
     * @param camera 1: 前置摄像头; 其他: 后置摄像头
     */
    @UniJSMethod
    public void startPreviewDirect(int camera) {
        // Only 1 selects the front camera; 0, 2 or any other value selects the rear camera.
        mIsFrontCamera = camera == 1;
        requestPermissions();
    }

    /**
     * 初始化并开始预览，camera直接传递参数
     *
     * @param config 配置参数 liveMode, orientation, encoderMirror, resolution, resolutionMode, renderMirror, faceScale
     * @param camera 1: 前置摄像头; 其他: 后置摄像头
     */
    @UniJSMethod
    public void startPreview(JSONObject config, int camera) {
        // If a pusher already exists, initPusher returns early and this config is ignored; only
        // the camera choice takes effect.
        initPusher(config);
        mIsFrontCamera = camera == 1;
        requestPermissions();
    }

    /**
     * 停止预览
     */
    @UniJSMethod
    public void stopPreview() {
        // Only the camera is stopped and the pusher object stays, so startPreviewDirect can start
        // the camera again.
        if (mLivePusher != null) {
            mLivePusher.stopCamera();
        }
    }

    /**
     * Read by startCamera and flipped by switchCamera, so it records the camera the pusher was
     * last asked to use.
     */
    private boolean mIsFrontCamera;

    @UniJSMethod
    public void switchCamera() {
        if (mLivePusher != null) {
            // The flag flips before the switch call, so startCamera after a stopPreview reopens
            // the camera that was last switched to.
            mIsFrontCamera = !mIsFrontCamera;
            TXDeviceManager txDeviceManager = mLivePusher.getDeviceManager();
            if (txDeviceManager != null) {
                txDeviceManager.switchCamera(mIsFrontCamera);
            }
        }
    }

    /**
     * Defaults to 2 and is replaced by the config's faceScale in initPusher, where a missing key
     * gives 0.
     */
    private int mFaceScale = 2;

    /**
     * 画面镜像
     *
     * @param mirror 镜像模式
     */
    @UniJSMethod
    public void setMirror(int mirror) {
        if (mLivePusher != null) {
            // Uses the same TXLiveUtils mapping as the renderMirror config key.
            mLivePusher.setRenderMirror(TXLiveUtils.getRenderMirror(mirror));
        }
    }

    /**
     * 开始推流，可直接传递推流地址
     *
     * @param pushUrl 推流地址
     */
    @UniJSMethod
    public void startPush(String pushUrl) {
        if (mLivePusher != null) {
            // The SDK's return code goes to JavaScript with an empty message; when the pusher is
            // null, nothing is sent.
            int result = mLivePusher.startPush(pushUrl);
            L.e(TAG, "startPush: " + result);
            firePushResultEvent(result, "");
        }
    }

    /**
     * rtc模式 推流
     *
     * @param appId  推流appId
     * @param roomId 推流房间id
     * @param userId 推流用户id
     */
    @UniJSMethod
    public void startPushRTC(String appId, String roomId, int userId) {
        // The push URL is built from roomId, the userId as decimal text and 0, then sent through
        // startPush.
        String url = AddressUtils.generatePushUrl(roomId, String.valueOf(userId), 0);
        startPush(url);
    }

    /**
     * 初始化并开始推流及预览，可直接传递推流地址
     *
     * @param config  配置参数 liveMode, orientation, encoderMirror, resolution, resolutionMode, renderMirror, faceScale
     * @param pushUrl 推流地址
     * @param camera  1: 前置摄像头; 其他: 后置摄像头
     */
    @UniJSMethod
    public void startInitPush(JSONObject config, String pushUrl, int camera) {
        // The order is init, then preview, then push. Push can start while the permission dialog
        // is still open, in which case the camera starts later from onRequestPermissionsResult.
        initPusher(config);
        if (mLivePusher != null) {
            startPreviewDirect(camera);
            startPush(pushUrl);
        }
    }

    /**
     * 初始化并开始推流及预览，rtc模式推流
     *
     * @param config 配置参数 liveMode, orientation, encoderMirror, resolution, resolutionMode, renderMirror, faceScale
     * @param appId  推流appId
     * @param roomId 推流房间id
     * @param userId 推流用户id
     * @param camera 1: 前置摄像头; 其他: 后置摄像头
     */
    @UniJSMethod
    public void startInitPush(JSONObject config, String appId, String roomId, int userId, int camera) {
        // Converts the room and user into a push URL and then reuses the URL overload, so both
        // overloads share one path.
        String url = AddressUtils.generatePushUrl(roomId, String.valueOf(userId), 0);
        startInitPush(config, url, camera);
    }

    /**
     * 暂停推流，仅暂停音频和视频
     */
    @UniJSMethod
    public void pausePush() {
        if (mLivePusher != null) {
            // Video and audio are paused on the open push, and resumePush reverses both.
            mLivePusher.pauseVideo();
            mLivePusher.pauseAudio();
        }
    }

    /**
     * 继续推流，仅恢复音频和视频
     */
    @UniJSMethod
    public void resumePush() {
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
        if (mLivePusher != null) {
            mLivePusher.stopPush();
        }
    }

    /**
     * 销毁推流
     */
    @UniJSMethod
    @Override
    public void destroy() {
        // Camera and microphone stop before the push check. Nulling the field makes later calls do
        // nothing and lets initPusher build a fresh pusher.
        if (mLivePusher != null) {
            mLivePusher.stopCamera();
            mLivePusher.stopMicrophone();
            // isPushing reports 1 while a push is active. Camera and microphone are stopped first,
            // and the push is stopped only when it is running.
            if (mLivePusher.isPushing() == 1) {
                mLivePusher.stopPush();
            }
            mLivePusher = null;
        }
        // The superclass destroy runs last, after pusher teardown.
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

    private void requestPermissions() {
        // The camera starts only when both permissions are already granted; if either is missing,
        // both are requested together.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else {
            // The component context must be an Activity for this cast; the result for request code
            // 1001 comes back through onRequestPermissionsResult.
            ActivityCompat.requestPermissions((Activity) getContext(), new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 1001);
        }
    }

    /**
     * 打开摄像头和麦克风
     */
    private void startCamera() {
        // If permission arrives while no pusher exists, neither camera nor microphone starts.
        if (mLivePusher != null) {
            mLivePusher.startCamera(mIsFrontCamera);
            L.e(TAG, "startCamera: ");
            // The microphone starts right after the camera, with mIsFrontCamera choosing which
            // camera to open.
            mLivePusher.startMicrophone();
            L.e(TAG, "startMicrophone: ");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1001, the one sent by requestPermissions, is handled here; other codes
        // are ignored.
        if (requestCode == 1001) {
            // Index 0 is CAMERA and index 1 is RECORD_AUDIO, matching the order of the array
            // passed to requestPermissions. A cancelled request delivers no results.
            if (grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                startCamera();
            } else {
                // If either permission is refused, the user sees a toast and the camera stays off.
                ToastUtil.show(getContext(), "相机权限未授权");
            }
        }
    }

    /**
     * Returns the absolute path of the written JPEG, or null if creating or writing the file
     * throws IOException.
     */
    private String saveBitmap(Context context, Bitmap bitmap) {
        String rootPath = context.getApplicationContext().getFilesDir().getAbsolutePath() + "tormeria" + File.separator;
        File file;
        try {
            // The file name is the current time in milliseconds, so a second snapshot within the
            // same millisecond reuses the name and its file is truncated by FileOutputStream.
            file = new File(rootPath + System.currentTimeMillis() + ".jpg");
            if (!file.exists()) {
                // Parent directories are created before createNewFile, which would otherwise fail
                // when the folder is missing.
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            FileOutputStream outputStream = new FileOutputStream(file);
            // JPEG at quality 100; the stream is flushed and closed only on the success path.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }


    /**
     * 截图
     */
    @UniJSMethod
    public void snapshot() {
        // Does nothing before initPusher.
        if (mLivePusher != null) {
            // The SDK produces the image later through onSnapshotComplete, not as a return value.
            mLivePusher.snapshot();
        }
    }

    /**
     * 设置贴纸
     *
     * @param params 贴纸参数
     */
    @UniJSMethod
    public void setSticker(String params) {
        // params must be JSON object text with name, resource and key fields.
        JSONObject object = JSONObject.parseObject(params);
        String name = object.getString("name");
        String resource = object.getString("resource");
        String key = object.getString("key");
        // An empty or null name goes straight to setTieZhi with no download check.
        if (TextUtils.isEmpty(name)) {
            MhDataManager.getInstance().setTieZhi(name, key);
        } else {
            if (isTieZhiDownloaded(name)) {
                MhDataManager.getInstance().setTieZhi(name, key);
            } else {
                // The download is asynchronous; on success it applies the captured name and key,
                // not the stickerName reported by the callback.
                MHSDK.downloadSticker(name, resource, new MHSDK.TieZhiDownloadCallback() {
                    @Override
                    public void tieZhiDownload(String stickerName, boolean success) {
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
    }

    /**
     * 还原美颜
     */
    @UniJSMethod
    public void setBeautyOrigin() {
        // Returns early if the manager has no value bean; otherwise the three skin values become 0
        // before notifyMeiYanChanged pushes them.
        MeiYanValueBean meiYanValueBean = MhDataManager.getInstance().getMeiYanValue();
        if (meiYanValueBean == null) return;
        meiYanValueBean.setMeiBai(0);
        meiYanValueBean.setMoPi(0);
        meiYanValueBean.setHongRun(0);
        MhDataManager.getInstance().useMeiYan().notifyMeiYanChanged();
        // Brightness is reset through its own setter to 50 instead of through the bean.
        MhDataManager.getInstance().setLiangDu(50);
    }

    /**
     * 美白
     *
     * @param val 美白值
     */
    @UniJSMethod
    public void setSkinWhiting(int val) {
        // Each skin setter passes its raw value to MhDataManager; no range check happens here.
        MhDataManager.getInstance().setMeiBai(val);
    }

    /**
     * 磨皮
     *
     * @param val 磨皮值
     */
    @UniJSMethod
    public void setSkinSmooth(int val) {
        MhDataManager.getInstance().setMoPi(val);
    }

    /**
     * 红润
     *
     * @param val 红润值
     */
    @UniJSMethod
    public void setSkinTenderness(int val) {
        MhDataManager.getInstance().setHongRun(val);
    }

    /**
     * 亮度
     *
     * @param val 亮度值
     */
    @UniJSMethod
    public void setBrightness(int val) {
        MhDataManager.getInstance().setLiangDu(val);
    }

    /**
     * 还原美型
     */
    @UniJSMethod
    public void setShapeOrigin(int val) {
        // setDaYan, setShouLian and setXueLian go to 0 and the other nine go to 50; then
        // notifyMeiYanChanged applies the whole bean at once.
        MeiYanValueBean meiYanValueBean = MhDataManager.getInstance().getMeiYanValue();
        if (meiYanValueBean == null) return;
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
     * 大眼
     *
     * @param val 大眼值
     */
    @UniJSMethod
    public void setBigEye(int val) {
        // Each shape setter passes its raw value to the matching MhDataManager setter, with no
        // checking here.
        MhDataManager.getInstance().setDaYan(val);
    }

    /**
     * 眉毛
     *
     * @param val 眉毛值
     */
    @UniJSMethod
    public void setEyeBrow(int val) {
        MhDataManager.getInstance().setMeiMao(val);
    }

    /**
     * 眼距
     *
     * @param val 眼距值
     */
    @UniJSMethod
    public void setEyeLength(int val) {
        MhDataManager.getInstance().setYanJu(val);
    }

    /**
     * 眼角
     *
     * @param val 眼角值
     */
    @UniJSMethod
    public void setEyeCorner(int val) {
        MhDataManager.getInstance().setYanJiao(val);
    }

    /**
     * 瘦脸
     *
     * @param val 瘦脸值
     */
    @UniJSMethod
    public void setFaceLift(int val) {
        MhDataManager.getInstance().setShouLian(val);
    }

    /**
     * 嘴形
     *
     * @param val 嘴形值
     */
    @UniJSMethod
    public void setMouseLift(int val) {
        MhDataManager.getInstance().setZuiXing(val);
    }

    /**
     * 瘦鼻
     *
     * @param val 瘦鼻值
     */
    @UniJSMethod
    public void setNoseLift(int val) {
        MhDataManager.getInstance().setShouBi(val);
    }

    /**
     * 下巴
     *
     * @param val 下巴值
     */
    @UniJSMethod
    public void setChinLift(int val) {
        MhDataManager.getInstance().setXiaBa(val);
    }

    /**
     * 额头
     *
     * @param val 额头值
     */
    @UniJSMethod
    public void setForeheadLift(int val) {
        MhDataManager.getInstance().setETou(val);
    }

    /**
     * 长鼻
     *
     * @param val 长鼻值
     */
    @UniJSMethod
    public void setLengthenNoseLift(int val) {
        MhDataManager.getInstance().setChangBi(val);
    }

    /**
     * 削脸
     *
     * @param val 削脸值
     */
    @UniJSMethod
    public void setFaceShave(int val) {
        MhDataManager.getInstance().setXueLian(val);
    }

    /**
     * 开眼角值
     *
     * @param val 开眼角值
     */
    @UniJSMethod
    public void setEyeAlat(int val) {
        MhDataManager.getInstance().setKaiYanJiao(val);
    }

    /**
     * 快速美颜
     */
    @UniJSMethod
    public void setQuick(String val) {
        ToastUtil.show(getContext(), "功能开发中");
    }

    /**
     * 滤镜
     *
     * @param value 滤镜名称
     */
    @UniJSMethod
    public void setFilter(String value) {
        // MeiYanUtils turns the filter name into the id that MhDataManager expects.
        int filterId = MeiYanUtils.getFilterId(value);
        MhDataManager.getInstance().setFilter(filterId);
    }

    /**
     * 特效
     *
     * @param value 特效名称
     */
    @UniJSMethod
    public void setSpecially(String value) {
        // The effect name is mapped to an index by MeiYanUtils before being passed to setTeXiao.
        int type = MeiYanUtils.getSpeciallyIndex(value);
        MhDataManager.getInstance().setTeXiao(type);
    }

    @UniJSMethod
    public void setWaterMark(String name) {
        // An empty name, or a name equal to either of the two resource strings, clears the
        // watermark through the same setWater call as the else branch.
        if (!TextUtils.isEmpty(name) && !name.equals(getContext().getResources().getString(R.string.beauty_origin)) && !name.equals(getContext().getResources().getString(R.string.filter_no))) {

            WatermarkBean selectedBean = null;
            // The first watermark whose name matches exactly wins; the match is case-sensitive.
            for (WatermarkBean bean : MeiYanUtils.getWatermarks()) {
                if (bean.getName().equals(name)) {
                    selectedBean = bean;
                    break;
                }
            }
            // 未找到对应水印时按无水印处理
            if (selectedBean == null) {
                MhDataManager.getInstance().setWater(0, 2000);
                return;
            }
            // The chosen bean's resource and position are passed together to setWater.
            MhDataManager.getInstance().setWater(selectedBean.getRes(), selectedBean.getPos());
        } else {
            MhDataManager.getInstance().setWater(0, 2000);
        }
    }

    /**
     * 哈哈镜
     *
     * @param value 哈哈镜名称
     */
    @UniJSMethod
    public void setDistortion(String value) {
        int type = MeiYanUtils.getDistortionIndex(value);
        // The name is mapped to an index by MeiYanUtils, and true is always passed as the second
        // argument.
        MhDataManager.getInstance().setHaHa(type, true);
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        L.e(TAG, "onActivityResume: ");
        // Resume recreates the MhDataManager state that pause released, which the frame callback's
        // render depends on.
        initMHBeautyManager();
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        L.e(TAG, "onActivityPause: ");
        // Releasing here pairs with the create in onActivityResume, so the manager exists only
        // while the activity is resumed.
        unInitMHBeautyManager();
    }

    @Override
    public void onActivityStop() {
        super.onActivityStop();
        L.e(TAG, "onActivityStop: ");
    }

    @Override
    public void onActivityDestroy() {
        if (mHandler != null) {
            // Passing null removes every pending callback, including the constructor's posted
            // initialization if it has not yet run.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onActivityDestroy();
        L.e(TAG, "onActivityDestroy: ");
    }

    private void initMHBeautyManager() {
        // Creates the shared manager with this component's context; it is called from initSDK and
        // from each activity resume.
        MhDataManager.getInstance().create(getContext());
        L.e(TAG, "initMHBeautyManager: ");
    }

    private void unInitMHBeautyManager() {
        // Releases the shared manager; it is called only from onActivityPause.
        MhDataManager.getInstance().release();
        L.e(TAG, "unInitMHBeautyManager: ");
    }

}
