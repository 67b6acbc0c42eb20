// Stand-in for the beauty SDK (renderer and licence): the renderer MhDataManager hands its values to. It records each value and renders nothing: the output texture is the input texture. Not the real SDK.
package com.tormeria.beautylibrary;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class MHBeautyRenderer {

    private final Map<String, Object> values = new LinkedHashMap<>();

    public synchronized void open(Context context) {
        Log.i("stub", "MHBeautyRenderer open");
    }

    public synchronized void close() {
        Log.i("stub", "MHBeautyRenderer close values=" + values);
    }

    public synchronized void set(String name, Object value) {
        values.put(name, value);
        Log.i("stub", "MHBeautyRenderer set " + name + "=" + value);
    }

    public synchronized void setAll(Map<String, ?> newValues) {
        values.putAll(newValues);
        Log.i("stub", "MHBeautyRenderer set " + newValues);
    }

    public int render(int textureId, int width, int height) {
        return textureId;
    }
}
