/*
 * Translates between the plugin's small integer option codes and the live-streaming SDK's
 * V2TXLiveDef types, and reports results to the page as component events. Each get method maps one
 * option code to an enum, boolean or int, with every unrecognised code falling to a fixed default,
 * or maps an SDK status to a short English word. The fire methods build one payload shape: a map
 * whose "detail" entry holds "event", "msg" and usually "status". They pass it to
 * UniComponent.fireEvent. No mutable state is kept, so the methods can be called in any order.
 */
package com.tormeria.uniplugin.utils;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.tormeria.uniplugin.log.L;
import com.tencent.live2.V2TXLiveDef;

import io.dcloud.feature.uniapp.ui.component.UniComponent;

import java.util.HashMap;
import java.util.Map;

public class TXLiveUtils {
    private static final String TAG = TXLiveUtils.class.getName();

    /**
     * Each name is used twice in its event: as the event type passed to fireEvent and as the
     * "event" value inside "detail".
     */
    public static final String INIT_SDK = "onInitSDK";
    public static final String PUSH_URL = "onPushUrl";
    public static final String PUSH_STATUS = "onPushStatus";
    public static final String PUSH_RESULT = "onPushResult";
    public static final String PLAY_URL = "onPlayUrl";
    public static final String PLAY_STATUS = "onPlayStatus";
    public static final String PLAY_RESULT = "onPlayResult";
    public static final String SNAP_SHOT = "onSnapShot";


    /**
     * Code 1 gives Auto and 2 gives Enable. Code 3, 0 and any other value give Disable, the
     * starting value.
     */
    public static V2TXLiveDef.V2TXLiveMirrorType getRenderMirror(int mirror) {
        V2TXLiveDef.V2TXLiveMirrorType mirrorType = V2TXLiveDef.V2TXLiveMirrorType.V2TXLiveMirrorTypeDisable;
        if (mirror == 1) {
            mirrorType = V2TXLiveDef.V2TXLiveMirrorType.V2TXLiveMirrorTypeAuto;
        } else if (mirror == 2) {
            mirrorType = V2TXLiveDef.V2TXLiveMirrorType.V2TXLiveMirrorTypeEnable;
        } else if (mirror == 3) {
           mirrorType =  V2TXLiveDef.V2TXLiveMirrorType.V2TXLiveMirrorTypeDisable;
        }
        return mirrorType;
    }

    /**
     * Codes 1 to 4 pick 0, 90, 180 and 270 degrees. Any other code, 0 included, keeps rotation 0.
     */
    public static V2TXLiveDef.V2TXLiveRotation getRenderOrientation(int orientation) {
        V2TXLiveDef.V2TXLiveRotation rotation = V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation0;
        switch (orientation) {
            case 1:
                rotation = V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation0;
                break;
            case 2:
                rotation = V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation90;
                break;
            case 3:
                rotation = V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation180;
                break;
            case 4:
                rotation = V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation270;
                break;
        }
        return rotation;
    }

    /**
     * The default label shares its branch with 10, so any code outside 1–12 yields 960x540. For
     * example 11 gives 1280x720, and 0 gives 960x540.
     */
    public static V2TXLiveDef.V2TXLiveVideoResolution getVideoResolution(int resolution) {
        V2TXLiveDef.V2TXLiveVideoResolution videoResolution;
        switch (resolution) {
            default:
            case 10:
                videoResolution = V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution960x540;
                break;
            case 1:
                videoResolution = V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution160x160;
                break;
            case 2:
                videoResolution = V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution270x270;
                break;
            case 3:
                videoResolution = V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution480x480;
                break;
            case 4:
                videoResolution = V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution320x240;
                break;
            case 5:
                videoResolution = V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution480x360;
                break;
            case 6:
                videoResolution = V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution640x480;
                break;
            case 7:
                videoResolution = V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution320x180;
                break;
            case 8:
                videoResolution = V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution480x270;
                break;
            case 9:
                videoResolution = V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution640x360;
                break;
            case 11:
                videoResolution = V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution1280x720;
                break;
            case 12:
                videoResolution = V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution1920x1080;
                break;
        }
        return videoResolution;
    }

