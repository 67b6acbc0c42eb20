/*
 * Defines fixed Chinese display labels, grouped by constant prefix (MEI_ZHUANG, MEI_YAN and its
 * sub-groups, TIE_ZHI, TE_XIAO, HA_HA_JING), and lookup tables built from them. Five integer-keyed
 * maps turn a numeric ID into one label, and MH_MENUS turns a top-level label into its MHMenus_*
 * flag string. All maps are static, filled during class initialization and left mutable without
 * synchronization, so a write by any caller is seen by every other user.
 */
package com.tormeria.beautylibrary.bean;

import java.util.HashMap;

public class MHConfigConstants {

    /*
    授权相关
     */
    public static final boolean OPEN_AUTH = true;
    /**
     * Always the opposite of OPEN_AUTH. Both are compile-time constants, so Java inlines them into
     * classes that read them, and those classes must be recompiled after a change here.
     */
    public static final boolean CLOSE_AUTH = !OPEN_AUTH;
    public static final int TYPE_ASYNC = 1;
    public static final int TYPE_SYNC = 2;



    /**
     * TAKE_PHOTO is not a key of MH_MENUS, so looking it up there yields null.
     */
    public static final String TAKE_PHOTO = "拍照";
    /**
     * Holds the same text as MEI_ZHUANG_FUNCTION, so the two are equal by equals and cannot both
     * be case labels in one String switch.
     */
    public static final String MEI_ZHUANG = "美妆";
    /**
     * Every *_YUAN_TU constant in this class, in every group, holds this same text, so a
     * comparison cannot tell which group it came from.
     */
    public static final String MEI_ZHUANG_YUAN_TU = "原图";
    public static final String MEI_ZHUANG_FUNCTION = "美妆";
    public static final String MEI_ZHUANG_CHUN_CAI = "唇彩";
    /**
     * The MHMenus_* flags are the values MH_MENUS returns for the top-level labels; editing one
     * changes what every caller of that map receives.
     */
    public static final String MEI_ZHUANG_FLAG = "MHMenus_Makeup";
    public static final String MEI_ZHUANG_SAI_HONG = "腮红";
    public static final String MEI_ZHUANG_YAN_XIAN = "眼线";
    public static final String MEI_ZHUANG_JIE_MAO = "睫毛";

    public static final String MEI_YAN = "美颜";
    public static final String MEI_YAN_FUNCTION = "美颜";
    public static final String MEI_YAN_FLAG = "MHMenus_Beauty";
    public static final String MEI_YAN_YUAN_TU = "原图";
    /**
     * The labels from MEI_YAN_MO_PI to MEI_YAN_MEI_BAI have no ID map here, so they are reached
     * only by constant or by text.
     */
    public static final String MEI_YAN_MO_PI = "磨皮";
    public static final String MEI_YAN_HONG_RUN = "红润";
    public static final String MEI_YAN_LIANG_DU = "亮度";
    public static final String MEI_YAN_MEI_BAI = "美白";


    /**
     * This group holds a FUNCTION label, a YUAN_TU label and eight preset labels; none of them is
     * keyed in a map here.
     */
    public static final String MEI_YAN_YI_JIAN_MEI_YAN_FUNCTION="一键美颜";
    public static final String MEI_YAN_YI_JIAN_MEI_YAN_YUAN_TU="原图";
    public static final String MEI_YAN_YI_JIAN_MEI_YAN_BIAO_ZHUN = "标准";
    public static final String MEI_YAN_YI_JIAN_MEI_YAN_YOU_YA = "优雅";
    public static final String MEI_YAN_YI_JIAN_MEI_YAN_WANG_HONG = "网红";
    public static final String MEI_YAN_YI_JIAN_MEI_YAN_KE_AI = "可爱";
    public static final String MEI_YAN_YI_JIAN_MEI_YAN_TUO_SU = "脱俗";
    public static final String MEI_YAN_YI_JIAN_MEI_YAN_GAO_YA = "高雅";
    public static final String MEI_YAN_YI_JIAN_MEI_YAN_ZI_RAN = "自然";
    public static final String MEI_YAN_YI_JIAN_MEI_YAN_JING_ZHI = "精致";



