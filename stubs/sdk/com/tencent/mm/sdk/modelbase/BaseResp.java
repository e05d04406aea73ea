// Stand-in for the WeChat open SDK (not available; WeChat is not installed here): only the members this app calls.
package com.tencent.mm.sdk.modelbase;

/**
 * An answer from the WeChat app: errCode 0 = done, -1 = error, -2 = cancelled by the user.
 */
public abstract class BaseResp {
    public int errCode;

    /** The request kind it answers (5 = pay). */
    public abstract int getType();
}
