package com.quadarix.next.wxapi;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** WeChat starts the callback activity by naming the app's package and the activity. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void declaredInManifestAndStarts() throws ClassNotFoundException {
        Intent intent = new Intent().setClassName("com.quadarix.next", "com.quadarix.next.wxapi.WXEntryActivity");
        ResolveInfo resolved = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertNotNull("the manifest does not declare the activity", resolved);
        Class<? extends Activity> cls = Class.forName(resolved.activityInfo.name).asSubclass(Activity.class);
        // Created, started and resumed as Android would; a failure there throws.
        Robolectric.buildActivity(cls, intent).setup();
    }
}
