/*
 * Keeps the current beauty values and effect choices for the whole process and forwards each
 * change to the beauty SDK's renderer. Every setter records the value first (beauty values in one
 * lazily made MeiYanValueBean, other effects in an insertion-ordered map by renderer key), then
 * sends it only if a renderer is open. create opens a fresh renderer, replays the stored effects
 * and pushes all 16 beauty values; release closes it. Synchronized methods share the instance
 * lock, while both render methods read the volatile renderer without it.
 */
package com.tormeria.beauty.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tormeria.beauty.bean.MeiYanValueBean;
import com.tormeria.beauty.interfaces.CommonCallback;
import com.tormeria.beautylibrary.MHBeautyRenderer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the beauty settings the components choose and hands each change to the beauty SDK's
 * renderer. Settings made while no renderer is open are kept and handed over by create().
 * Components call it from the main thread; create, release and render come from the GL thread.
 */
public class MhDataManager {

    private static final String TAG = MhDataManager.class.getName();

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static MhDataManager sInstance;

    /**
     * volatile so the lock-free render methods see the renderer create published or release
     * cleared.
     */
    private volatile MHBeautyRenderer mRenderer;
    // Null until create() or the first beauty value.
    private MeiYanValueBean mMeiYanValue;
    /**
     * Used by notifyMeiYanChanged only while mUseOneKey is true and this is non-null; otherwise
     * the beauty values are sent.
     */
    private MeiYanValueBean mOneKeyValue;
    // Whether notifyMeiYanChanged pushes the one-key values rather than mMeiYanValue.
    private boolean mUseOneKey;
    // Filter, effect, watermark, distortion, makeup and sticker choices, by renderer key.
    private final Map<String, Object> mEffects = new LinkedHashMap<>();
    /**
     * Last faceScale sent to the renderer; create resets it to -1 so a new renderer gets the value
     * on its first five-argument render, unless that value is itself -1.
     */
    private int mFaceScale = -1;

    public static synchronized MhDataManager getInstance() {
        if (sInstance == null) {
            sInstance = new MhDataManager();
        }
        return sInstance;
    }

    public synchronized void create(Context context) {
        MHBeautyRenderer renderer = new MHBeautyRenderer();
        renderer.open(context);
        // Stored effects are applied before the renderer is published in mRenderer, so render
        // never draws with a renderer that lacks them.
        if (!mEffects.isEmpty()) {
            renderer.setAll(mEffects);
        }
        mRenderer = renderer;
        mFaceScale = -1;
        // Makes sure the beauty bean exists, so getMeiYanValue is non-null after create.
        meiYan();
        notifyMeiYanChanged();
    }

    public synchronized void release() {
        if (mRenderer != null) {
            mRenderer.close();
            mRenderer = null;
        }
    }

    /**
     * The field is read once into a local so a release on another thread between the null check
     * and the call cannot null it.
     */
    public int render(int textureId, int width, int height) {
        MHBeautyRenderer renderer = mRenderer;
        return renderer == null ? textureId : renderer.render(textureId, width, height);
    }

    /**
     * Hands faceScale to the renderer when it changes; x is not used.
     */
    public int render(int textureId, int width, int height, int faceScale, int x) {
        MHBeautyRenderer renderer = mRenderer;
        if (renderer == null) {
            return textureId;
        }
        // faceScale is sent only when it differs from the last one, not every frame.
        if (faceScale != mFaceScale) {
            mFaceScale = faceScale;
            renderer.set("faceScale", faceScale);
        }
        return renderer.render(textureId, width, height);
    }

    /**
     * Returns the live bean, not a copy; it is null before create or any beauty setter, and
     * changes made through it reach the renderer only on the next notifyMeiYanChanged.
     */
    public synchronized MeiYanValueBean getMeiYanValue() {
        return mMeiYanValue;
    }

    /**
     * Only flips the mode; nothing is sent until notifyMeiYanChanged, and returning this allows
     * setOneKeyValue(v).useOneKey().notifyMeiYanChanged().
     */
    public synchronized MhDataManager useMeiYan() {
        mUseOneKey = false;
        return this;
    }

    public synchronized MhDataManager setOneKeyValue(MeiYanValueBean value) {
        mOneKeyValue = value;
        return this;
    }

    public synchronized MhDataManager useOneKey() {
        mUseOneKey = true;
        return this;
    }

    /**
     * Pushes all 16 values of the one in use (beauty or one-key) to the renderer.
     */
    public synchronized void notifyMeiYanChanged() {
        // In one-key mode without a one-key value this falls back to the beauty bean, creating it,
        // even when no renderer is open.
        MeiYanValueBean v = mUseOneKey && mOneKeyValue != null ? mOneKeyValue : meiYan();
        if (mRenderer == null) {
            return;
        }
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("meiBai", v.getMeiBai());
        values.put("moPi", v.getMoPi());
        values.put("hongRun", v.getHongRun());
        values.put("liangDu", v.getLiangDu());
        values.put("daYan", v.getDaYan());
        values.put("meiMao", v.getMeiMao());
        values.put("yanJu", v.getYanJu());
        values.put("yanJiao", v.getYanJiao());
        values.put("shouLian", v.getShouLian());
        values.put("zuiXing", v.getZuiXing());
        values.put("shouBi", v.getShouBi());
        values.put("xiaBa", v.getXiaBa());
        values.put("eTou", v.getETou());
        values.put("changBi", v.getChangBi());
        values.put("xueLian", v.getXueLian());
        values.put("kaiYanJiao", v.getKaiYanJiao());
        mRenderer.setAll(values);
    }

