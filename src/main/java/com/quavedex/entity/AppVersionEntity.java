package com.quavedex.entity;

import java.io.Serializable;

/**
 * app版本信息
 */
public class AppVersionEntity implements Serializable {
    /** 是否有新版本 */
    public boolean status;
    /** 更新说明（HTML） */
    public String desc;
    /** 安装包下载地址 */
    public String url;
}
