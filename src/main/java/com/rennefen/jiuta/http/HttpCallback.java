/*
 * Reports an HttpEntity result through separate success and failure callbacks.
 */
package com.rennefen.jiuta.http;

import java.io.IOException;

public interface HttpCallback {

     void onSuccess(HttpEntity httpEntity) throws IOException;

     void onFailure(HttpEntity httpEntity) throws IOException;
}
