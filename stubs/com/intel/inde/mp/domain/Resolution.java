// Stand-in for Intel INDE Media Pack's com.intel.inde.mp.domain.Resolution.
package com.intel.inde.mp.domain;

public class Resolution {
    private final int width;
    private final int height;

    public Resolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }
}