    /**
     * The name is spelled MEI_YAN_MEI_XING_FUNCION, and references must match that spelling
     * exactly; the twelve item labels below it have no ID map.
     */
    public static final String MEI_YAN_MEI_XING_FUNCION = "美型";
    public static final String MEI_YAN_MEI_XING_YUAN_TU = "原图";
    public static final String MEI_YAN_MEI_XING_DA_YAN = "大眼";
    public static final String MEI_YAN_MEI_XING_E_TOU = "额头";
    public static final String MEI_YAN_MEI_XING_XIA_BA = "下巴";
    public static final String MEI_YAN_MEI_XING_ZUI_XING = "嘴型";
    public static final String MEI_YAN_MEI_XING_SHOU_LIAN = "瘦脸";
    public static final String MEI_YAN_MEI_XING_SHOU_BI = "瘦鼻";
    public static final String MEI_YAN_MEI_XING_YAN_JIAO = "眼角";
    public static final String MEI_YAN_MEI_XING_MEI_MAO = "眉毛";
    public static final String MEI_YAN_MEI_XING_CHANG_BI = "长鼻";
    public static final String MEI_YAN_MEI_XING_KAI_YAN_JIAO = "开眼角";
    public static final String MEI_YAN_MEI_XING_YAN_JU = "眼距";
    public static final String MEI_YAN_MEI_XING_XUE_LIAN = "削脸";


    /**
     * Each MEI_YAN_LV_JING_* item label in this block and the one below appears exactly once as a
     * value in filterMap.
     */
    public static final String MEI_YAN_LV_JING_FUNCTION = "滤镜";
    public static final String MEI_YAN_LV_JING_KAI_WEN = "凯文";
    public static final String MEI_YAN_LV_JING_CHENG_SHI = "城市";
    public static final String MEI_YAN_LV_JING_FEN_NEN = "粉嫩";
    public static final String MEI_YAN_LV_JING_RI_XI = "日系";
    public static final String MEI_YAN_LV_JING_WU_TUO_BANG = "乌托邦";
    public static final String MEI_YAN_LV_JING_MI_TAO_FEN = "蜜桃粉";
    public static final String MEI_YAN_LV_JING_HUAI_JIU = "怀旧";
    public static final String MEI_YAN_LV_JING_LAN_DIAO = "蓝调";
    public static final String MEI_YAN_LV_JING_CHU_XIN = "初心";
    public static final String MEI_YAN_LV_JING_DAN_SE = "单色";
    public static final String MEI_YAN_LV_JING_XI_YOU = "西柚";
    public static final String MEI_YAN_LV_JING_CHU_LIAN = "初恋";
    public static final String MEI_YAN_LV_JING_LANG_MAN = "浪漫";
    public static final String MEI_YAN_LV_JING_QING_XIN = "清新";
    public static final String MEI_YAN_LV_JING_PAI_LI_DE = "拍立得";
    public static final String MEI_YAN_LV_JING_WEI_MEI = "唯美";
    public static final String MEI_YAN_LV_JING_MEI_WEI = "美味";
    public static final String MEI_YAN_LV_JING_QING_LIANG = "清凉";
    public static final String MEI_YAN_LV_JING_RI_ZA = "日杂";
    public static final String MEI_YAN_LV_JING_NAI_CHA = "奶茶";
    public static final String MEI_YAN_LV_JING_HU_PO = "琥珀";
    public static final String MEI_YAN_LV_JING_FAN_CHA_SE = "反差色";

    /**
     * This block holds the labels keyed at 1000 and from 1101 upward, except KAI_WEN, which is
     * declared above yet keyed at 1106.
     */
    public static final String MEI_YAN_LV_JING_YUAN_TU = "原图";
    public static final String MEI_YAN_LV_JING_HEI_MAO = "黑猫";
    public static final String MEI_YAN_LV_JING_HEI_BAI = "黑白";
    public static final String MEI_YAN_LV_JING_BU_LU_KE_LIN = "布鲁克林";
    public static final String MEI_YAN_LV_JING_PING_JING = "平静";
    public static final String MEI_YAN_LV_JING_LENG_KU = "冷酷";
    public static final String MEI_YAN_LV_JING_LIAN_AI = "恋爱";


    /**
     * Only TIE_ZHI itself is a key of MH_MENUS; the four numbered TIE_ZHI labels have no ID map.
     */
    public static final String TIE_ZHI = "贴纸";
    public static final String TIE_ZHI_FLAG = "MHMenus_TieZhi";
    public static final String TIE_ZHI_1 = "基础贴纸";
    public static final String TIE_ZHI_2 = "高级贴纸";
    public static final String TIE_ZHI_3 = "基础面具";
    public static final String TIE_ZHI_4 = "高级面具";

