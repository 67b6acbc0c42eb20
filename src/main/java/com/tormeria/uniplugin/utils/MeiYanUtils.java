/*
 * Holds the beauty-effect lookup data in static fields and turns names chosen by the user into the
 * numbers the effect code works with. initMeiYanData must run first. It fills the two name arrays,
 * the watermark list and the device level. Until then the getters return null and the index
 * lookups return 0. getFilterId needs no setup, because its names and ids are fixed in a switch.
 * The index lookups return a name's position in its array, so the array order is what callers
 * depend on.
 */
package com.tormeria.uniplugin.utils;

import android.content.Context;

import com.tormeria.beauty.R;
import com.tormeria.beauty.bean.WatermarkBean;
import com.tormeria.beautylibrary.utils.ThemisUtil;
import com.tormeria.uniplugin.log.L;

import java.util.ArrayList;
import java.util.List;

public class MeiYanUtils {

    private static final String TAG = MeiYanUtils.class.getName();

    /**
     * Index 0 of each array is "无", which is also what the index lookups fall back to. Reordering
     * the entries changes the index every caller receives.
     */
    private static String [] mSpeciallyNames;
    private static String [] mDistortionNames;
    private static List<WatermarkBean> mWatermarks;
    private static int mDeviceLevel;
    /**
     * 初始化美颜默认值
     */
    public static void initMeiYanData(Context context){
        mSpeciallyNames = new String[]{"无", "灵魂出窍", "抖动","闪白",  "毛刺", "幻觉", "马赛克", "圆形马赛克","三角马赛克", "六边马赛克"};
        mDistortionNames = new String[]{"无", "外星人", "梨梨脸", "瘦瘦脸", "镜像脸", "片段脸", "水面倒影", "螺旋镜面", "鱼眼相机","左右镜像"};
        //水印理集合
        mWatermarks = new ArrayList<>();
        // Each entry takes a label, a mipmap resource id (0 for the empty entry) and a number from
        // 2000 to 2004. Those numbers match what TXLiveUtils.getWatermarkPos returns for positions
        // 0 to 4.
        mWatermarks.add(new WatermarkBean("无",0,2000));
        mWatermarks.add(new WatermarkBean("水印1",R.mipmap.ic_water_res_0,2001));
        mWatermarks.add(new WatermarkBean("水印2",R.mipmap.ic_water_res_1,2002));
        mWatermarks.add(new WatermarkBean("水印3",R.mipmap.ic_water_res_2,2003));
        mWatermarks.add(new WatermarkBean("水印4",R.mipmap.ic_water_res_3,2004));
        //设备性能
        try {
            // If judging the level throws, the error is logged and mDeviceLevel keeps its earlier
            // value, which is 0 on the first call, so initialisation still completes.
            mDeviceLevel = ThemisUtil.judgeDeviceLevel(context);
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG,"judgeDeviceLevel error");
        }
    }

    /**
     * Returns the array itself, not a copy, so writes by a caller change what the index lookups
     * see. It is null before initMeiYanData.
     */
    public static String[] getSpeciallyNames(){
        return mSpeciallyNames;
    }

    public static String[] getDistortionNames(){
        return mDistortionNames;
    }

    public static List<WatermarkBean> getWatermarks(){
        return mWatermarks;
    }

    /**
     * Maps a filter name to its id through a fixed switch; for example "唯美" gives 1003. "无" and
     * every name not listed give 1000. A null name makes the string switch throw
     * NullPointerException.
     */
    public static int getFilterId(String filterName){
        int filterId;
        switch (filterName){
            case "无":
            default:
                filterId = 1000;
                break;
            case "唯美":
                filterId = 1003;
                break;
            case "粉嫩":
                filterId = 1004;
                break;
            case "清新":
                filterId = 1002;
                break;
            case "怀旧":
                filterId = 1005;
                break;
            case "清凉":
                filterId = 1006;
                break;
            case "蓝调":
                filterId = 1007;
                break;
            case "城市":
                filterId = 1009;
                break;
            case "日系":
                filterId = 1008;
                break;
            case "浪漫":
                filterId = 1001;
                break;
            case "初恋":
                filterId = 1010;
                break;
            case "琥珀":
                filterId = 1014;
                break;
            case "单色":
                filterId = 1012;
                break;
            case "反差色":
                filterId = 1013;
                break;
            case "拍立得":
                filterId = 1018;
                break;
            case "乌托邦":
                filterId = 1019;
                break;
            case "西柚":
                filterId = 1020;
                break;
            case "美味":
                filterId = 1015;
                break;
            case "蜜桃粉":
                filterId = 1016;
                break;
            case "初心":
                filterId = 1011;
                break;
            case "奶茶":
                filterId = 1017;
                break;
            case "日杂":
                filterId = 1021;
                break;
            case "平静":
                filterId = 1104;
                break;
            case "冷酷":
                filterId = 1105;
                break;
            case "黑猫":
                filterId = 1101;
                break;
            case "黑白":
                filterId = 1102;
                break;
            case "布鲁克林":
                filterId = 1103;
                break;
            case "凯文":
                filterId = 1106;
                break;
            case "恋爱":
                filterId = 1107;
                break;
        }
        return filterId;
    }
    //特效
    public static int getSpeciallyIndex(String name){
        // Starts at 0, so an unknown name, a null name (equals returns false) or a call before
        // initMeiYanData all resolve to the first entry. For example "抖动" returns 2.
        int index = 0;
        try {
            if(mSpeciallyNames != null) {
                for (int i = 0; i < mSpeciallyNames.length; i++) {
                    if (mSpeciallyNames[i].equals(name)) {
                        index = i;
                        break;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            L.e(TAG,"getSpeciallyIndex: "+e.getMessage());
        }
        return index;
    }
    //哈哈镜
    public static int getDistortionIndex(String name){
        // Same search as getSpeciallyIndex over the other array: the first match wins and anything
        // unmatched returns 0. For example "镜像脸" returns 4.
        int index = 0;
        try {
            if(mDistortionNames != null) {
                for (int i = 0; i < mDistortionNames.length; i++) {
                    if (mDistortionNames[i].equals(name)) {
                        index = i;
                        break;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            L.e(TAG,"getDistortionIndex: "+e.getMessage());
        }
        return index;
    }

}
