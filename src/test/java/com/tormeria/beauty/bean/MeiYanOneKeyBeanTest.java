/*
 * Checks that a one-key beauty preset, chosen by its name, scales six values by the rate while the
 * other values stay at 50. It also checks that an original, unknown or null name gives no beauty.
 */
package com.tormeria.beauty.bean;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.tormeria.beautylibrary.bean.MHConfigConstants;

import org.junit.Test;

public class MeiYanOneKeyBeanTest {

    /** meiBai, moPi, hongRun, daYan, shouLian, xueLian of the preset desc at rate. */
    private static int[] preset(String desc, float rate) {
        MeiYanValueBean v = new MeiYanOneKeyBean(0, 0, desc).calculateValue(rate);
        // The values a preset does not set stay at their origin.
        assertEquals(50, v.getLiangDu());
        assertEquals(50, v.getMeiMao());
        assertEquals(50, v.getKaiYanJiao());
        // The values are returned in the same order as the expected arrays list them.
        return new int[]{v.getMeiBai(), v.getMoPi(), v.getHongRun(), v.getDaYan(), v.getShouLian(), v.getXueLian()};
    }

    @Test
    public void presetOfTheNameScaledByRate() {
        assertArrayEquals(new int[]{90, 90, 60, 80, 80, 60}, preset(MHConfigConstants.MEI_YAN_YI_JIAN_MEI_YAN_WANG_HONG, 1f));
        assertArrayEquals(new int[]{80, 80, 50, 60, 70, 50}, preset(MHConfigConstants.MEI_YAN_YI_JIAN_MEI_YAN_JING_ZHI, 1f));
        // 优雅 {70, 80, 50, 50, 60, 40} at a quarter, rounded half up.
        assertArrayEquals(new int[]{18, 20, 13, 13, 15, 10}, preset(MHConfigConstants.MEI_YAN_YI_JIAN_MEI_YAN_YOU_YA, 0.25f));
        // Rate 0 zeros all of a preset's values.
        assertArrayEquals(new int[6], preset(MHConfigConstants.MEI_YAN_YI_JIAN_MEI_YAN_BIAO_ZHUN, 0f));
    }

    @Test
    public void originalAndUnknownNamesGiveNoBeauty() {
        // These run at full rate, so the zeros come from the name, not from the rate.
        assertArrayEquals(new int[6], preset(MHConfigConstants.MEI_YAN_YI_JIAN_MEI_YAN_YUAN_TU, 1f));
        assertArrayEquals(new int[6], preset("不存在", 1f));
        assertArrayEquals(new int[6], preset(null, 1f));
    }
}
