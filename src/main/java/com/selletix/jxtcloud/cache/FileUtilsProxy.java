/*
 * Implements FileUtils by passing every call straight to one FileUtilsImpl created in the
 * constructor, so callers depend only on the interface while all file work runs in that delegate:
 * object serialization, directory and file management, JPEG saving, copying and asset reading. No
 * checks, logic or state of its own sit between caller and delegate, so results, side effects and
 * thrown exceptions are exactly those of FileUtilsImpl.
 */
package com.selletix.jxtcloud.cache;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class FileUtilsProxy implements FileUtils {
    /**
     * The only delegate, created once for each proxy; to change the implementation behind every
     * method, only this field and the constructor need to change.
     */
    private FileUtils fileUtils;
    public FileUtilsProxy() {
        fileUtils = new FileUtilsImpl();
    }
    public void saveObject2File(final Object object, final String path) {
        fileUtils.saveObject2File(object, path);
    }
    public Object readObjectFromFile(final String path) {
        return fileUtils.readObjectFromFile(path);
    }
    public boolean mkdirs(final String path, final boolean nomedia) {
        return fileUtils.mkdirs(path, nomedia);
    }
    public boolean deleteFiles(final String path) {
        return fileUtils.deleteFiles(path);
    }
    public boolean fileIsExists(final String path) {
        return fileUtils.fileIsExists(path);
    }
    public boolean renameFile(final String path, final String oldname, final String newname) {
        return fileUtils.renameFile(path, oldname, newname);
    }
    public long getFileSize(final String path) {
        return fileUtils.getFileSize(path);
    }
    public long getFileSize(final File file) {
        return fileUtils.getFileSize(file);
    }
    /**
     * Returns nothing, unlike saveBitmap2jpg, so a caller of this proxy cannot learn whether the
     * byte data was written.
     */
    public void saveFileData2jpg(final byte data[], final String savePath, final String saveFileName) {
        fileUtils.saveFileData2jpg(data, savePath, saveFileName);
    }
    public boolean saveBitmap2jpg(final Bitmap mBitmap, final String savePath, final String saveFileName) {
        return fileUtils.saveBitmap2jpg(mBitmap, savePath, saveFileName);
    }
    public long deleteFilesReturnSize(final String path) {
        return fileUtils.deleteFilesReturnSize(path);
    }
    public boolean copyFile(final String sourceFilePath, final String targetFilePath, final boolean visible) {
        return fileUtils.copyFile(sourceFilePath, targetFilePath, visible);
    }
    public String readAssetFile(final Context context, final String file, final String code) {
        return fileUtils.readAssetFile(context, file, code);
    }
    public boolean saveFile(final File sourceFile, final String targetFilePath, final boolean visible) {
        return fileUtils.saveFile(sourceFile, targetFilePath, visible);
    }
}