    /**
     * TE_XIAO and TE_XIAO_FUNCTION share the same text, as do TE_XIAO_WU and TE_XIAO_HA_HA_JING_WU
     * further down.
     */
    public static final String TE_XIAO = "特效";
    public static final String TE_XIAO_FUNCTION = "特效";
    public static final String TE_XIAO_FLAG = "MHMenus_Special";
    public static final String TE_XIAO_SHAN_BAI = "闪白";
    public static final String TE_XIAO_DOU_DONG = "抖动";
    public static final String TE_XIAO_LING_HUN_CHU_QIAO = "灵魂出窍";
    public static final String TE_XIAO_MAO_CI = "毛刺";
    public static final String TE_XIAO_HUAN_JIAO = "幻觉";
    public static final String TE_XIAO_MA_SAI_KE_1 = "马赛克1";
    public static final String TE_XIAO_MA_SAI_KE_2 = "马赛克2";
    public static final String TE_XIAO_MA_SAI_KE_3 = "马赛克3";
    public static final String TE_XIAO_MA_SAI_KE_4 = "马赛克4";
    public static final String TE_XIAO_WU = "无";


    public static final String TE_XIAO_DONG_ZUO_FUNCTION = "动作";
    public static final String TE_XIAO_DONG_ZUO_YUAN_TU = "原图";
    public static final String TE_XIAO_DONG_ZUO_TAI_TOU = "抬头";
    public static final String TE_XIAO_DONG_ZUO_ZHANG_ZUI = "张嘴";
    public static final String TE_XIAO_DONG_ZUO_ZHA_YAN = "眨眼";

    /**
     * Holds the same text as HA_HA_JING_FUNCTION and is the MH_MENUS key for this group, while its
     * item labels use the TE_XIAO_HA_HA_JING prefix.
     */
    public static final String HA_HA_JING = "哈哈镜";
    public static final String HA_HA_JING_FUNCTION = "哈哈镜";
    public static final String HA_HA_JING_FLAG = "MHMenus_Haha";
    public static final String TE_XIAO_HA_HA_JING_WU = "无";
    public static final String TE_XIAO_HA_HA_JING_WAI_XING_REN = "外星人";
    public static final String TE_XIAO_HA_HA_JING_LI_LI_LIAN = "梨梨脸";
    public static final String TE_XIAO_HA_HA_JING_SHOU_SHOU_LIAN = "瘦瘦脸";
    public static final String TE_XIAO_HA_HA_JING_JING_XIANG_LIAN = "镜像脸";
    public static final String TE_XIAO_HA_HA_JING_PIAN_DUAN_LIAN = "片段脸";
    public static final String TE_XIAO_HA_HA_JING_SHUI_MIAN_DAO_YING = "水面倒影";
    public static final String TE_XIAO_HA_HA_JING_LUO_XUAN_JING_MIAN = "螺旋镜面";
    public static final String TE_XIAO_HA_HA_JING_YU_YAN_XIANG_JI = "鱼眼相机";
    public static final String TE_XIAO_HA_HA_JING_ZUO_YOU_JING_XIANG = "左右镜像";


    public static final String TE_XIAO_SHUI_YIN_FUNCTION = "水印";

    /**
     * Keys run in two ranges, 1000 to 1021 and 1101 to 1107, so an ID between them such as 1050 or
     * 1100 returns null. Double-brace initialization creates an anonymous HashMap subclass whose
     * instance initializer runs these puts once, during class initialization.
     */
    public static final HashMap<Integer, String> filterMap = new HashMap<Integer, String>() {
        {
            put(1000, MEI_YAN_LV_JING_YUAN_TU);
            put(1001, MEI_YAN_LV_JING_LANG_MAN);
            put(1002, MEI_YAN_LV_JING_QING_XIN);
            put(1003, MEI_YAN_LV_JING_WEI_MEI);
            put(1004, MEI_YAN_LV_JING_FEN_NEN);
            put(1005, MEI_YAN_LV_JING_HUAI_JIU);
            put(1006, MEI_YAN_LV_JING_LAN_DIAO);
            put(1007, MEI_YAN_LV_JING_QING_LIANG);
            put(1008, MEI_YAN_LV_JING_RI_XI);
            put(1009, MEI_YAN_LV_JING_CHENG_SHI);
            put(1010, MEI_YAN_LV_JING_CHU_LIAN);
            put(1011, MEI_YAN_LV_JING_CHU_XIN);
            put(1012, MEI_YAN_LV_JING_DAN_SE);
            put(1013, MEI_YAN_LV_JING_FAN_CHA_SE);
            put(1014, MEI_YAN_LV_JING_HU_PO);
            put(1015, MEI_YAN_LV_JING_MEI_WEI);
            put(1016, MEI_YAN_LV_JING_MI_TAO_FEN);
            put(1017, MEI_YAN_LV_JING_NAI_CHA);
            put(1018, MEI_YAN_LV_JING_PAI_LI_DE);
            put(1019, MEI_YAN_LV_JING_WU_TUO_BANG);
            put(1020, MEI_YAN_LV_JING_XI_YOU);
            put(1021, MEI_YAN_LV_JING_RI_ZA);

            put(1101, MEI_YAN_LV_JING_HEI_MAO);
            put(1102, MEI_YAN_LV_JING_HEI_BAI);
            put(1103, MEI_YAN_LV_JING_BU_LU_KE_LIN);
            put(1104, MEI_YAN_LV_JING_PING_JING);
            put(1105, MEI_YAN_LV_JING_LENG_KU);
            put(1106, MEI_YAN_LV_JING_KAI_WEN);
            put(1107, MEI_YAN_LV_JING_LIAN_AI);
        }
    };

