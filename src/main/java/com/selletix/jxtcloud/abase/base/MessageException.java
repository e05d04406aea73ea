/*
 * Checked exception carrying an integer code, a message and an optional attached object;
 * getMessage returns the stored message because none is passed to the superclass.
 */
package com.selletix.jxtcloud.abase.base;

public class MessageException extends Exception {

    private static final long serialVersionUID = 1L;

    //服务停止异常信息
    public static final int ExceptionCode_Stop = 101;

    public int TheCode = 0;
    public String TheMsg = null;
    public Object TheObject = null;

    public MessageException(int code, String str) {
        TheCode = code;
        TheMsg = str;
    }

    public void setDataObject(Object obj) {
        TheObject = obj;
    }

    public String getMessage() {
        return TheMsg;
    }
}
