/*
 * Receives the progress and result of one request, all on the request's worker thread.
 */
package com.talvetix.shuashua.frameworkbase.net.http;

public interface IHttpListener {

    public void onResult(int action, Response response);

    public void onProgress(boolean inProgress);
}