    /**
     * Keys 0 to 9 have no gaps and cover all ten TE_XIAO item labels, so an ID of 10 or above
     * returns null. HashMap promises no iteration order, so code that lists these entries by ID
     * must sort the keys.
     */
    public static final HashMap<Integer, String> teXiaoMap = new HashMap<Integer, String>() {
        {
            put(0, TE_XIAO_WU);
            put(1, TE_XIAO_LING_HUN_CHU_QIAO);
            put(2, TE_XIAO_DOU_DONG);
            put(3, TE_XIAO_SHAN_BAI);
            put(4, TE_XIAO_MAO_CI);
            put(5, TE_XIAO_HUAN_JIAO);
            put(6, TE_XIAO_MA_SAI_KE_1);
            put(7, TE_XIAO_MA_SAI_KE_2);
            put(8, TE_XIAO_MA_SAI_KE_3);
            put(9, TE_XIAO_MA_SAI_KE_4);
        }
    };
    /**
     * Key 4 is absent, since the IDs run 0, 1, 2, 3, 5. A loop from 0 to size() - 1 therefore hits
     * null at 4 and never reaches the MEI_ZHUANG_YAN_XIAN entry at 5.
     */
    public static final HashMap<Integer, String> meiZhuangMap = new HashMap<Integer, String>() {
        {
            put(0, MEI_ZHUANG_YUAN_TU);
            put(1, MEI_ZHUANG_JIE_MAO);
            put(2, MEI_ZHUANG_CHUN_CAI);
            put(3, MEI_ZHUANG_SAI_HONG);
            put(5, MEI_ZHUANG_YAN_XIAN);
        }
    };
    public static final HashMap<Integer, String> dongZuoMap = new HashMap<Integer, String>() {
        {
            // ID 0 uses MEI_YAN_YUAN_TU, not TE_XIAO_DONG_ZUO_YUAN_TU; both hold the same text, so
            // an equals comparison gives the same result either way.
            put(0, MEI_YAN_YUAN_TU);
            put(1, TE_XIAO_DONG_ZUO_TAI_TOU);
            put(2, TE_XIAO_DONG_ZUO_ZHANG_ZUI);
            put(3, TE_XIAO_DONG_ZUO_ZHA_YAN);
        }
    };
    public static final HashMap<Integer, String> hahaMap = new HashMap<Integer, String>() {
        {
            put(0, TE_XIAO_HA_HA_JING_WU);
            put(1, TE_XIAO_HA_HA_JING_WAI_XING_REN);
            put(2, TE_XIAO_HA_HA_JING_LI_LI_LIAN);
            put(3, TE_XIAO_HA_HA_JING_SHOU_SHOU_LIAN);
            put(4, TE_XIAO_HA_HA_JING_JING_XIANG_LIAN);
            put(5, TE_XIAO_HA_HA_JING_PIAN_DUAN_LIAN);
            put(6, TE_XIAO_HA_HA_JING_SHUI_MIAN_DAO_YING);
            put(7, TE_XIAO_HA_HA_JING_LUO_XUAN_JING_MIAN);
            put(8, TE_XIAO_HA_HA_JING_YU_YAN_XIANG_JI);
            put(9, TE_XIAO_HA_HA_JING_ZUO_YOU_JING_XIANG);
        }
    };

    /**
     * Unlike the maps above, this field is not final, so it can be reassigned as well as filled;
     * it holds only the five entries put below until some caller changes it.
     */
    public static HashMap<String, String> MH_MENUS = new HashMap<>();

    static {
        // Runs after the MH_MENUS initializer because static initializers execute in textual
        // order. For example, get(TE_XIAO) returns TE_XIAO_FLAG, and get(TE_XIAO_FUNCTION) returns
        // it too because the texts are equal.
        MH_MENUS.put(TIE_ZHI, TIE_ZHI_FLAG);
        MH_MENUS.put(MEI_YAN, MEI_YAN_FLAG);
        MH_MENUS.put(MEI_ZHUANG, MEI_ZHUANG_FLAG);
        MH_MENUS.put(TE_XIAO, TE_XIAO_FLAG);
        MH_MENUS.put(HA_HA_JING, HA_HA_JING_FLAG);
    }
}
