/*
 * Holds a video's basic properties as a plain serializable bean. TrimFragment passes it through
 * its argument Bundle with putSerializable and uses its duration as the seek bar's upper bound and
 * as the default end time.
 */
package com.nordetix.videocut.model;

import java.io.Serializable;

/**
 * 视频的基础信息
 */
public class VideoInfo implements Serializable {
    private int duration; //视频总时长

    private float rotation;//旋转角度

    private int width;

    private int height;

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
