/*
 * Serializable bundle of a picture's size, crop and aspect options together with its source and
 * save paths, passed around as one value and holding no logic.
 */
package com.quavedex.entity;

import java.io.Serializable;

public class PicSizeEntity implements Serializable{
    public boolean mode_exact; // 设置宽高为固定值
    public boolean need_crop; // 需要剪裁
    public boolean fixedAspectRatio; // 比例固定

    public int aspectX; // 比例X
    public int aspectY; // 比例Y
    public int width; // 宽度
    public int height; // 高度
    public double clipRatio;

    public String savePath; // 保存路径
    public String sourcePath;
    public String name;

    public int number;
}
