/*
 * Checks, under Robolectric, that TXLiveUtils turns the plugin's integer options into live SDK
 * enums and the SDK's status enums into text, including the fallback results for out-of-range
 * numbers and null. Most tests call the static converters directly and compare the results. The
 * last test builds a Probe component through TestHost and reads back the event that
 * firePlayStatusEvent fires from it. Robolectric supplies the Android classes that the component
 * and its FrameLayout host view need.
 */
package com.tormeria.uniplugin.utils;

import static com.tencent.live2.V2TXLiveDef.V2TXLiveMirrorType.*;
import static com.tencent.live2.V2TXLiveDef.V2TXLiveMode.*;
import static com.tencent.live2.V2TXLiveDef.V2TXLivePlayStatus.*;
import static com.tencent.live2.V2TXLiveDef.V2TXLivePushStatus.*;
import static com.tencent.live2.V2TXLiveDef.V2TXLiveRotation.*;
import static com.tencent.live2.V2TXLiveDef.V2TXLiveStatusChangeReason.*;
import static com.tencent.live2.V2TXLiveDef.V2TXLiveVideoResolution.*;
import static com.tencent.live2.V2TXLiveDef.V2TXLiveVideoResolutionMode.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.FrameLayout;

import com.tencent.live2.V2TXLiveDef;
import com.tormeria.uniplugin.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

@RunWith(RobolectricTestRunner.class)
public class TXLiveUtilsTest {

    /** The least component the runtime can create; PictureLocalUtilTest uses it too. */
    public static class Probe extends UniComponent<FrameLayout> {
        public Probe(UniSDKInstance instance, AbsVContainer parent, AbsComponentData data) {
            super(instance, parent, data);
        }

        @Override
        protected FrameLayout initComponentHostView(Context context) {
            // A bare FrameLayout is enough here, because the tests need the component only as the
            // source of fired events.
            return new FrameLayout(context);
        }
    }

    @Test
    public void modeMirrorAndWatermarkOptions() {
        // Mode option 1 gives RTMP, while 2 and the unlisted 0 both give RTC.
        assertEquals(TXLiveMode_RTMP, TXLiveUtils.getLiveMode(1));
        assertEquals(TXLiveMode_RTC, TXLiveUtils.getLiveMode(2));
        assertEquals(TXLiveMode_RTC, TXLiveUtils.getLiveMode(0));
        // Render mirror options run 1 to 3 in the order Auto, Enable, Disable, and 0 falls back to
        // Disable.
        assertEquals(V2TXLiveMirrorTypeAuto, TXLiveUtils.getRenderMirror(1));
        assertEquals(V2TXLiveMirrorTypeEnable, TXLiveUtils.getRenderMirror(2));
        assertEquals(V2TXLiveMirrorTypeDisable, TXLiveUtils.getRenderMirror(3));
        assertEquals(V2TXLiveMirrorTypeDisable, TXLiveUtils.getRenderMirror(0));
        // Of the values tested, only 2 turns encoder mirroring on, which is the same number that
        // selects Enable for the render mirror.
        assertTrue(TXLiveUtils.getEncoderMirror(2));
        assertFalse(TXLiveUtils.getEncoderMirror(1));
        assertFalse(TXLiveUtils.getEncoderMirror(0));
        // Positions 0 to 4 map to 2000 plus the position, so 3 gives 2003. The values 5 and -1
        // fall back to 2000, the same result as 0.
        for (int pos = 0; pos <= 4; pos++) {
            assertEquals(2000 + pos, TXLiveUtils.getWatermarkPos(pos));
        }
        assertEquals(2000, TXLiveUtils.getWatermarkPos(5));
        assertEquals(2000, TXLiveUtils.getWatermarkPos(-1));
    }