    /**
     * Only 1 selects landscape; 2 and every other value select portrait.
     */
    public static V2TXLiveDef.V2TXLiveVideoResolutionMode getVideoResolutionMode(int resolutionMode) {
        V2TXLiveDef.V2TXLiveVideoResolutionMode videoResolutionMode;
        if (resolutionMode == 1) {
            videoResolutionMode = V2TXLiveDef.V2TXLiveVideoResolutionMode.V2TXLiveVideoResolutionModeLandscape;
        } else if (resolutionMode == 2) {
            videoResolutionMode = V2TXLiveDef.V2TXLiveVideoResolutionMode.V2TXLiveVideoResolutionModePortrait;
        } else {
            videoResolutionMode = V2TXLiveDef.V2TXLiveVideoResolutionMode.V2TXLiveVideoResolutionModePortrait;
        }
        return videoResolutionMode;
    }

    /**
     * Only 1 selects RTMP; 2 and any other value select RTC.
     */
    public static V2TXLiveDef.V2TXLiveMode getLiveMode(int type) {
        V2TXLiveDef.V2TXLiveMode v2TXLiveMode;
        if (type == 1) {//RTMP
            v2TXLiveMode = V2TXLiveDef.V2TXLiveMode.TXLiveMode_RTMP;
        } else if (type == 2) {
            v2TXLiveMode = V2TXLiveDef.V2TXLiveMode.TXLiveMode_RTC;
        } else {//RTC
            v2TXLiveMode = V2TXLiveDef.V2TXLiveMode.TXLiveMode_RTC;
        }
        return v2TXLiveMode;
    }

    /**
     * Compares against the four push states. A null status or any other value returns the literal
     * "UnKown".
     */
    public static String getPushStatus(V2TXLiveDef.V2TXLivePushStatus status){
        if (status == V2TXLiveDef.V2TXLivePushStatus.V2TXLivePushStatusDisconnected){
            return "Disconnected";
        }else if (status == V2TXLiveDef.V2TXLivePushStatus.V2TXLivePushStatusConnecting){
            return "Connecting";
        }else if (status == V2TXLiveDef.V2TXLivePushStatus.V2TXLivePushStatusConnectSuccess){
            return "ConnectSuccess";
        }else if (status == V2TXLiveDef.V2TXLivePushStatus.V2TXLivePushStatusReconnecting){
            return "Reconnecting";
        }else {
            return "UnKown";
        }
    }

    /**
     * Maps three play states to words. Null or any other value returns "UnKown".
     */
    public static String getPlayStatus(V2TXLiveDef.V2TXLivePlayStatus status){
        if (status == V2TXLiveDef.V2TXLivePlayStatus.V2TXLivePlayStatusStopped){
            return "Stopped";
        }else if (status == V2TXLiveDef.V2TXLivePlayStatus.V2TXLivePlayStatusPlaying){
            return "Playing";
        }else if (status == V2TXLiveDef.V2TXLivePlayStatus.V2TXLivePlayStatusLoading){
            return "Loading";
        }else {
            return "UnKown";
        }
    }


    /**
     * Reduces a change reason to the same three words getPlayStatus uses. Internal, local-stopped,
     * remote-stopped and remote-offline give "Stopped"; buffering-begin gives "Loading";
     * buffering-end, local-started and remote-started give "Playing". firePlayStatusEvent sends
     * this word as "msg", so that field carries a state word rather than free text.
     */
    public static  String getPlayStatusReason(V2TXLiveDef.V2TXLiveStatusChangeReason reason){
        if (reason == V2TXLiveDef.V2TXLiveStatusChangeReason.V2TXLiveStatusChangeReasonInternal){
            return "Stopped";
        }else if (reason == V2TXLiveDef.V2TXLiveStatusChangeReason.V2TXLiveStatusChangeReasonBufferingBegin){
            return "Loading";
        }else if (reason == V2TXLiveDef.V2TXLiveStatusChangeReason.V2TXLiveStatusChangeReasonBufferingEnd){
            return "Playing";
        }else if (reason == V2TXLiveDef.V2TXLiveStatusChangeReason.V2TXLiveStatusChangeReasonLocalStarted){
            return "Playing";
        }else if (reason == V2TXLiveDef.V2TXLiveStatusChangeReason.V2TXLiveStatusChangeReasonLocalStopped){
           return "Stopped";
        }else if (reason == V2TXLiveDef.V2TXLiveStatusChangeReason.V2TXLiveStatusChangeReasonRemoteStarted){
           return "Playing";
        }else if (reason == V2TXLiveDef.V2TXLiveStatusChangeReason.V2TXLiveStatusChangeReasonRemoteStopped){
           return "Stopped";
        }else if (reason == V2TXLiveDef.V2TXLiveStatusChangeReason.V2TXLiveStatusChangeReasonRemoteOffline){
           return "Stopped";
        }else {
            return "UnKown";
        }
    }

