/*
 * Appends debug and info entries as UTF-8 to one log file, with a lock so entries from different
 * threads do not interleave. The constructor opens the file in append mode and takes its current
 * length as the byte count. Each write adds to that count, and once the count reaches MaxFileSize
 * the file is renamed to a .bak copy and a new empty file takes its place. dispose closes the
 * stream; after that, writes fail and are only recorded through Config.setLastError.
 */
package com.selletix.jxtcloud.abase.base;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 日志类
 * 默认最大日志为10M，超过后转为历史文件，防止日志一直增大。
 *
 */
public class LogWriter {
    private String FilePath = null;
    private File fileIt = null;
    private ReentrantLock lockObj = null;
    public String logFilePath = null;
    private int thisFileSize = 0;
    /**
     * 10 * 1024 * 1024 = 10485760 bytes; the check runs before each write, so a file can grow past
     * this by one entry.
     */
    public int MaxFileSize = 10 * 1024 * 1024;
    public String DebugFormat = "_DEBUG in %s:\r\n%s\r\n\r\n";
    public String InfoFormat = "_Info in %s:\r\n%s\r\n\r\n";

    private FileOutputStream fileWriter;

    public LogWriter(String xlogFilePath) throws Exception {
        lockObj = new ReentrantLock();
        this.logFilePath = xlogFilePath;
        String filePath = Function.converToLocalpPath(xlogFilePath);
        FilePath = filePath;
        fileIt = new File(filePath);
        if (fileIt.exists() == false)
            fileIt.createNewFile();
        // Existing content counts toward the limit, so a reopened log that already holds
        // MaxFileSize bytes rotates on its next write.
        thisFileSize = (int) fileIt.length();
        fileWriter = new FileOutputStream(fileIt, true);
    }

    public void setMaxFileSize(int maxFileSize) {
        MaxFileSize = maxFileSize;
    }

    protected void dispose(boolean disposing) throws Exception {
        if (fileWriter != null) {
            try {
                fileWriter.close();
                fileWriter = null;
            } catch (Exception e) {
                Config.throwException(e, 0);
            }
        }
    }

    public void dispose() {
        try {
            dispose(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void finalize() throws Exception {
        dispose(false);
    }

    public void debug(String where, Object what) {
        write_mod(1, where, what);
    }

    public void Info(String where, Object what) {
        write_mod(2, where, what);
    }

    /**
     * mod 1 picks DebugFormat and any other value picks InfoFormat; where and what fill the two %s
     * slots, what through its string form, and the text from Function.getNowString(2) goes in
     * front.
     */
    private void write_mod(int mod, String where, Object what) {
        lockObj.lock();
        try {
            String nowStr = Function.getNowString(2);
            String temStr = null;
            if (mod == 1) {
                temStr = String.format(DebugFormat, where, what);
            } else {
                temStr = String.format(InfoFormat, where, what);
            }
            writeString(nowStr + temStr);
            fileWriter.flush();
        } catch (Exception ex) {
            // Failures are recorded instead of thrown, so a logging error does not reach the
            // caller.
            Config.setLastError(ex.toString());
        } finally {
            lockObj.unlock();
        }
    }

    private void writeString(String str) throws Exception {
        if (thisFileSize >= MaxFileSize) {
            // The backup name is the log path followed by Function.getNowString(1) and .bak; the
            // old stream is flushed and closed before the rename.
            String bakFilePath = FilePath + Function.getNowString(1) + ".bak";
            fileWriter.flush();
            fileWriter.close();
            fileIt.renameTo(new File(bakFilePath));
            fileIt = new File(FilePath);
            if (fileIt.exists())
                fileIt.delete();
            fileIt.createNewFile();

            fileWriter = new FileOutputStream(fileIt, true);
            thisFileSize = 0;
        }
        byte[] temp = StringHelp.toBytes(str, "utf-8");
        fileWriter.write(temp, 0, temp.length);
        // Counts encoded bytes, not characters, so multibyte text moves the size toward the limit
        // faster.
        thisFileSize = thisFileSize + temp.length;
    }
}
