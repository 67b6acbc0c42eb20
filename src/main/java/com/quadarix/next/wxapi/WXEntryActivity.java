/*
 * Adds no code; every behavior comes from AbsWXCallbackActivity.
 */
package com.quadarix.next.wxapi;

import io.dcloud.share.mm.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {
}