    /**
     * Sends onInitSDK with only "event" and "msg" in detail, then logs the payload as JSON through
     * L.e. A null uniComponent throws NullPointerException, since fireEvent is called on it
     * directly.
     */
    public static void  fireInitSDKEvent(UniComponent uniComponent,String msg){
        //需要下发的参数
        Map<String,Object> params = new HashMap<>();
        Map<String,Object> mapProperties = new HashMap<>();
        mapProperties.put("event",INIT_SDK);
        mapProperties.put("msg",msg);
        params.put("detail",mapProperties);
        uniComponent.fireEvent(INIT_SDK,params);
        L.e(TAG,JSON.toJSONString(params));
    }


    /**
     * Sends onStickerList with status fixed at 0 and the given name and msg. This event and
     * onActionStickers are the only two here whose payload is not logged.
     */
    public static void  fireInitSDKTiezhiEvent(UniComponent uniComponent,String name,String msg){
        //需要下发的参数
        Map<String,Object> params = new HashMap<>();
        Map<String,Object> mapProperties = new HashMap<>();
        mapProperties.put("event", "onStickerList");
        mapProperties.put("status",0);
        mapProperties.put("msg",msg);
        mapProperties.put("name",name);
        params.put("detail",mapProperties);
        uniComponent.fireEvent("onStickerList",params);
    }

    /**
     * Same payload as fireInitSDKTiezhiEvent under the event name onActionStickers, again with
     * status fixed at 0.
     */
    public static void  fireInitSDKTiezhiActionEvent(UniComponent uniComponent,String name,String msg){
        //需要下发的参数
        Map<String,Object> params = new HashMap<>();
        Map<String,Object> mapProperties = new HashMap<>();
        mapProperties.put("event", "onActionStickers");
        mapProperties.put("status",0);
        mapProperties.put("msg",msg);
        mapProperties.put("name",name);
        params.put("detail",mapProperties);
        uniComponent.fireEvent("onActionStickers",params);
    }
    //推流地址
    public static void firePushUrlEvent(UniComponent uniComponent,String pushUrl){
        //需要下发的参数
        Map<String,Object> params = new HashMap<>();
        // The push address travels in "msg", and this payload has no "status" key.
        Map<String,Object> mapProperties = new HashMap<>();
        mapProperties.put("event",PUSH_URL);
        mapProperties.put("msg",pushUrl);
        params.put("detail",mapProperties);
        uniComponent.fireEvent(PUSH_URL,params);
        L.e(TAG,JSON.toJSONString(params));
    }

    //拉流地址
    public static void firePlayUrlEvent(UniComponent uniComponent,String playUrl){
        //需要下发的参数
        Map<String,Object> params = new HashMap<>();
        // Mirrors firePushUrlEvent: the play address goes in "msg" under onPlayUrl, with no
        // "status".
        Map<String,Object> mapProperties = new HashMap<>();
        mapProperties.put("event",PLAY_URL);
        mapProperties.put("msg",playUrl);
        params.put("detail",mapProperties);
        uniComponent.fireEvent(PLAY_URL,params);
        L.e(TAG,JSON.toJSONString(params));
    }

    /**
     * "status" carries the word from getPushStatus, so an unknown state arrives as "UnKown". The
     * SDK message goes in "msg".
     */
    public static void firePushStatusEvent(UniComponent uniComponent,
                                           V2TXLiveDef.V2TXLivePushStatus pushStatus, String msg, Bundle extraInfo){
        //需要下发的参数
        String status = getPushStatus(pushStatus);
        Map<String,Object> params = new HashMap<>();
        Map<String,Object> mapProperties = new HashMap<>();
        mapProperties.put("event",PUSH_STATUS);
        mapProperties.put("status",status);
        mapProperties.put("msg",msg);
        params.put("detail",mapProperties);
        uniComponent.fireEvent(PUSH_STATUS,params);

        L.e(TAG,JSON.toJSONString(params));
    }

    /**
     * Here "status" is the integer result as passed in, unlike firePushStatusEvent, where it is a
     * word.
     */
    public static void firePushResultEvent(UniComponent uniComponent, int result,String msg){
        //需要下发的参数
        Map<String,Object> params = new HashMap<>();
        Map<String,Object> mapProperties = new HashMap<>();
        mapProperties.put("event",PUSH_RESULT);
        mapProperties.put("status",result);
        mapProperties.put("msg",msg);
        params.put("detail",mapProperties);
        uniComponent.fireEvent(PUSH_RESULT,params);
        L.e(TAG,JSON.toJSONString(params));
    }

