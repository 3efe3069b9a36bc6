package com.welvelix.thvideoplayer.model;

/**
 * Names do not describe size; read the comment above each constant.
 */
public enum VideoDimensionMode {
    //原始尺寸
    Small,
    //填充整个父容器，会拉伸视频
    Medium,
    //等比放大，裁剪多余部分
    Large
}
