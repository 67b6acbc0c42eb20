// Stand-in for Tencent's live SDK (RemoteAudioStreamEventListener): jitter-buffer events of one remote audio stream. Not the real SDK.
package com.tencent.liteav.audio;

public interface RemoteAudioStreamEventListener {

    void onAudioJitterBufferNotify(String streamId, int code, String msg);
}