    /**
     * Only 1 returns true; every other value, 0 included, returns false.
     */
    public static boolean getEnableAEC(int deviceAec){
        boolean enableAec = false;
        if (deviceAec == 1){
            enableAec = true;
        }
        return enableAec;
    }

    /**
     * Only 2 returns true. Code 1 and every other value return false, so 1 behaves the same as an
     * unset code.
     */
    public static boolean getEncoderMirror(int encoderMirror){
        boolean enableEncoderMirror = false;
        if (encoderMirror == 1){
            enableEncoderMirror = false;
        }else if (encoderMirror == 2){
            enableEncoderMirror = true;
        }
        return enableEncoderMirror;
    }

    /**
     * Only 2 returns false. Code 1 and every other value return true, so the result is true unless
     * the caller passes 2.
     */
    public static boolean getMute(int mute){
        boolean enableMute = true;
        if (mute == 1){
            enableMute = true;
        }else if (mute == 2){
            enableMute = false;
        }
        return enableMute;
    }

    /**
     * Inverts the caller's code: 1 returns 0, while 2 and every other value return 1.
     */
    public static int getHardwareAcceleration(int enableHardwareAcceleration){
        int hardware = 1;
        if (enableHardwareAcceleration == 1){
            hardware = 0;
        }else if (enableHardwareAcceleration == 2){
            hardware = 1;
        }
        return hardware;
    }

    /**
     * "status" comes from the play state and "msg" from the change reason, both as words. For
     * example, Playing with reason BufferingBegin is sent as status "Playing" and msg "Loading".
     */
    public static void firePlayStatusEvent(UniComponent uniComponent, V2TXLiveDef.V2TXLivePlayStatus status, V2TXLiveDef.V2TXLiveStatusChangeReason reason,
                                           Bundle extraInfo){
        //需要下发的参数
        String playStatus = getPlayStatus(status);
        String playStatusReason = getPlayStatusReason(reason);
        Map<String,Object> params = new HashMap<>();
        Map<String,Object> mapProperties = new HashMap<>();
        mapProperties.put("event",PLAY_STATUS);
        mapProperties.put("status",playStatus);
        mapProperties.put("msg",playStatusReason);
        params.put("detail",mapProperties);
        uniComponent.fireEvent(PLAY_STATUS,params);

        L.e(TAG,JSON.toJSONString(params));
    }
    /**
     * Like firePushResultEvent, it puts the integer result into "status" unchanged.
     */
    public static void firePlayResultEvent(UniComponent uniComponent, int result,String msg){
        //需要下发的参数
        Map<String,Object> params = new HashMap<>();
        Map<String,Object> mapProperties = new HashMap<>();
        mapProperties.put("event",PLAY_RESULT);
        mapProperties.put("status",result);
        mapProperties.put("msg",msg);
        params.put("detail",mapProperties);
        uniComponent.fireEvent(PLAY_RESULT,params);

        L.e(TAG,JSON.toJSONString(params));
    }

    /**
     * PictureLocalUtil.savePictureInfo calls this with 0 on success, or with -1002 and the error
     * text on failure. The result is placed in "status" as given.
     */
    public static void fireSnapshotEvent(UniComponent uniComponent, int result, String msg){
        //需要下发的参数
        Map<String,Object> params = new HashMap<>();
        Map<String,Object> mapProperties = new HashMap<>();
        mapProperties.put("event",SNAP_SHOT);
        mapProperties.put("status",result);
        mapProperties.put("msg",msg);
        params.put("detail",mapProperties);
        uniComponent.fireEvent(SNAP_SHOT,params);

        L.e(TAG,JSON.toJSONString(params));
    }


    /**
     * Codes 0 to 4 map to 2000 plus the code, matching the ids of the five entries in the
     * MeiYanUtils watermark list; for example 3 gives 2003. Any other code falls back to 2000, the
     * same as 0.
     */
    public static int getWatermarkPos(int pos) {
        int mark = 2000;
        switch (pos) {
            case 0://无
                mark = 2000;
                break;
            case 1:
                mark = 2001;
                break;
            case 2:
                mark = 2002;
                break;
            case 3:
                mark = 2003;
                break;
            case 4:
                mark = 2004;
                break;
        }
        return mark;
    }

}
