/*
 * Each call builds a new FileUtilsProxy and returns it as FileUtils.
 */
package com.selletix.jxtcloud.cache;

public class FileUtilsFactory {
    /**
     * 返回代理类
     */
    public static FileUtils getFileUtilsInstance() {
        return new FileUtilsProxy();
    }
}
