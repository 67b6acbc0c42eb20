package com.tormeria.beauty.bean;

import com.tormeria.beautylibrary.bean.MHConfigConstants;

/**
 * One one-key beauty preset (一键美颜), picked by its name. The presets set the skin values, big
 * eyes and the two face slimmers; the other values stay at their origin (see MeiYanValueBean).
 */
public class MeiYanOneKeyBean {

    private static final String[] NAMES = {
            MHConfigConstants.MEI_YAN_YI_JIAN_MEI_YAN_YUAN_TU,
            MHConfigConstants.MEI_YAN_YI_JIAN_MEI_YAN_BIAO_ZHUN,
            MHConfigConstants.MEI_YAN_YI_JIAN_MEI_YAN_YOU_YA,
            MHConfigConstants.MEI_YAN_YI_JIAN_MEI_YAN_WANG_HONG,
            MHConfigConstants.MEI_YAN_YI_JIAN_MEI_YAN_KE_AI,
            MHConfigConstants.MEI_YAN_YI_JIAN_MEI_YAN_TUO_SU,
            MHConfigConstants.MEI_YAN_YI_JIAN_MEI_YAN_GAO_YA,
            MHConfigConstants.MEI_YAN_YI_JIAN_MEI_YAN_ZI_RAN,
            MHConfigConstants.MEI_YAN_YI_JIAN_MEI_YAN_JING_ZHI,
    };

    // One row per name above, at full strength:
    // meiBai, moPi, hongRun, daYan, shouLian, xueLian
    private static final int[][] PRESETS = {
            {0, 0, 0, 0, 0, 0},
            {60, 60, 40, 40, 40, 20},
            {70, 80, 50, 50, 60, 40},
            {90, 90, 60, 80, 80, 60},
            {70, 70, 70, 90, 50, 30},
            {80, 60, 30, 40, 50, 40},
            {60, 80, 40, 30, 70, 50},
            {40, 50, 30, 20, 30, 10},
            {80, 80, 50, 60, 70, 50},
    };

    // Menu icons (normal and selected); 0 when the preset is shown without one.
    private int imgRes;
    private int imgResSelected;
    private String desc;
    // Slider position 0..100.
    private int progress;

    public MeiYanOneKeyBean(int imgRes, int imgResSelected, String desc) {
        this.imgRes = imgRes;
        this.imgResSelected = imgResSelected;
        this.desc = desc;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * The preset of desc with each value times rate (rate 1 is full strength). An unknown name
     * gives the 原图 row.
     */
    public MeiYanValueBean calculateValue(float rate) {
        int[] row = PRESETS[0];
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(desc)) {
                row = PRESETS[i];
                break;
            }
        }
        MeiYanValueBean bean = new MeiYanValueBean();
        bean.setMeiBai(Math.round(row[0] * rate));
        bean.setMoPi(Math.round(row[1] * rate));
        bean.setHongRun(Math.round(row[2] * rate));
        bean.setDaYan(Math.round(row[3] * rate));
        bean.setShouLian(Math.round(row[4] * rate));
        bean.setXueLian(Math.round(row[5] * rate));
        return bean;
    }
}
