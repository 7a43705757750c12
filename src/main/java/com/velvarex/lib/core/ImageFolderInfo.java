package com.velvarex.lib.core;

/**
 * 相册文件夹信息：封面图片路径、文件夹名、图片数量。
 */
public class ImageFolderInfo {
    /** 文件夹中一张图片的路径，作封面 */
    public String path;
    /** 文件夹名 */
    public String fileName;
    /** 图片数量 */
    public int pisNum;
}
