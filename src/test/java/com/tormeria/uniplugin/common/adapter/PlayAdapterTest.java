/*
 * Tests PlayAdapter, the RecyclerView adapter behind the link and PK windows: beans are added,
 * found and removed by stream id, and each bean's video view is mounted in a bound cell together
 * with a close button. The helpers build a list with a vertical LinearLayoutManager, lay it out at
 * a fixed size so every bean has a cell, and click a cell's close button by position. The close
 * tests run through MHPlayView, MHPushView and a bare adapter to show what closing does for each
 * owner.
 */
package com.tormeria.uniplugin.common.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.impl.V2TXLivePlayerImpl;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tormeria.uniplugin.TestHost;
import com.tormeria.uniplugin.camera.MHPlayView;
import com.tormeria.uniplugin.camera.MHPushView;
import com.tormeria.uniplugin.common.bean.TXCloudVideoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** PlayAdapter's windows: add, bind, remove, clear by stream id, and where the close button goes. */
@RunWith(RobolectricTestRunner.class)
public class PlayAdapterTest {

    /**
     * Only the window width and cell height are given, which is enough for both view types to
     * build their lists.
     */
    private static final String SUB = "\"subView\":{\"width\":180,\"cellHeight\":320}";

    /** Lays the list out so each bean is bound to a cell. */
    private static void layout(RecyclerView list) {
        TestHost.idle();
        // A fixed 400x3000 exact size gives the list room to bind every bean at once, so
        // findViewHolderForAdapterPosition never returns null for a live bean.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 3000);
    }

    private static RecyclerView list(Activity activity, PlayAdapter adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter is given its list before it is set as the list's adapter.
        adapter.setRecyclerView(list);
        list.setAdapter(adapter);
        activity.setContentView(list);
        return list;
    }

    private static void clickClose(RecyclerView list, String streamId) {
        PlayAdapter adapter = (PlayAdapter) list.getAdapter();
        layout(list);
        // The position is taken from the adapter's own list, so it matches what the RecyclerView
        // bound.
        int position = adapter.getVideoViewBeans().indexOf(adapter.getVideoBean(streamId));
        ((PlayAdapter.Holder) list.findViewHolderForAdapterPosition(position)).close.performClick();
    }

    @Test
    public void beansAreBoundRemovedAndClearedByStreamId() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayAdapter adapter = new PlayAdapter();
        RecyclerView list = list(activity, adapter);
        TXCloudVideoView playView = new TXCloudVideoView(activity);
        V2TXLivePlayer player = new V2TXLivePlayerImpl(activity);
        // Bean a gets a player and a 300-pixel cell height, and should be bound with its close
        // button showing.
        adapter.addVideoBean(player, "http://p/a.flv", null, null, playView, 300, "a", "ua", false, true, true);
        TXCloudVideoBean b = new TXCloudVideoBean();
        b.setStreamId("b");
        b.setPushView(new TXCloudVideoView(activity));
        b.setVideo(false);
        // A full bean's cell is hidden and sized MATCH_PARENT, and it gets no close button.
        b.setIsFull(true);
        adapter.addVideoBean(b);
        layout(list);

        assertEquals(2, adapter.getItemCount());
        TXCloudVideoBean a = adapter.getVideoBean("a");
        assertTrue(a.isPlay());
        assertSame(player, a.getPlayer());
        assertSame(b, adapter.getVideoBean("b"));
        assertNull(adapter.getVideoBean("c"));
        // Handing back the adapter's own list must not empty it, which would happen if the setter
        // cleared before copying.
        adapter.setVideoViewBeans(adapter.getVideoViewBeans()); // the adapter's own list handed back
        assertEquals(2, adapter.getItemCount());
        ViewGroup cellA = (ViewGroup) playView.getParent();
        assertEquals(300, cellA.getLayoutParams().height);
        View closeA = ((PlayAdapter.Holder) list.getChildViewHolder(cellA)).close;
        assertEquals(View.VISIBLE, closeA.getVisibility());
        // The close button is the cell's last child, so it draws above the video view.
        assertSame(closeA, cellA.getChildAt(cellA.getChildCount() - 1));
        ViewGroup cellB = (ViewGroup) b.getPushView().getParent();
        assertEquals(View.GONE, cellB.getVisibility());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, cellB.getLayoutParams().height);
        assertEquals(View.GONE, ((PlayAdapter.Holder) list.getChildViewHolder(cellB)).close.getVisibility());

        // a rebind moves each video view into its new cell instead of adding it twice
        adapter.notifyDataSetChanged();
        layout(list);
        // After a full rebind the play view still has a parent, which means it was moved into the
        // new cell and not left detached.
        assertNotNull(playView.getParent());

        // An empty id and an unknown id are both ignored without error.
        adapter.removeVideoBean("");
        adapter.removeVideoBean("c");
        assertEquals(2, adapter.getItemCount());
        adapter.removeVideoBean("a");
        adapter.removeVideoBean("b");
        // Removing a bean takes its video view out of its cell, so the view could be mounted again
        // later.
        assertNull(playView.getParent());
        assertNull(b.getPushView().getParent());
        assertEquals(0, adapter.getItemCount());

        adapter.addVideoBean(b);
        adapter.clearVideoBeans();
        layout(list);
        // clearVideoBeans empties the adapter, and after layout the list has no cells.
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void closeGoesToThePlayViewForType2AndThePushViewForType1() {
        TestHost host = new TestHost(true);
        MHPlayView play = host.create(MHPlayView.class, TestHost.attrs("androidConfig", "{\"linkConfig\":{" + SUB + "}}"));
        play.startPlay("http://play.example.com/live/anchor_1.flv", "anchor_1", "aud");
        play.startPlayLink(null, "guest", "g", "http://play.example.com/live/guest.flv");
        PlayAdapter playAdapter = TestHost.field(play, "mPlayAdapter");
        // The onPlayUrl count is taken before the click, so the one extra event can be credited to
        // it.
        int urls = host.count("onPlayUrl");
        clickClose(TestHost.field(play, "mRecyclerView"), "guest");
        // On a play view, close ends that link, leaving no windows.
        assertEquals(0, playAdapter.getItemCount());
        assertEquals(urls + 1, host.count("onPlayUrl")); // stopPlayLink replayed the main stream

        MHPushView push = new TestHost(true).create(MHPushView.class, TestHost.attrs(
                "androidConfig", "{\"linkConfig\":{" + SUB + "},\"pkConfig\":{}}", "sdkAppId", "1400000001", "secretKey", "k"));
        push.startLinkRTC(null, "p1", "u1", 0, 0);
        push.startLinkRTC(null, "p2", "u2", 0, 0);
        PlayAdapter pushAdapter = TestHost.field(push, "mPlayAdapter");
        V2TXLivePlayer p1 = pushAdapter.getVideoBean("p1").getPlayer();
        // On a push view, close ends only that member's link: its player stops and its bean goes,
        // while p2 stays.
        clickClose(TestHost.field(push, "mRecyclerView"), "p1");
        assertNull(pushAdapter.getVideoBean("p1"));
        assertEquals(0, p1.isPlaying());
        assertNotNull(pushAdapter.getVideoBean("p2"));

        // any other type: close does nothing
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // This adapter is attached to neither view, and clicking close on its cell leaves the bean
        // in place.
        PlayAdapter other = new PlayAdapter();
        RecyclerView list = list(activity, other);
        TXCloudVideoBean bean = new TXCloudVideoBean();
        bean.setStreamId("x");
        other.addVideoBean(bean);
        clickClose(list, "x");
        assertEquals(1, other.getItemCount());
    }
}