    @Test
    public void orientationAndResolutionOptions() {
        V2TXLiveDef.V2TXLiveRotation[] rotations = {V2TXLiveRotation0, V2TXLiveRotation90,
                V2TXLiveRotation180, V2TXLiveRotation270};
        // Orientation options 1 to 4 map in order to 0, 90, 180 and 270 degrees, so 3 gives
        // V2TXLiveRotation180. The value 5 falls back to 0 degrees.
        for (int i = 0; i < 4; i++) {
            assertEquals(rotations[i], TXLiveUtils.getRenderOrientation(i + 1));
        }
        assertEquals(V2TXLiveRotation0, TXLiveUtils.getRenderOrientation(5));

        V2TXLiveDef.V2TXLiveVideoResolution[] sizes = {V2TXLiveVideoResolution160x160,
                V2TXLiveVideoResolution270x270, V2TXLiveVideoResolution480x480, V2TXLiveVideoResolution320x240,
                V2TXLiveVideoResolution480x360, V2TXLiveVideoResolution640x480, V2TXLiveVideoResolution320x180,
                V2TXLiveVideoResolution480x270, V2TXLiveVideoResolution640x360, V2TXLiveVideoResolution960x540,
                V2TXLiveVideoResolution1280x720, V2TXLiveVideoResolution1920x1080};
        // Resolution options 1 to 12 follow this array's order, so 10 gives 960x540. The message
        // names the option number that failed.
        for (int i = 0; i < sizes.length; i++) {
            assertEquals("resolution " + (i + 1), sizes[i], TXLiveUtils.getVideoResolution(i + 1));
        }
        // Both 0 and 13 lie just outside 1 to 12 and fall back to 960x540, the same result as
        // option 10.
        assertEquals(V2TXLiveVideoResolution960x540, TXLiveUtils.getVideoResolution(0));
        assertEquals(V2TXLiveVideoResolution960x540, TXLiveUtils.getVideoResolution(13));

        // Among the tested values only 1 selects landscape; 2 and 0 both give portrait.
        assertEquals(V2TXLiveVideoResolutionModeLandscape, TXLiveUtils.getVideoResolutionMode(1));
        assertEquals(V2TXLiveVideoResolutionModePortrait, TXLiveUtils.getVideoResolutionMode(2));
        assertEquals(V2TXLiveVideoResolutionModePortrait, TXLiveUtils.getVideoResolutionMode(0));
    }

    @Test
    public void pushAndPlayStatusTexts() {
        // Each status maps to its enum name without the prefix. Null gives the text "UnKown",
        // spelled exactly as asserted, and the play statuses below do the same.
        assertEquals("Disconnected", TXLiveUtils.getPushStatus(V2TXLivePushStatusDisconnected));
        assertEquals("Connecting", TXLiveUtils.getPushStatus(V2TXLivePushStatusConnecting));
        assertEquals("ConnectSuccess", TXLiveUtils.getPushStatus(V2TXLivePushStatusConnectSuccess));
        assertEquals("Reconnecting", TXLiveUtils.getPushStatus(V2TXLivePushStatusReconnecting));
        assertEquals("UnKown", TXLiveUtils.getPushStatus(null));
        assertEquals("Stopped", TXLiveUtils.getPlayStatus(V2TXLivePlayStatusStopped));
        assertEquals("Playing", TXLiveUtils.getPlayStatus(V2TXLivePlayStatusPlaying));
        assertEquals("Loading", TXLiveUtils.getPlayStatus(V2TXLivePlayStatusLoading));
        assertEquals("UnKown", TXLiveUtils.getPlayStatus(null));
    }

    /** Reason words: buffering begins Loading, buffering ends Playing, a stop Stopped, a start Playing. */
    @Test
    public void playStatusReasonWords() {
        assertEquals("Loading", TXLiveUtils.getPlayStatusReason(V2TXLiveStatusChangeReasonBufferingBegin));
        assertEquals("Playing", TXLiveUtils.getPlayStatusReason(V2TXLiveStatusChangeReasonBufferingEnd));
        assertEquals("Stopped", TXLiveUtils.getPlayStatusReason(V2TXLiveStatusChangeReasonLocalStopped));
        assertEquals("Stopped", TXLiveUtils.getPlayStatusReason(V2TXLiveStatusChangeReasonRemoteStopped));
        assertEquals("Stopped", TXLiveUtils.getPlayStatusReason(V2TXLiveStatusChangeReasonRemoteOffline));
        assertEquals("Stopped", TXLiveUtils.getPlayStatusReason(V2TXLiveStatusChangeReasonInternal));
        assertEquals("Playing", TXLiveUtils.getPlayStatusReason(V2TXLiveStatusChangeReasonLocalStarted));
        assertEquals("Playing", TXLiveUtils.getPlayStatusReason(V2TXLiveStatusChangeReasonRemoteStarted));
        assertEquals("UnKown", TXLiveUtils.getPlayStatusReason(null));
    }

    @Test
    public void playStatusEventCarriesStatusAndReasonInDetail() {
        // The host records the events fired by components it creates, so the test can count them
        // and read them by name.
        TestHost host = new TestHost(false);
        Probe probe = host.create(Probe.class, TestHost.attrs());
        // The status and reason disagree here, which shows that the detail's status text comes
        // from the status argument and its msg from the reason argument. The last argument is
        // null.
        TXLiveUtils.firePlayStatusEvent(probe, V2TXLivePlayStatusStopped, V2TXLiveStatusChangeReasonBufferingBegin, null);
        assertEquals(1, host.count("onPlayStatus"));
        Map<String, Object> detail = host.last("onPlayStatus");
        // The detail holds exactly three keys: the event name, the status text and the reason
        // text.
        assertEquals(3, detail.size());
        assertEquals("onPlayStatus", detail.get("event"));
        assertEquals("Stopped", detail.get("status"));
        assertEquals("Loading", detail.get("msg"));
    }
}
