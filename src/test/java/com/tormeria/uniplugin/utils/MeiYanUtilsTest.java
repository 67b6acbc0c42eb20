/*
 * Checks the lookup tables that MeiYanUtils.initMeiYanData loads: filter names to ids, effect and
 * distortion names to their indexes, and the list of watermarks.
 */
package com.tormeria.uniplugin.utils;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import com.tormeria.beauty.bean.WatermarkBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MeiYanUtilsTest {

    /**
     * Runs before each test so that every lookup sees loaded tables.
     */
    @Before
    public void init() {
        MeiYanUtils.initMeiYanData(RuntimeEnvironment.getApplication());
    }

    /** Every filter name against its id, so a swap of any two ids fails; unknown names give 1000. */
    @Test
    public void filterIds() {
        // The first 22 names map to 1000 through 1021, and the 7 in the next list map to 1101
        // through 1107. Checking every name against its id catches any swapped pair.
        String[] from1000 = {"无", "浪漫", "清新", "唯美", "粉嫩", "怀旧", "清凉", "蓝调", "日系", "城市", "初恋",
                "初心", "单色", "反差色", "琥珀", "美味", "蜜桃粉", "奶茶", "拍立得", "乌托邦", "西柚", "日杂"};
        String[] from1101 = {"黑猫", "黑白", "布鲁克林", "平静", "冷酷", "凯文", "恋爱"};
        for (int i = 0; i < from1000.length; i++) {
            assertEquals(from1000[i], 1000 + i, MeiYanUtils.getFilterId(from1000[i]));
        }
        for (int i = 0; i < from1101.length; i++) {
            assertEquals(from1101[i], 1101 + i, MeiYanUtils.getFilterId(from1101[i]));
        }
        // An unlisted name and an empty string both give 1000, the same id as the first name.
        assertEquals(1000, MeiYanUtils.getFilterId("原图"));
        assertEquals(1000, MeiYanUtils.getFilterId(""));
    }

    @Test
    public void effectAndDistortionIndexes() {
        // A name from one table gives 0 in the other table, and null gives 0.
        assertEquals(3, MeiYanUtils.getSpeciallyIndex("闪白"));
        assertEquals(9, MeiYanUtils.getSpeciallyIndex("六边马赛克"));
        assertEquals(0, MeiYanUtils.getSpeciallyIndex("外星人"));
        assertEquals(0, MeiYanUtils.getSpeciallyIndex(null));
        assertEquals(1, MeiYanUtils.getDistortionIndex("外星人"));
        assertEquals(8, MeiYanUtils.getDistortionIndex("鱼眼相机"));
        assertEquals(0, MeiYanUtils.getDistortionIndex("闪白"));
    }

    @Test
    public void watermarksInIdOrderWithTheirPictures() {
        List<WatermarkBean> marks = MeiYanUtils.getWatermarks();
        assertEquals(5, marks.size());
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // The first watermark has no picture (0), and positions run 2000, 2001 and so on.
        assertEquals(0, marks.get(0).getRes());
        for (int i = 0; i < marks.size(); i++) {
            assertEquals(2000 + i, marks.get(i).getPos());
            if (i > 0) {
                // Entry i from 1 onward uses the drawable ic_water_res_(i-1).
                assertEquals("ic_water_res_" + (i - 1), res.getResourceEntryName(marks.get(i).getRes()));
            }
        }
    }
}
