/*
 * Plays one uni-app page, read from the JSON file named by the page system property, against one
 * native component inside a Robolectric Activity. run optionally pre-grants camera and microphone,
 * resolves the component's class through dcloud_uniplugins.json, builds it by reflection and shows
 * it. It then replays each entry of calls through invoke, answers each new permission request with
 * the grant flag, and finally destroys the component. The main looper is idled after every step,
 * and everything goes to stdout as event, call, error, permission or stub lines.
 */
package com.tormeria.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.dom.AbsAttr;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

/**
 * Does the uni-app runtime's part for one page: creates the component the page names, shows it,
 * calls its methods and answers the permission dialog. Run with
 * mvn -q test -Dtest=ExampleHost -Dpage=example/push.json
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    /**
     * Index of the first ShadowLog entry flushStubLogs has not looked at yet; it only moves
     * forward, so each entry is printed at most once.
     */
    private int mLogsPrinted;

    @Test
    public void run() throws Exception {
        JSONObject page = JSON.parseObject(new String(Files.readAllBytes(Paths.get(System.getProperty("page"))), StandardCharsets.UTF_8));
        // getBooleanValue gives false when grant is missing, so by default nothing is pre-granted
        // and every permission request is answered with PERMISSION_DENIED.
        boolean grant = page.getBooleanValue("grant");
        if (grant) {
            // The user allowed these earlier, so checkSelfPermission passes.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        UniSDKInstance instance = new UniSDKInstance(activity);
        instance.setOnEventListener((type, params) -> {
            flushStubLogs();
            System.out.println("event " + type + " " + JSON.toJSONString(params));
        });
        AbsAttr attrs = new AbsAttr();
        if (page.getJSONObject("attrs") != null) {
            attrs.putAll(page.getJSONObject("attrs"));
        }
        // The page names the component by its registered name, not its class; findClass throws
        // IllegalArgumentException for a name with no entry.
        Class<?> cls = Class.forName(findClass(activity, page.getString("component")));
        // getConstructor finds only a public constructor taking exactly (UniSDKInstance,
        // AbsVContainer, AbsComponentData); the parent container passed is a fresh, empty one.
        UniComponent<?> component = (UniComponent<?>) cls.getConstructor(UniSDKInstance.class, AbsVContainer.class, AbsComponentData.class)
                .newInstance(instance, new AbsVContainer(), new AbsComponentData(attrs));
        View host = component.createView();
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(host);
        idle();

        // The shadow keeps returning the last request after it has been answered, so comparing by
        // identity with answered keeps one request from being answered twice.
        ShadowActivity.PermissionsRequest answered = null;
        JSONArray calls = page.getJSONArray("calls");
        for (int i = 0; calls != null && i < calls.size(); i++) {
            // Each call is an array with the method name first and its arguments after, e.g.
            // ["start", "room1", 2] calls start with the list ["room1", 2].
            JSONArray call = calls.getJSONArray(i);
            invoke(component, call.getString(0), call.subList(1, call.size()));
            idle();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null && request != answered) {
                answered = request;
                int[] results = new int[request.requestedPermissions.length];
                for (int k = 0; k < results.length; k++) {
                    results[k] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
                }
                System.out.println("permission " + String.join(",", request.requestedPermissions) + (grant ? " granted" : " denied"));
                // The result is handed over as the system would after the dialog, and the looper
                // is idled so the component's reaction shows before the next call.
                component.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                idle();
            }
        }
        // Ends the component's lifecycle; the last idle and flush print whatever it posted or
        // logged while shutting down.
        component.onActivityDestroy();
        idle();
        flushStubLogs();
    }

    /** Looks the registered name up in dcloud_uniplugins.json, as the runtime does. */
    private static String findClass(Activity activity, String name) throws Exception {
        try (InputStream in = activity.getAssets().open("dcloud_uniplugins.json")) {
            JSONObject json = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            // Groups and their plugins are searched in file order and the first matching name
            // wins; a missing nativePlugins or plugins array makes the for-each throw
            // NullPointerException.
            for (Object group : json.getJSONArray("nativePlugins")) {
                for (Object plugin : ((JSONObject) group).getJSONArray("plugins")) {
                    if (name.equals(((JSONObject) plugin).getString("name"))) {
                        return ((JSONObject) plugin).getString("class");
                    }
                }
            }
        }
        throw new IllegalArgumentException("no component registered as " + name);
    }

    /** Calls the public @UniJSMethod method whose parameters fit the JSON arguments. */
    private void invoke(Object component, String name, List<Object> args) throws Exception {
        // getMethods gives public methods, inherited ones included, in no fixed order, so among
        // overloads that both fit the arguments either may be called; only the first match runs.
        for (Method method : component.getClass().getMethods()) {
            if (!method.getName().equals(name) || !method.isAnnotationPresent(UniJSMethod.class)
                    || method.getParameterCount() != args.size()) {
                continue;
            }
            Object[] values = new Object[args.size()];
            boolean fits = true;
            for (int k = 0; k < values.length && fits; k++) {
                values[k] = convert(args.get(k), method.getParameterTypes()[k]);
                // An argument fits when it converts to a value, or when it is JSON null for a
                // non-primitive parameter; e.g. 3 for a String parameter converts to null, so that
                // overload is skipped.
                fits = values[k] != null || (args.get(k) == null && !method.getParameterTypes()[k].isPrimitive());
            }
            if (!fits) {
                continue;
            }
            flushStubLogs();
            System.out.println("call " + name + " " + JSON.toJSONString(args));
            try {
                // Exceptions thrown inside the method arrive wrapped in InvocationTargetException
                // and are printed, so one failing call does not end the run; other reflection
                // errors still propagate.
                method.invoke(component, values);
            } catch (InvocationTargetException e) {
                // The runtime logs a failing method and goes on with the page.
                flushStubLogs();
                System.out.println("error " + name + " " + e.getCause());
            }
            return;
        }
        System.out.println("error no method " + name + " for " + JSON.toJSONString(args));
    }

    /**
     * Returns arg as the parameter's type, or null when its JSON type does not match: int and long
     * take only Integer or Long, so 1.5 does not fit an int, while float and double take any
     * Number; a Long passed to int keeps only its low 32 bits.
     */
    private static Object convert(Object arg, Class<?> type) {
        if (type == String.class) {
            return arg instanceof String ? arg : null;
        } else if (type == int.class || type == Integer.class) {
            return arg instanceof Integer || arg instanceof Long ? ((Number) arg).intValue() : null;
        } else if (type == long.class || type == Long.class) {
            return arg instanceof Integer || arg instanceof Long ? ((Number) arg).longValue() : null;
        } else if (type == boolean.class || type == Boolean.class) {
            return arg instanceof Boolean ? arg : null;
        } else if (type == float.class || type == Float.class) {
            return arg instanceof Number ? ((Number) arg).floatValue() : null;
        } else if (type == double.class || type == Double.class) {
            return arg instanceof Number ? ((Number) arg).doubleValue() : null;
        } else if (type == JSONObject.class) {
            return arg instanceof JSONObject ? arg : null;
        }
        return null;
    }

    private void idle() {
        // Runs the tasks queued on the main looper that are due now, so posted callbacks happen
        // before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Prints what the stand-ins logged since the last flush. */
    private void flushStubLogs() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; mLogsPrinted < logs.size(); mLogsPrinted++) {
            ShadowLog.LogItem item = logs.get(mLogsPrinted);
            // Entries with other tags are skipped but still counted, so they are not looked at
            // again.
            if ("stub".equals(item.tag)) {
                System.out.println("stub " + item.msg);
            }
        }
    }
}
