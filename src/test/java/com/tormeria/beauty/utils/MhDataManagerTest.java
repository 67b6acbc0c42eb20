/*
 * Checks how MhDataManager buffers beauty values: values set before create are handed to the
 * renderer when it opens, and later setters reach it at once. notifyMeiYanChanged sends either the
 * one-key set or the own set, as chosen. It also fetches a sticker list from a local HTTP server
 * and checks that the callback runs once, on the main thread.
 */
package com.tormeria.beauty.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.tormeria.beauty.bean.MeiYanValueBean;
import com.tormeria.uniplugin.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MhDataManagerTest {

    /** What the opened renderer holds. */
    private static Map<String, Object> rendered(MhDataManager manager) {
        // Reads the values map of the manager's private renderer, which exists only after create
        // has opened it.
        return TestHost.field(TestHost.field(manager, "mRenderer"), "values");
    }

    @Test
    public void valuesSetBeforeCreateReachTheRendererWhenItOpens() {
        MhDataManager manager = new MhDataManager();
        manager.setMeiBai(30);
        manager.setFilter(1003, 80);
        // Passing false sends 0 for this effect, not the given 4.
        manager.setHaHa(4, false);
        manager.create(RuntimeEnvironment.getApplication());

        Map<String, Object> values = rendered(manager);
        assertEquals(30, values.get("meiBai"));
        assertEquals(0, values.get("moPi"));
        assertEquals(50, values.get("liangDu"));
        // A filter reaches the renderer as the pair [id, value].
        assertEquals(List.of(1003, 80), values.get("filter"));
        assertEquals(0, values.get("haHa"));
        manager.setMoPi(45);
        assertEquals(45, rendered(manager).get("moPi"));
    }

    @Test
    public void oneKeyOrOwnValuesDecideWhatIsSent() {
        MhDataManager manager = new MhDataManager();
        manager.create(RuntimeEnvironment.getApplication());
        manager.setMeiBai(10);
        manager.useOneKey().notifyMeiYanChanged();
        assertEquals("no one-key values yet: own values", 10, rendered(manager).get("meiBai"));

        MeiYanValueBean oneKey = new MeiYanValueBean();
        oneKey.setMeiBai(77);
        oneKey.setLiangDu(20);
        manager.setOneKeyValue(oneKey).useOneKey().notifyMeiYanChanged();
        assertEquals(77, rendered(manager).get("meiBai"));
        assertEquals(20, rendered(manager).get("liangDu"));
        // Sending the one-key set leaves the own set untouched.
        assertEquals(10, manager.getMeiYanValue().getMeiBai());

        manager.useMeiYan().notifyMeiYanChanged();
        assertEquals(10, rendered(manager).get("meiBai"));
        // Switching back restores every own value, with liangDu at its default of 50.
        assertEquals(50, rendered(manager).get("liangDu"));
    }

    @Test
    public void stickerListIsFetchedAndCalledBackOnTheMainThread() throws Exception {
        // Port 0 takes any free port, which is read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/list", exchange -> {
            byte[] body = "[{\"name\":\"贴纸1\"}]".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            assertEquals("[{\"name\":\"贴纸1\"}]", fetch(base + "/list"));
            // The server answers an unmatched path with 404, and the callback still runs once,
            // with an empty body.
            assertEquals("", fetch(base + "/missing"));
        } finally {
            server.stop(0);
        }
    }

    private static String fetch(String url) throws InterruptedException {
        List<String> results = new ArrayList<>();
        MhDataManager.getTieZhiList(url, body -> {
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            results.add(body);
        });
        // Polls for up to 250 × 20 ms, idling the main looper each time so that a posted callback
        // can run.
        for (int i = 0; i < 250 && results.isEmpty(); i++) {
            Thread.sleep(20);
            TestHost.idle();
        }
        assertEquals(1, results.size());
        return results.get(0);
    }
}
