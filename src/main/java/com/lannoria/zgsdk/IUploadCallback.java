/*
 * Reports an upload's error with code and message, its progress, and its typed result.
 */
package com.lannoria.zgsdk;

import com.lannoria.upload.ZGUploadErrorCode;

public interface IUploadCallback<E> {
    void onError(ZGUploadErrorCode errorCode, String msg);
    void onProgress(int progress);
    void onFinished(E callback);
}
