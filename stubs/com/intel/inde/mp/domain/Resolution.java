// Stand-in for Intel INDE Media Pack's com.intel.inde.mp.domain.Resolution (minified: a() = width, b() = height).
package com.intel.inde.mp.domain;

public class Resolution {
    private final int width;
    private final int height;

    public Resolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int a() {
        return width;
    }

    public int b() {
        return height;
    }
}
