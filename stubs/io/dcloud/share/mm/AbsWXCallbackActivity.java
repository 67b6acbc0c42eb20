// Stand-in for the uni-app runtime: the WeChat callback activity. WeChat sign-in and share are not
// rebuilt; this is a plain Activity. Not the real runtime.
package io.dcloud.share.mm;

import android.app.Activity;

public class AbsWXCallbackActivity extends Activity {
}
