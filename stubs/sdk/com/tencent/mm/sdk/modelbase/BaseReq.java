// Stand-in for the WeChat open SDK (not available; WeChat is not installed here): only the members this app calls.
package com.tencent.mm.sdk.modelbase;

/**
 * A request to the WeChat app.
 */
public abstract class BaseReq {
}
