// Stand-in for Tencent's live SDK (V2TXLivePusherImpl): keeps the pusher's state and plays the streaming server. Not the real SDK.
package com.tencent.live2.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePusher;
import com.tencent.live2.V2TXLivePusherObserver;
import com.tencent.rtmp.TXLiveBase;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.Inflater;

public class V2TXLivePusherImpl extends V2TXLivePusher {

    // V2TXLiveCode values returned here.
    private static final int V2TXLIVE_OK = 0;
    private static final int V2TXLIVE_ERROR_FAILED = -1;
    private static final int V2TXLIVE_ERROR_INVALID_PARAMETER = -2;
    private static final int V2TXLIVE_ERROR_REFUSED = -3;
    private static final int V2TXLIVE_ERROR_INVALID_LICENSE = -5;

    // Any id stands for the camera texture handed to custom processing.
    private static final int CAMERA_TEXTURE_ID = 1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final TXDeviceManager deviceManager = new TXDeviceManager();

    private V2TXLivePusherObserver observer;
    private TXCloudVideoView renderView;
    private V2TXLiveDef.V2TXLiveMirrorType renderMirror = V2TXLiveDef.V2TXLiveMirrorType.V2TXLiveMirrorTypeAuto;
    private V2TXLiveDef.V2TXLiveVideoEncoderParam encoderParam =
            new V2TXLiveDef.V2TXLiveVideoEncoderParam(V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution1280x720);
    private boolean customVideoProcess;
    private V2TXLiveDef.V2TXLiveTranscodingConfig mixConfig;

    private boolean cameraOn;
    private boolean glContextOpen;
    private boolean pushing;

    public V2TXLivePusherImpl(Context context, V2TXLiveDef.V2TXLiveMode mode) {
        Log.i("stub", "V2TXLivePusherImpl created mode=" + mode);
    }

    @Override
    public void setObserver(V2TXLivePusherObserver observer) {
        this.observer = observer;
    }

    @Override
    public int setRenderView(TXCloudVideoView view) {
        renderView = view;
        return V2TXLIVE_OK;
    }

    @Override
    public int setRenderMirror(V2TXLiveDef.V2TXLiveMirrorType mirrorType) {
        renderMirror = mirrorType;
        return V2TXLIVE_OK;
    }

    @Override
    public int setEncoderMirror(boolean mirror) {
        // The mirror flag is ignored and OK is returned; the SDK mirrors the encoded picture by
        // it.
        return V2TXLIVE_OK;
    }

    @Override
    public int setRenderRotation(V2TXLiveDef.V2TXLiveRotation rotation) {
        // The rotation is ignored and OK is returned; the SDK turns the local preview by it.
        return V2TXLIVE_OK;
    }

    @Override
    public int setAudioQuality(V2TXLiveDef.V2TXLiveAudioQuality quality) {
        // The quality is ignored and OK is returned; the SDK sets its audio encoding by it.
        return V2TXLIVE_OK;
    }

    @Override
    public int setVideoQuality(V2TXLiveDef.V2TXLiveVideoEncoderParam param) {
        if (param != null) {
            encoderParam = param;
        }
        return V2TXLIVE_OK;
    }

    @Override
    public int enableCustomVideoProcess(boolean enable, V2TXLiveDef.V2TXLivePixelFormat pixelFormat, V2TXLiveDef.V2TXLiveBufferType bufferType) {
        customVideoProcess = enable;
        return V2TXLIVE_OK;
    }

    @Override
    public TXDeviceManager getDeviceManager() {
        return deviceManager;
    }

