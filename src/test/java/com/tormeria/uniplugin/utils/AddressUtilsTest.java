/*
 * Checks the push and play addresses AddressUtils builds from the values ConfigUtils.setConfig
 * stores. A CDN push is an rtmp address signed with txSecret, the MD5 hex of push key, stream and
 * txTime, where txTime is the expiry one day ahead in uppercase hex; a CDN play address is an http
 * FLV address. RTC addresses use trtc and carry a usersig, which checkUserSig decodes and verifies
 * by recomputing its HMAC-SHA256.
 */
package com.tormeria.uniplugin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.tormeria.uniplugin.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.zip.Inflater;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import io.dcloud.feature.uniapp.ui.action.AbsComponentData;

@RunWith(RobolectricTestRunner.class)
public class AddressUtilsTest {

    /**
     * HMAC key for the user sigs. checkUserSig uses the UTF-8 bytes of this text as the key.
     */
    private static final String SECRET = "5bdfbfb83e6f9f9e19b37b56e5a2bdece8a541fdb906e64ebab8b4cbb5ebe1a4";

    private static void config(Object... attrs) {
        ConfigUtils.setConfig(RuntimeEnvironment.getApplication(), new AbsComponentData(TestHost.attrs(attrs)));
    }

    @Test
    public void cdnPushIsSignedAndPlayIsFlv() throws Exception {
        config("pushDomain", "push.example.com", "pushAppName", "live", "pushKey", "k3y", "playDomain", "play.example.com");
        // now is read before the call, so the expiry must fall in now+86400 to now+86400+5,
        // leaving 5 s for the clock to move. For example, now = 1000 gives 87400, written as
        // txTime "15568".
        long now = System.currentTimeMillis() / 1000;
        String url = AddressUtils.generatePushUrl("s1", "u1", 1);
        String prefix = "rtmp://push.example.com/live/s1?txSecret=";
        assertTrue(url, url.startsWith(prefix));
        String[] query = url.substring(prefix.length()).split("&txTime=");
        String txTime = query[1];
        assertEquals(txTime.toUpperCase(), txTime);
        long expire = Long.parseLong(txTime, 16);
        assertTrue(expire >= now + 86400 && expire <= now + 86400 + 5);
        // %032x keeps leading zeros and lowercase, matching a 32-character hex digest.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(("k3y" + "s1" + txTime).getBytes(StandardCharsets.UTF_8));
        assertEquals(String.format("%032x", new BigInteger(1, md5)), query[0]);
        assertEquals("http://play.example.com/live/s1.flv", AddressUtils.generatePlayUrl("s1", "u1", 1));
    }

    @Test
    public void noKeysGiveNoSignature() {
        // An empty pushKey gives a bare rtmp address with no query. An empty secretKey gives an
        // empty usersig.
        config("pushDomain", "push.example.com", "pushAppName", "live", "pushKey", "", "sdkAppId", "1400000001", "secretKey", "");
        assertEquals("rtmp://push.example.com/live/s1", AddressUtils.generatePushUrl("s1", "u1", 1));
        assertEquals("trtc://cloud.tencent.com/push/s1?sdkappid=1400000001&userId=u1&usersig=",
                AddressUtils.generatePushUrl("s1", "u1", 2));
    }

    @Test
    public void rtcAddressesCarryAUserSigByTencentsRule() throws Exception {
        // sdkAppId is given as a number here, but it appears as text in the address. before and
        // after bracket the TLS.time inside the sig.
        config("sdkAppId", 1400000001, "secretKey", SECRET);
        long before = System.currentTimeMillis() / 1000;
        String push = AddressUtils.generatePushUrl("s1", "u1", 2);
        String play = AddressUtils.generatePlayUrl("s1", "u1", 0);
        long after = System.currentTimeMillis() / 1000;

        String pushPrefix = "trtc://cloud.tencent.com/push/s1?sdkappid=1400000001&userId=u1&usersig=";
        assertTrue(push, push.startsWith(pushPrefix));
        checkUserSig(push.substring(pushPrefix.length()), before, after);
        String playPrefix = "trtc://cloud.tencent.com/play/s1?sdkappid=1400000001&userId=u1&usersig=";
        assertTrue(play, play.startsWith(playPrefix) && play.endsWith("&appscene=live"));
        // The play address ends with &appscene=live, which is cut off before its sig is checked.
        checkUserSig(play.substring(playPrefix.length(), play.length() - "&appscene=live".length()), before, after);
    }

    /** Decodes the sig and recomputes its HMAC as Tencent's TLSSigAPIv2 does. */
    private static void checkUserSig(String userSig, long before, long after) throws Exception {
        // Undoes the address-safe substitutions ('*' to '+', '-' to '/', '_' to '='), decodes the
        // Base64 and then inflates the zlib data into the JSON document.
        byte[] zipped = Base64.getDecoder().decode(userSig.replace('*', '+').replace('-', '/').replace('_', '='));
        Inflater inflater = new Inflater();
        inflater.setInput(zipped);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        while (!inflater.finished()) {
            out.write(buffer, 0, inflater.inflate(buffer));
        }
        JSONObject doc = JSONObject.parseObject(out.toString("UTF-8"));
        assertEquals("2.0", doc.getString("TLS.ver"));
        assertEquals("u1", doc.getString("TLS.identifier"));
        assertEquals(1400000001L, doc.getLongValue("TLS.sdkappid"));
        // Expiry is 604800 s, which is seven days.
        assertEquals(604800L, doc.getLongValue("TLS.expire"));
        long time = doc.getLongValue("TLS.time");
        assertTrue(time >= before && time <= after);

        // The signed text lists the fields in this order, each line ending in a newline; its
        // Base64 HMAC-SHA256 must equal TLS.sig.
        String content = "TLS.identifier:u1\nTLS.sdkappid:1400000001\nTLS.time:" + time + "\nTLS.expire:604800\n";
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        assertEquals(Base64.getEncoder().encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8))),
                doc.getString("TLS.sig"));
    }
}
