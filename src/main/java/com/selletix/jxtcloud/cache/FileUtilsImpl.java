/*
 * Implements the FileUtils operations with java.io and java.nio on external storage and the app's
 * assets. Every method that creates a file first calls mkdirs, which fails unless external storage
 * is mounted and, when asked, also creates a .nomedia folder inside the target directory. File
 * paths are built by plain string concatenation, so directory arguments must end with a separator.
 * Checked I/O failures are caught and printed, then reported as false, null, zero or an empty
 * string instead of being thrown. saveObject2File alone writes on its own thread, so it returns
 * before the file exists.
 */
package com.selletix.jxtcloud.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.nio.channels.FileChannel;

public class FileUtilsImpl implements FileUtils {
    @Override
    public void saveObject2File(final Object object, final String path) {
        if (object == null || TextUtils.isEmpty(path)) {
            return;
        }
        // Keeps everything up to and including the last separator, so /a/b/c.dat gives /a/b/. A
        // path with no separator gives an empty directory, which mkdirs refuses, and nothing is
        // saved.
        String dir = path.substring(0,
                path.lastIndexOf(File.separator) + 1);// 文件目录
        // With nomedia true this also creates dir/.nomedia/. If that fails, or storage is
        // unmounted, the object is silently dropped.
        if (mkdirs(dir, true)) {
            // The write happens on a new thread, so a readObjectFromFile made right after this
            // call may find no file or a partly written one.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 打开文件输出流
                    FileOutputStream fos = null;
                    ObjectOutputStream oos = null;
                    boolean written = false;
                    try {
                        fos = new FileOutputStream(new File(path));
                        // 创建序列化对象输出流
                        oos = new ObjectOutputStream(fos);
                        oos.writeObject(object);
                        oos.flush();
                        written = true;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            // Closing the ObjectOutputStream also closes the FileOutputStream
                            // under it, so fos is closed directly only when the object stream was
                            // never created.
                            if (oos != null) {
                                oos.close();
                            } else if (fos != null) {
                                fos.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            written = false;
                        }
                        // A write or close failure deletes the file, so no truncated object stays
                        // behind. If the file never opened, there is nothing to remove.
                        if (!written && fos != null) {
                            new File(path).delete();
                        }
                    }
                }
            }).start();

        }

    }

    /**
     * 从文件中读取序列化的对象
     *
     * @param path 文件路径
     * @return object
     */
    @Override
    public Object readObjectFromFile(String path) {
        Object object = null;
        if (TextUtils.isEmpty(path)) {
            return object;
        }
        File file = new File(path);
        if (!file.exists()) {
            return object;
        }
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = new FileInputStream(file);
            ois = new ObjectInputStream(fis);
        } catch (StreamCorruptedException e1) {
            e1.printStackTrace();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        // If the stream header could not be read, only the file stream is open; it is closed here
        // before returning null.
        if (ois == null) {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return object;
        }
        try {
            // Any read failure, including a class that is missing from this app, leaves object
            // null. So null covers an empty path, a missing file and an unreadable one alike.
            object = ois.readObject();
        } catch (OptionalDataException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                ois.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return object;
    }

    /**
     * 在sd卡创建文件夹
     *
     * @param strpath 路径
     */
    @Override
    public boolean mkdirs(String strpath, boolean nomedia) {
        // External storage must be mounted; otherwise no directory is made and false is returned,
        // even for a path on internal storage.
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);// 判断sd卡是否存在
        boolean isSucceed = false;
        if (!sdCardExist || TextUtils.isEmpty(strpath)) {
            return isSucceed;
        }
        // 创建.nomedia文件,使相册不可见
        if (nomedia)
            strpath += ".nomedia" + File.separator;
        // When nomedia is set, strpath now ends in .nomedia/, so the caller's path needs a
        // trailing separator: /sdcard/x/ becomes /sdcard/x/.nomedia/, but /sdcard/x becomes
        // /sdcard/x.nomedia/.
        File sd = new File(strpath);
        // A directory that already exists counts as success. Otherwise File.mkdirs also creates
        // missing parents, so the parent directory exists whenever this returns true.
        isSucceed = true;
        if (!sd.exists()) {
            isSucceed = sd.mkdirs();
        }

        return isSucceed;
    }


    /**
     * 删除文件或文件夹(递归删除)
     *
     * @param strpath 路径
     */
    @Override
    public boolean deleteFiles(String strpath) {
        if (TextUtils.isEmpty(strpath)) {
            return false;
        }
        File file = new File(strpath);
        return deleteFiles(file);
    }

    /**
     * 删除文件或文件夹(递归删除),返回删除文件总大小(字节)
     *
     * @param strpath 路径
     * @return 删除文件总大小(字节)
     */
    @Override
    public long deleteFilesReturnSize(String strpath) {
        if (TextUtils.isEmpty(strpath)) {
            return 0;
        }
        File file = new File(strpath);
        return deleteFilesReturnSize(file);
    }


    /**
     * 删除文件或文件夹(递归删除)
     *
     * @param file
     */
    private boolean deleteFiles(File file) {
        if (file == null) {
            return false;
        } else {
            if (file.isDirectory()) {
                File[] childs = file.listFiles();
                // The walk stops at the first child that cannot be deleted and returns false,
                // leaving that child and the rest in place. The directory itself is removed only
                // after all of its children are gone.
                for (int i = 0; i < childs.length; i++) {
                    if (childs[i].isDirectory()) {
                        if (!deleteFiles(childs[i])) {
                            return false;
                        }
                    } else {
                        if (!childs[i].delete()) {
                            return false;
                        }
                    }
                }
                return file.delete();
            } else {
                // A plain file, or a path that does not exist, ends here; File.delete returns
                // false in the missing case.
                return file.delete();
            }
        }
    }


    /**
     * 删除文件或文件夹(递归删除),返回删除文件总大小(字节)
     *
     * @param file
     * @return 删除文件总大小(字节)
     */
    private long deleteFilesReturnSize(File file) {
        long size = 0;
        if (file == null) {
            return size;
        } else {
            // In this branch only files are deleted; the directory and its subdirectories stay
            // behind, emptied.
            if (file.isDirectory()) {
                File[] childs = file.listFiles();
                for (int i = 0; i < childs.length; i++) {
                    if (childs[i].isDirectory()) {
                        size += deleteFilesReturnSize(childs[i]);
                    } else {
                        // The length is read before deleting because a deleted file reports 0, and
                        // it is counted only when delete succeeds. With files of 100 and 50 bytes
                        // where the second cannot be deleted, the result is 100.
                        long filesize = childs[i].length();
                        if (childs[i].delete()) {
                            size += filesize;
                        }
                    }
                }
            } else {
                long filesize = file.length();
                if (file.delete()) {
                    size += filesize;
                }
            }
        }
        return size;
    }

    /**
     * 判断文件是否存在
     *
     * @param strpath 路径
     */
    @Override
    public boolean fileIsExists(String strpath) {
        if (TextUtils.isEmpty(strpath)) {
            return false;
        }
        File f = new File(strpath);
        return f.exists();
    }


    /**
     * 重命名
     *
     * @param strpath 路径
     * @param oldname 原名称
     * @param newname 新名称
     */
    @Override
    public boolean renameFile(String strpath, String oldname, String newname) {
        if (TextUtils.isEmpty(strpath) || TextUtils.isEmpty(oldname)
                || TextUtils.isEmpty(newname)) {
            return false;
        }
        // 新的文件名和以前文件名不同时,才有必要进行重命名
        if (!oldname.equals(newname)) {
            // Names are appended directly, so strpath must end with a separator; for example
            // /sdcard/x/ and a.jpg give /sdcard/x/a.jpg.
            File oldfile = new File(strpath + oldname);
            File newfile = new File(strpath + newname);
            // 若在该目录下已经有一个文件和新文件名相同，则不允许重命名
            if (oldfile.exists() && !newfile.exists()) {
                return oldfile.renameTo(newfile);
            }
        }
        // Reached when the names are equal, the source is missing or the target already exists.
        return false;
    }


    /**
     * 获取文件或文件夹(递归)大小(字节)
     *
     * @param strpath
     * @return 文件大小(字节)
     */
    @Override
    public long getFileSize(String strpath) {
        if (TextUtils.isEmpty(strpath)) {
            return 0;
        }
        File file = new File(strpath);
        return getFileSize(file);
    }


    /**
     * 获取文件或文件夹(递归)大小(字节)
     *
     * @param file
     * @return 文件大小(字节)
     */
    @Override
    public long getFileSize(File file) {
        long size = 0;
        // listFiles returns null for a plain file or a missing path, which then falls to
        // file.length() and gives 0 when the path is missing. An empty directory yields an empty
        // array and so a size of 0. A null File throws NullPointerException here.
        File flist[] = file.listFiles();
        if (flist != null) {
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    // A directory's size is the sum of its files' lengths, found recursively. For
                    // example, a folder holding files of 10 and 20 bytes plus a subfolder with 5
                    // bytes gives 35.
                    size = size + getFileSize(flist[i]);
                } else {
                    size = size + flist[i].length();
                }
            }
        } else {
            size = file.length();
        }
        return size;
    }


    /**
     * 保存文件-byte[]
     *
     * @param data
     * @param filepath     路径
     * @param saveFileName 文件名
     */
    @Override
    public void saveFileData2jpg(byte[] data, String filepath,
                                 String saveFileName) {
        if (data == null || TextUtils.isEmpty(filepath)
                || TextUtils.isEmpty(saveFileName)) {
            return;
        }
        // filepath must end with a separator, since both the .nomedia folder and the file name are
        // appended to it directly.
        if (mkdirs(filepath, true)) {
            File imageFile = new File(filepath + saveFileName);
            FileOutputStream outStream = null;
            try {
                outStream = new FileOutputStream(imageFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (outStream != null) {
                try {
                    // The bytes are written exactly as given. A failure to open or write is only
                    // printed, and the method gives the caller no sign of it.
                    outStream.write(data);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        outStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * 保存文件-bitmap
     *
     * @param bitmap
     * @param strFilePath  路径
     * @param saveFileName 文件名
     */
    @Override
    public boolean saveBitmap2jpg(Bitmap bitmap, String strFilePath,
                                  String saveFileName) {
        if (bitmap == null || TextUtils.isEmpty(strFilePath)
                || TextUtils.isEmpty(saveFileName)) {
            return false;
        }
        boolean isSuccess = false;
        if (mkdirs(strFilePath, true)) {
            File f = new File(strFilePath + saveFileName);
            try {
                // A failed createNewFile is ignored because the FileOutputStream below also
                // creates the file.
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            FileOutputStream fOut = null;
            try {
                fOut = new FileOutputStream(f);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (fOut == null) {
                return false;
            }
            // The result reflects only compress, at JPEG quality 100. A later flush or close error
            // is printed but does not change it.
            isSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                    fOut);// 把位图输出到指定的文件中
            try {
                fOut.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return isSuccess;
    }


    /**
     * 复制文件到指定的目录
     *
     * @param source 源文件(绝对路径)
     * @param target 目标文件(绝对路径)
     * @return 是否保存成功
     */
    @Override
    public boolean copyFile(String source, String target, boolean visible) {
        String dir = target.substring(0,
                target.lastIndexOf(File.separator) + 1);// 文件目录
        // When visible is false, the .nomedia folder is created too. A target with no separator
        // yields an empty directory, so mkdirs fails and false is returned without copying.
        if (mkdirs(dir, !visible)) {
            FileInputStream inputStream = null;
            FileOutputStream outputStream = null;
            FileChannel in = null;
            FileChannel out = null;
            try {
                inputStream = new FileInputStream(source);
                outputStream = new FileOutputStream(target);
                in = inputStream.getChannel();
                out = outputStream.getChannel();
                // The channels copy the source from offset 0 through its size at the time of the
                // call. The true return still passes through finally, which closes all four
                // resources.
                in.transferTo(0, in.size(), out);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (inputStream != null) inputStream.close();
                    if (in != null) in.close();
                    if (outputStream != null) outputStream.close();
                    if (out != null) out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }


    /**
     * 读取assets的文件
     *
     * @param fileName 文件名称
     * @param encode   读取编码
     */
    @Override
    public String readAssetFile(Context context, String fileName, String encode) {
        String result = "";
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName); // 打开assets中的文件
            int len = in.available(); // 获取长度
            // available() only sizes the first buffer. Keeping at least one byte lets read make
            // progress when available() reports 0; a zero-length buffer would make read return 0
            // forever and never reach -1.
            byte[] buf = new byte[Math.max(len, 1)]; // 创建字节数组
            ByteArrayOutputStream bos = new ByteArrayOutputStream(len);
            int n;
            while ((n = in.read(buf)) != -1) { // 读取字节数组
                bos.write(buf, 0, n);
            }
            // An unknown encoding name throws here and, like a missing asset, leaves the result as
            // the empty string.
            result = new String(bos.toByteArray(), encode);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 保存文件到指定的目录
     *
     * @param sourceFile, 源文件
     * @param target,     目标文件
     */
    @Override
    public boolean saveFile(File sourceFile, String target, boolean visible) {
        String dir = target.substring(0,
                target.lastIndexOf(File.separator) + 1);// 文件目录
        // Same steps as copyFile, except that the source is given as a File instead of a path
        // string.
        if (mkdirs(dir, !visible)) {
            FileInputStream inputStream = null;
            FileOutputStream outputStream = null;
            FileChannel in = null;
            FileChannel out = null;
            try {
                inputStream = new FileInputStream(sourceFile);
                outputStream = new FileOutputStream(target);
                in = inputStream.getChannel();
                out = outputStream.getChannel();
                in.transferTo(0, in.size(), out);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (inputStream != null) inputStream.close();
                    if (in != null) in.close();
                    if (outputStream != null) outputStream.close();
                    if (out != null) out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
}
