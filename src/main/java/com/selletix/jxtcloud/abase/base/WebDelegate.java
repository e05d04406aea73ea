/*
 * Callback pair reporting an HttpRequest's failure or its completion.
 */
package com.selletix.jxtcloud.abase.base;

public interface WebDelegate {


    public void webRequestDidFail(HttpRequest request) ;
    public void webRequestDidFinish(HttpRequest request);
}
