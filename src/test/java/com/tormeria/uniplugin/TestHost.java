package com.tormeria.uniplugin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.dom.AbsAttr;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

/**
 * Creates a component the way the uni-app runtime does (instance, attributes, host view shown in
 * an Activity) and records the events it fires.
 */
public class TestHost {

    public final Activity activity;
    /** Every fired event: its name and its "detail" map. */
    public final List<String> names = new ArrayList<>();
    public final List<Map<String, Object>> details = new ArrayList<>();
    private final UniSDKInstance mInstance;

    public TestHost(boolean grant) {
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        mInstance = new UniSDKInstance(activity);
        mInstance.setOnEventListener((type, params) -> {
            names.add(type);
            details.add((Map<String, Object>) params.get("detail"));
        });
    }

    /** Attributes as the page gives them: name, value, name, value... */
    public static AbsAttr attrs(Object... pairs) {
        AbsAttr attrs = new AbsAttr();
        for (int i = 0; i < pairs.length; i += 2) {
            attrs.put((String) pairs[i], pairs[i + 1]);
        }
        return attrs;
    }

    public <T extends UniComponent<?>> T create(Class<T> cls, AbsAttr attrs) {
        try {
            T component = cls.getConstructor(UniSDKInstance.class, AbsVContainer.class, AbsComponentData.class)
                    .newInstance(mInstance, new AbsVContainer(), new AbsComponentData(attrs));
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(component.createView());
            idle();
            return component;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The detail of the last event of that name, or null. */
    public Map<String, Object> last(String name) {
        int i = names.lastIndexOf(name);
        return i < 0 ? null : details.get(i);
    }

    public int count(String name) {
        int n = 0;
        for (String s : names) {
            if (s.equals(name)) n++;
        }
        return n;
    }

    /** What the stand-ins logged (tag "stub"), in order. */
    public static List<String> stubLogs() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if ("stub".equals(item.tag)) lines.add(item.msg);
        }
        return lines;
    }

    public static JSONObject json(String text) {
        return JSONObject.parseObject(text);
    }

    /** Reads a private field of a component, e.g. its pusher or player. */
    @SuppressWarnings("unchecked")
    public static <V> V field(Object owner, String name) {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (V) f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }
}
