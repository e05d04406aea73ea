package com.selletix.jxtcloud.cache;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public interface FileUtils {
    void saveObject2File(final Object object, final String path);

    /**
     * 从文件中读取序列化的对象
     *
     * @param path 文件路径
     * @return object
     */
    Object readObjectFromFile(String path);

    /**
     * 在sd卡创建文件夹
     *
     * @param strpath  路径
     * @param nomedia  是否在路径下再创建.nomedia文件夹
     */
    boolean mkdirs(String strpath, boolean nomedia);

    /**
     * 删除文件或文件夹(递归删除)
     *
     * @param strpath 路径
     */
    boolean deleteFiles(String strpath);

    /**
     * 删除文件或文件夹(递归删除),返回删除文件总大小(字节)
     *
     * @param strpath 路径
     * @return 删除文件总大小(字节)
     */
    long deleteFilesReturnSize(String strpath);

    /**
     * 判断文件是否存在
     *
     * @param strpath 路径
     */
    boolean fileIsExists(String strpath);


    /**
     * 重命名
     *
     * @param strpath 路径
     * @param oldname 原名称
     * @param newname 新名称
     */
    boolean renameFile(String strpath, String oldname, String newname);


    /**
     * 获取文件或文件夹(递归)大小(字节)
     *
     * @param strpath
     * @return 文件大小(字节)
     */
    long getFileSize(String strpath);


    /**
     * 获取文件或文件夹(递归)大小(字节)
     *
     * @param file
     * @return 文件大小(字节)
     */
    long getFileSize(File file);


    /**
     * 保存文件-byte[]
     *
     * @param data
     * @param filepath     路径
     * @param saveFileName 文件名
     */
    void saveFileData2jpg(byte[] data, String filepath, String saveFileName);

    /**
     * 保存文件-bitmap
     *
     * @param bitmap
     * @param strFilePath  路径
     * @param saveFileName 文件名
     */
    boolean saveBitmap2jpg(Bitmap bitmap, String strFilePath,
                           String saveFileName);


    /**
     * 复制文件到指定的目录
     *
     * @param source 源文件(绝对路径)
     * @param target 目标文件(绝对路径)
     * @return 是否保存成功
     */
    boolean copyFile(String source, String target, boolean visible);


    /**
     * 读取assets的文件
     *
     * @param fileName 文件名称
     * @param encode   读取编码
     */
    String readAssetFile(Context context, String fileName, String encode);

    /**
     * 保存文件到指定的目录
     *
     * @param sourceFile, 源文件
     * @param targetFile, 目标文件
     */
    boolean saveFile(File sourceFile, String targetFile, boolean visible);
}
