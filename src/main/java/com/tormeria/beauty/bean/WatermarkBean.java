package com.tormeria.beauty.bean;

/**
 * One watermark choice: its label, its image resource (0 for none) and its position id.
 */
public class WatermarkBean {

    private String name;
    private int res;
    private int pos;

    public WatermarkBean(String name, int res, int pos) {
        this.name = name;
        this.res = res;
        this.pos = pos;
    }

    public String getName() {
        return name;
    }

    public int getRes() {
        return res;
    }

    public int getPos() {
        return pos;
    }
}
