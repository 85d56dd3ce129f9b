/*
 * Declares POST and GET calls that either return an HttpEntity or deliver it through an
 * HttpCallback.
 */
package com.rennefen.jiuta.http;

public interface HttpInterface {

    HttpEntity doPostSync(HttpEntity httpEntity);
    void doPostAsync(HttpEntity httpEntity,HttpCallback httpCallback);

    HttpEntity doGetSync(HttpEntity httpEntity);
    void doGetAsync(HttpEntity httpEntity,HttpCallback httpCallback);
}
