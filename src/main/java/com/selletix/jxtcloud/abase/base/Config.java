/*
 * Holds process-wide error and logging state in static fields: the latest error text, a rethrow
 * switch, an optional log writer, a debug flag and an application root folder. Package code
 * reports problems through setLastError and throwException, and callers read the text back with
 * getLastError. Logging, and rethrowing for flag 0, only take effect after catchExceptionSet has
 * run.
 */
package com.selletix.jxtcloud.abase.base;

import java.io.File;

public class Config {
    public static boolean IsDebugMode = false;
    private static boolean ThrowOutException = false;
    /**
     * Stays null until catchExceptionSet opens a writer, and every logging branch is skipped while
     * it is null.
     */
    private static LogWriter LogingReconder =null;
    static void setLastError(String message)
    {
        // Clears the shared buffer in place, so only the most recent message is kept.
        LastErrorBuffer.delete(0, LastErrorBuffer.length());
        LastErrorBuffer.append(message);
    }
    static void setLastError(Exception ex,int flag){
        LastErrorBuffer.delete(0, LastErrorBuffer.length());
        LastErrorBuffer.append(ex.getMessage());
        if(flag==1)
            if(LogingReconder!=null){
                LogingReconder.debug("LogReconder", ex.getMessage());
            }
    }
    static void throwException(Exception ex,int flag) throws Exception
    {
        System.out.println("\r\n");
        System.out.println("ThrowException"+ex.getLocalizedMessage());
        ex.printStackTrace();
        setLastError(ex.getMessage());
        // Flag 1 always rethrows, and flag 0 rethrows only when ThrowOutException is on; every
        // other case just logs. The message is printed and stored first, so getLastError reflects
        // it either way.
        if(flag==1||(flag==0&&ThrowOutException))
        {
            throw ex;
        }
        else
        {
            if(LogingReconder!=null)
            {
                LogingReconder.debug("LogReconder", ex.getMessage());
            }
        }
    }
    static void throwException(String ex,int flag) throws Exception
    {
        throwException(new Exception(ex), flag);
    }

    public static String getLineBreak(){
        return  System.getProperty("line.separator");
    }
    private static StringBuilder LastErrorBuffer=new StringBuilder(1024);

    public static  String getLastError()
    {
        return  LastErrorBuffer.toString();
    }
    public static void catchExceptionSet(boolean IsThrowOut,String logFilePath){
        ThrowOutException = IsThrowOut;
        if(logFilePath!=null) {
            try {
                // If the writer fails to open, logging stays off and the reason is stored. A null
                // path keeps any earlier writer.
                LogingReconder = new LogWriter(logFilePath);
            }catch (Exception ex){
                LogingReconder=null;
                setLastError(ex.getMessage());
            }
        }

    }

    public static void setIsDebugMode(boolean xDebug){
        IsDebugMode = xDebug;
    }

    public static void addLogInfo(String logStr){
        if(LogingReconder!=null)
            LogingReconder.Info("hdz.base.loginfo",logStr);
    }
    private static String _AppRoot=null;
    public static void setAppRoot(String path){
        _AppRoot =path;
        // The path must not be null. A trailing separator is added once, so on a '/' system
        // "/data/app" becomes "/data/app/".
        if(!path.endsWith(File.separator))
        _AppRoot =_AppRoot +File.separator;
    }
    public static String getAppRoot(){
        String  myPath;
        // Without setAppRoot, falls back to the working directory plus a separator.
        if(_AppRoot!=null)
            myPath = _AppRoot;
        else
            myPath = System.getProperty("user.dir") + File.separator;
        return  myPath;
    }
}
