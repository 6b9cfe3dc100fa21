/*
 * Listener interface that reports upload progress as an int and signals when the upload has
 * finished.
 */
package com.ralvador.lottery.util.upload;

public interface Callback
{
    void onUpload(int progress);
    
    void onFinished();
}
