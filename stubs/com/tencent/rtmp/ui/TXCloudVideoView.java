// Stand-in for Tencent's live SDK (TXCloudVideoView): a plain FrameLayout that pushers and players render into. Not the real SDK.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {

    public TXCloudVideoView(Context context) {
        super(context);
    }
}