    /**
     * Each beauty setter writes into the beauty bean and sends that single key right away,
     * whatever mode mUseOneKey is in.
     */
    public synchronized void setMeiBai(int value) {
        meiYan().setMeiBai(value);
        toRenderer("meiBai", value);
    }

    public synchronized void setMoPi(int value) {
        meiYan().setMoPi(value);
        toRenderer("moPi", value);
    }

    public synchronized void setHongRun(int value) {
        meiYan().setHongRun(value);
        toRenderer("hongRun", value);
    }

    public synchronized void setLiangDu(int value) {
        meiYan().setLiangDu(value);
        toRenderer("liangDu", value);
    }

    public synchronized void setDaYan(int value) {
        meiYan().setDaYan(value);
        toRenderer("daYan", value);
    }

    public synchronized void setMeiMao(int value) {
        meiYan().setMeiMao(value);
        toRenderer("meiMao", value);
    }

    public synchronized void setYanJu(int value) {
        meiYan().setYanJu(value);
        toRenderer("yanJu", value);
    }

    public synchronized void setYanJiao(int value) {
        meiYan().setYanJiao(value);
        toRenderer("yanJiao", value);
    }

    public synchronized void setShouLian(int value) {
        meiYan().setShouLian(value);
        toRenderer("shouLian", value);
    }

    public synchronized void setZuiXing(int value) {
        meiYan().setZuiXing(value);
        toRenderer("zuiXing", value);
    }

    public synchronized void setShouBi(int value) {
        meiYan().setShouBi(value);
        toRenderer("shouBi", value);
    }

    public synchronized void setXiaBa(int value) {
        meiYan().setXiaBa(value);
        toRenderer("xiaBa", value);
    }

    public synchronized void setETou(int value) {
        meiYan().setETou(value);
        toRenderer("eTou", value);
    }

    public synchronized void setChangBi(int value) {
        meiYan().setChangBi(value);
        toRenderer("changBi", value);
    }

    public synchronized void setXueLian(int value) {
        meiYan().setXueLian(value);
        toRenderer("xueLian", value);
    }

    public synchronized void setKaiYanJiao(int value) {
        meiYan().setKaiYanJiao(value);
        toRenderer("kaiYanJiao", value);
    }

    public synchronized void setFilter(int id) {
        effect("filter", id);
    }

    /**
     * Both filter forms share the key filter, so the later call replaces the earlier: setFilter(5)
     * stores 5, setFilter(5, 80) stores [5, 80].
     */
    public synchronized void setFilter(int id, int intensity) {
        effect("filter", id, intensity);
    }

    public synchronized void setTeXiao(int id) {
        effect("teXiao", id);
    }

    public synchronized void setWater(int res, int pos) {
        effect("water", res, pos);
    }

    // 0 is no distortion (无).
    public synchronized void setHaHa(int id, boolean open) {
        // Closing stores 0 under haHa, replacing the earlier id.
        effect("haHa", open ? id : 0);
    }

    public synchronized void setMakeup(int id, boolean open) {
        // One key per makeup id, e.g. makeup3 -> true, so each id is kept and toggled on its own.
        effect("makeup" + id, open);
    }

    // An empty or null name takes the sticker off.
    public synchronized void setTieZhi(String name, String key) {
        effect("tieZhi", name, key);
    }

    // Action sticker (动作贴纸) for the action id.
    public synchronized void setTieZhi(String name, int id) {
        effect("actionTieZhi" + id, name);
    }

    /**
     * Fetches url over HTTP on a background thread and calls back on the main thread with the
     * body, or "" on failure.
     */
    public static void getTieZhiList(final String url, final CommonCallback<String> callback) {
        // Each call starts its own thread; the result is posted through a main-looper Handler, so
        // the callback always runs on the main thread, with an empty body after any failure.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = "";
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        // getInputStream throws for 4xx and 5xx statuses, so an error response
                        // leaves body empty.
                        InputStream in = conn.getInputStream();
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                        in.close();
                        // Bytes are decoded as UTF-8 whatever charset the response declares.
                        body = out.toString("UTF-8");
                    } finally {
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "getTieZhiList " + url + " failed: " + e);
                }
                final String result = body;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.callback(result);
                    }
                });
            }
        }).start();
    }

    private MeiYanValueBean meiYan() {
        if (mMeiYanValue == null) {
            mMeiYanValue = new MeiYanValueBean();
        }
        return mMeiYanValue;
    }

    // One value is kept as it is, several as a list.
    private void effect(String key, Object... values) {
        // E.g. effect("water", 12, 2) stores the list [12, 2], while effect("teXiao", 4) stores 4
        // itself.
        Object value = values.length == 1 ? values[0] : Arrays.asList(values);
        // Kept before sending so create can replay it on a later renderer; a repeated key keeps
        // its first position in the map's order.
        mEffects.put(key, value);
        toRenderer(key, value);
    }

    private void toRenderer(String key, Object value) {
        // With no renderer the value is only kept, and create hands it over later.
        if (mRenderer != null) {
            mRenderer.set(key, value);
        }
    }
}
