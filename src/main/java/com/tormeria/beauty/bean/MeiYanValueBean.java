/*
 * Plain holder of the 16 beauty values, each read and written through one getter and one setter.
 * Setters store what they are given without clamping, so the 0..100 range is kept by callers.
 * MhDataManager keeps one instance as the current beauty values and pushes all its fields to the
 * renderer; MeiYanOneKeyBean fills a new one from a preset.
 */
package com.tormeria.beauty.bean;

/**
 * The 16 beauty values, each 0..100. A new bean holds the origin values the components reset to
 * (setBeautyOrigin/setShapeOrigin): the skin values, big eyes and the two face slimmers at 0,
 * brightness and the two-way shape values at their middle, 50.
 */
public class MeiYanValueBean {

    /**
     * The six fields without an initializer (meiBai, moPi, hongRun, daYan, shouLian, xueLian)
     * start at Java's default 0; they are the ones a one-key preset sets.
     */
    private int meiBai;
    private int moPi;
    private int hongRun;
    /**
     * The ten fields set to 50 stay at 50 in a one-key bean, since calculateValue writes only the
     * other six.
     */
    private int liangDu = 50;
    private int daYan;
    private int meiMao = 50;
    private int yanJu = 50;
    private int yanJiao = 50;
    private int shouLian;
    private int zuiXing = 50;
    private int shouBi = 50;
    private int xiaBa = 50;
    private int eTou = 50;
    private int changBi = 50;
    private int xueLian;
    private int kaiYanJiao = 50;

    public int getMeiBai() {
        return meiBai;
    }

    /**
     * Each setter replaces the value as given; e.g. MeiYanOneKeyBean writes Math.round(60 * 0.5) =
     * 30 here for half strength.
     */
    public void setMeiBai(int meiBai) {
        this.meiBai = meiBai;
    }

    public int getMoPi() {
        return moPi;
    }

    public void setMoPi(int moPi) {
        this.moPi = moPi;
    }

    public int getHongRun() {
        return hongRun;
    }

    public void setHongRun(int hongRun) {
        this.hongRun = hongRun;
    }

    public int getLiangDu() {
        return liangDu;
    }

    public void setLiangDu(int liangDu) {
        this.liangDu = liangDu;
    }

    public int getDaYan() {
        return daYan;
    }

    public void setDaYan(int daYan) {
        this.daYan = daYan;
    }

    public int getMeiMao() {
        return meiMao;
    }

    public void setMeiMao(int meiMao) {
        this.meiMao = meiMao;
    }

    public int getYanJu() {
        return yanJu;
    }

    public void setYanJu(int yanJu) {
        this.yanJu = yanJu;
    }

    public int getYanJiao() {
        return yanJiao;
    }

    public void setYanJiao(int yanJiao) {
        this.yanJiao = yanJiao;
    }

    public int getShouLian() {
        return shouLian;
    }

    public void setShouLian(int shouLian) {
        this.shouLian = shouLian;
    }

    public int getZuiXing() {
        return zuiXing;
    }

    public void setZuiXing(int zuiXing) {
        this.zuiXing = zuiXing;
    }

    public int getShouBi() {
        return shouBi;
    }

    public void setShouBi(int shouBi) {
        this.shouBi = shouBi;
    }

    public int getXiaBa() {
        return xiaBa;
    }

    public void setXiaBa(int xiaBa) {
        this.xiaBa = xiaBa;
    }

    public int getETou() {
        return eTou;
    }

    public void setETou(int eTou) {
        this.eTou = eTou;
    }

    public int getChangBi() {
        return changBi;
    }

    public void setChangBi(int changBi) {
        this.changBi = changBi;
    }

    public int getXueLian() {
        return xueLian;
    }

    public void setXueLian(int xueLian) {
        this.xueLian = xueLian;
    }

    public int getKaiYanJiao() {
        return kaiYanJiao;
    }

    public void setKaiYanJiao(int kaiYanJiao) {
        this.kaiYanJiao = kaiYanJiao;
    }
}
