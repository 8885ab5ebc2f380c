/*
 * Holds intro-page settings in a lazily created singleton: the image resources and the normal and
 * selected indicator-dot resources.
 */
package com.obnonia.wealth.intro;

/**
 * 引导页配置：图片与指示点。
 */
public class IntroManager {
    private static IntroManager instance;

    /**
     * Starts as an empty array rather than null. setImages stores the varargs array exactly as
     * given.
     */
    private int[] images = new int[0];
    private int normalPointRes;
    private int selectedPointRes;

    public static IntroManager getInstance() {
        if (instance == null) {
            instance = new IntroManager();
        }
        return instance;
    }

    public void setImages(int... images) {
        this.images = images;
    }

    public void setNormalPointRes(int res) {
        normalPointRes = res;
    }

    public void setSelectedPointRes(int res) {
        selectedPointRes = res;
    }
}
