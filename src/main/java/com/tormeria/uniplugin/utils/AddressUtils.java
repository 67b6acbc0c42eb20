package com.tormeria.uniplugin.utils;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Locale;
import java.util.zip.Deflater;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Builds push and play addresses from the values ConfigUtils holds.
 * streamType 1 is CDN (rtmp push, http-flv play); any other value is RTC (trtc:// with a UserSig).
 */
public class AddressUtils {

    private static final int STREAM_TYPE_CDN = 1;
    // CDN push addresses stay valid for 24 hours
    private static final long PUSH_URL_EXPIRE = 24 * 60 * 60;
    // UserSig stays valid for 7 days
    private static final long USER_SIG_EXPIRE = 7 * 24 * 60 * 60;

    public static String generatePushUrl(String streamId, String userId, int streamType) {
        if (streamType == STREAM_TYPE_CDN) {
            String url = "rtmp://" + ConfigUtils.PUSH_DOMAIN + "/" + ConfigUtils.PUSH_APP_NAME + "/" + streamId;
            String key = ConfigUtils.PUSH_KEY;
            if (key != null && key.length() > 0) {
                // Anti-leech: txTime is the expiry in uppercase hex, txSecret = md5(key + streamName + txTime)
                long expire = System.currentTimeMillis() / 1000 + PUSH_URL_EXPIRE;
                String txTime = Long.toHexString(expire).toUpperCase(Locale.US);
                String txSecret = md5(key + streamId + txTime);
                url += "?txSecret=" + txSecret + "&txTime=" + txTime;
            }
            return url;
        }
        return "trtc://cloud.tencent.com/push/" + streamId + "?sdkappid=" + ConfigUtils.SDK_APPID
                + "&userId=" + userId + "&usersig=" + genUserSig(userId);
    }

    public static String generatePlayUrl(String streamId, String userId, int streamType) {
        if (streamType == STREAM_TYPE_CDN) {
            return "http://" + ConfigUtils.PLAY_DOMAIN + "/" + ConfigUtils.PUSH_APP_NAME + "/" + streamId + ".flv";
        }
        return "trtc://cloud.tencent.com/play/" + streamId + "?sdkappid=" + ConfigUtils.SDK_APPID
                + "&userId=" + userId + "&usersig=" + genUserSig(userId) + "&appscene=live";
    }

    /**
     * UserSig by Tencent's TLSSigAPIv2 rule: HMAC-SHA256 of the TLS fields with the secret key,
     * put in a JSON document, zlib-compressed, base64 with '+' '/' '=' turned into '*' '-' '_'.
     * With no secret key there is nothing to sign with, so the sig is empty.
     */
    private static String genUserSig(String userId) {
        String secretKey = ConfigUtils.SECRET_KEY;
        if (secretKey == null || secretKey.length() == 0) {
            return "";
        }
        long sdkAppId = Long.parseLong(ConfigUtils.SDK_APPID);
        long time = System.currentTimeMillis() / 1000;
        String content = "TLS.identifier:" + userId + "\n"
                + "TLS.sdkappid:" + sdkAppId + "\n"
                + "TLS.time:" + time + "\n"
                + "TLS.expire:" + USER_SIG_EXPIRE + "\n";
        String sig;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            sig = Base64.getEncoder().encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }

        JSONObject doc = new JSONObject(true);
        doc.put("TLS.ver", "2.0");
        doc.put("TLS.identifier", userId);
        doc.put("TLS.sdkappid", sdkAppId);
        doc.put("TLS.expire", USER_SIG_EXPIRE);
        doc.put("TLS.time", time);
        doc.put("TLS.sig", sig);

        Deflater deflater = new Deflater();
        deflater.setInput(doc.toJSONString().getBytes(StandardCharsets.UTF_8));
        deflater.finish();
        byte[] buffer = new byte[2048];
        int length = 0;
        while (!deflater.finished()) {
            if (length == buffer.length) {
                buffer = Arrays.copyOf(buffer, buffer.length * 2);
            }
            length += deflater.deflate(buffer, length, buffer.length - length);
        }
        deflater.end();

        return Base64.getEncoder().encodeToString(Arrays.copyOf(buffer, length))
                .replace('+', '*').replace('/', '-').replace('=', '_');
    }

    // md5 as lowercase hex
    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