    @Override
    public int startCamera(boolean frontCamera) {
        boolean wasOn = cameraOn;
        cameraOn = true;
        int[] size = frameSize();
        Log.i("stub", "V2TXLivePusherImpl startCamera front=" + frontCamera + " frame=" + size[0] + "x" + size[1]);
        if (wasOn) {
            return V2TXLIVE_OK;
        }
        // No camera is opened. With custom processing on, onGLContextCreated and a single frame
        // through onProcessVideoFrame are posted, whereas the SDK calls onProcessVideoFrame for
        // every captured frame.
        if (customVideoProcess && !glContextOpen) {
            glContextOpen = true;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (observer != null) {
                        observer.onGLContextCreated();
                    }
                }
            });
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    processOneFrame();
                }
            });
        }
        // onCaptureFirstVideoFrame is posted at once, without any frame being captured.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (observer != null) {
                    observer.onCaptureFirstVideoFrame();
                }
            }
        });
        return V2TXLIVE_OK;
    }

    @Override
    public int stopCamera() {
        cameraOn = false;
        Log.i("stub", "V2TXLivePusherImpl stopCamera glContextOpen=" + glContextOpen);
        if (glContextOpen) {
            glContextOpen = false;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (observer != null) {
                        observer.onGLContextDestroyed();
                    }
                }
            });
        }
        return V2TXLIVE_OK;
    }

    @Override
    public int startMicrophone() {
        // This only logs; the SDK opens the microphone here.
        Log.i("stub", "V2TXLivePusherImpl startMicrophone");
        return V2TXLIVE_OK;
    }

    @Override
    public int stopMicrophone() {
        Log.i("stub", "V2TXLivePusherImpl stopMicrophone");
        return V2TXLIVE_OK;
    }

    @Override
    public int pauseAudio() {
        // This only logs, as do the other pause and resume calls; the SDK pauses or resumes the
        // pushed audio or video.
        Log.i("stub", "V2TXLivePusherImpl pauseAudio");
        return V2TXLIVE_OK;
    }

    @Override
    public int resumeAudio() {
        Log.i("stub", "V2TXLivePusherImpl resumeAudio");
        return V2TXLIVE_OK;
    }

    @Override
    public int pauseVideo() {
        Log.i("stub", "V2TXLivePusherImpl pauseVideo");
        return V2TXLIVE_OK;
    }

    @Override
    public int resumeVideo() {
        Log.i("stub", "V2TXLivePusherImpl resumeVideo");
        return V2TXLIVE_OK;
    }

    @Override
    public int startPush(String url) {
        int result = checkPushUrl(url);
        Log.i("stub", "V2TXLivePusherImpl startPush url=" + url + " result=" + result);
        if (result != V2TXLIVE_OK) {
            return result;
        }
        pushing = true;
        // Connecting and ConnectSuccess are posted one after the other without contacting any
        // server. The SDK reports them as the connection actually progresses.
        postPushStatus(V2TXLiveDef.V2TXLivePushStatus.V2TXLivePushStatusConnecting, "connecting to the server");
        postPushStatus(V2TXLiveDef.V2TXLivePushStatus.V2TXLivePushStatusConnectSuccess, "connected to the server");
        return V2TXLIVE_OK;
    }

    @Override
    public int stopPush() {
        Log.i("stub", "V2TXLivePusherImpl stopPush wasPushing=" + pushing);
        if (pushing) {
            pushing = false;
            postPushStatus(V2TXLiveDef.V2TXLivePushStatus.V2TXLivePushStatusDisconnected, "push stopped");
        }
        return V2TXLIVE_OK;
    }

    @Override
    public int isPushing() {
        return pushing ? 1 : 0;
    }

    @Override
    public int setMixTranscodingConfig(V2TXLiveDef.V2TXLiveTranscodingConfig config) {
        mixConfig = config;
        int streams = config == null || config.mixStreams == null ? 0 : config.mixStreams.size();
        Log.i("stub", "V2TXLivePusherImpl setMixTranscodingConfig " + (config == null ? "cleared" : "streams=" + streams));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (observer != null) {
                    // Success is always reported for the config; the SDK passes on the server's
                    // result.
                    observer.onSetMixTranscodingConfig(V2TXLIVE_OK, mixConfig == null ? "mix cleared" : "mix set");
                }
            }
        });
        return V2TXLIVE_OK;
    }

    @Override
    public int snapshot() {
        if (!cameraOn) {
            Log.i("stub", "V2TXLivePusherImpl snapshot skipped: camera off");
            return V2TXLIVE_ERROR_FAILED;
        }
        int[] size = frameSize();
        // The snapshot is a dark-grey bitmap of the encoder frame size rather than a captured
        // picture.
        final Bitmap image = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.DKGRAY);
        Log.i("stub", "V2TXLivePusherImpl snapshot " + size[0] + "x" + size[1]);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (observer != null) {
                    observer.onSnapshotComplete(image);
                }
            }
        });
        return V2TXLIVE_OK;
    }

    // Width and height of the captured frame, from the encoder resolution and its mode.
    private int[] frameSize() {
        V2TXLiveDef.V2TXLiveVideoResolution resolution = encoderParam.videoResolution != null
                ? encoderParam.videoResolution : V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution1280x720;
        if (encoderParam.videoResolutionMode == V2TXLiveDef.V2TXLiveVideoResolutionMode.V2TXLiveVideoResolutionModeLandscape) {
            return new int[]{resolution.width, resolution.height};
        }
        return new int[]{resolution.height, resolution.width};
    }

    private void processOneFrame() {
        if (observer == null) {
            return;
        }
        int[] size = frameSize();
        V2TXLiveDef.V2TXLiveVideoFrame src = new V2TXLiveDef.V2TXLiveVideoFrame();
        src.width = size[0];
        src.height = size[1];
        src.texture.textureId = CAMERA_TEXTURE_ID;
        V2TXLiveDef.V2TXLiveVideoFrame dst = new V2TXLiveDef.V2TXLiveVideoFrame();
        dst.width = size[0];
        dst.height = size[1];
        int ret = observer.onProcessVideoFrame(src, dst);
        Log.i("stub", "V2TXLivePusherImpl processed frame " + src.width + "x" + src.height
                + " texture " + src.texture.textureId + " -> " + dst.texture.textureId + " ret=" + ret);
    }

    private void postPushStatus(final V2TXLiveDef.V2TXLivePushStatus status, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (observer != null) {
                    observer.onPushStatusUpdate(status, msg, new Bundle());
                }
            }
        });
    }

    // rtmp:// needs the live licence; trtc:// needs sdkappid, userId and a UserSig for them.
    private int checkPushUrl(String url) {
        Uri uri = V2TXLivePlayerImpl.parseStreamUrl(url);
        if (uri == null) {
            return V2TXLIVE_ERROR_INVALID_PARAMETER;
        }
        String scheme = uri.getScheme();
        if ("rtmp".equalsIgnoreCase(scheme)) {
            if (!TXLiveBase.getInstance().isLicenceValid()) {
                Log.i("stub", "V2TXLivePusherImpl rtmp push refused: no valid live licence");
                return V2TXLIVE_ERROR_INVALID_LICENSE;
            }
            return V2TXLIVE_OK;
        }
        if ("trtc".equalsIgnoreCase(scheme)) {
            return checkTrtcUrl(uri, "push");
        }
        return V2TXLIVE_ERROR_INVALID_PARAMETER;
    }

    // A trtc:// address: {kind}/{streamId} with sdkappid, userId and an unexpired UserSig for them.
    // The player checks its trtc:// play addresses here too.
    static int checkTrtcUrl(Uri uri, String kind) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() != 2 || !kind.equals(segments.get(0))) {
            return V2TXLIVE_ERROR_INVALID_PARAMETER;
        }
        String sdkAppId = uri.getQueryParameter("sdkappid");
        String userId = uri.getQueryParameter("userId");
        String userSig = uri.getQueryParameter("usersig");
        if (isEmpty(sdkAppId) || isEmpty(userId) || isEmpty(userSig)) {
            return V2TXLIVE_ERROR_INVALID_PARAMETER;
        }
        String problem = checkUserSig(userSig, sdkAppId, userId);
        if (problem != null) {
            Log.i("stub", "trtc " + kind + " refused: " + problem);
            return V2TXLIVE_ERROR_REFUSED;
        }
        return V2TXLIVE_OK;
    }

    // Decodes a UserSig (URL-safe base64 of zlib-compressed JSON) and checks its identifier,
    // sdkappid and expiry. The HMAC needs the secret key, so it is not checked. Returns null when
    // the sig is accepted, else the reason.
    private static String checkUserSig(String userSig, String sdkAppId, String userId) {
        try {
            String base64 = userSig.replace('*', '+').replace('-', '/').replace('_', '=');
            byte[] compressed = Base64.decode(base64, Base64.DEFAULT);
            Inflater inflater = new Inflater();
            inflater.setInput(compressed);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buffer, 0, n);
            }
            inflater.end();
            JSONObject sig = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            if (!userId.equals(sig.getString("TLS.identifier"))) {
                return "identifier does not match userId";
            }
            if (Long.parseLong(sdkAppId) != sig.getLong("TLS.sdkappid")) {
                return "sdkappid does not match";
            }
            long now = System.currentTimeMillis() / 1000;
            if (now > sig.getLong("TLS.time") + sig.getLong("TLS.expire")) {
                return "usersig expired";
            }
            return null;
        } catch (Exception e) {
            return "usersig unreadable: " + e;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
