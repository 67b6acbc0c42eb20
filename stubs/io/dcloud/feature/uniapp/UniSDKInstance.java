// Stand-in for the uni-app runtime: the page instance that owns components. Not the real runtime.
package io.dcloud.feature.uniapp;

import android.content.Context;

import java.util.Map;

public class UniSDKInstance {

    /**
     * Receives the events components fire; the host sets it.
     */
    public interface OnEventListener {
        void onEvent(String type, Map<String, Object> params);
    }

    private final Context mContext;
    private OnEventListener mEventListener;

    public UniSDKInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void setOnEventListener(OnEventListener listener) {
        mEventListener = listener;
    }

    /**
     * Called by UniComponent.fireEvent; hands the event to the host's listener.
     */
    public void fireEvent(String type, Map<String, Object> params) {
        if (mEventListener != null) {
            mEventListener.onEvent(type, params);
        }
    }
}
