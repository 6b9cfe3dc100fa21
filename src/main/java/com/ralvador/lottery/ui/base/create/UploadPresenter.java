/*
 * Connects an UploadView to an ImageUploader. upload() reads the request params, picture paths and
 * URL from the view at the moment it is called, and hands them to the uploader. The uploader's
 * progress, error and response callbacks are passed straight back to the same view. cancel() acts
 * on the single uploader created in the constructor.
 */
package com.ralvador.lottery.ui.base.create;

import android.content.Context;

import com.ralvador.lottery.entity.ErrorEntity;
import com.ralvador.lottery.util.upload.ImageUploader;

public class UploadPresenter {

    private UploadView view;


    private Context context;

    private ImageUploader uploader;

    public UploadPresenter(Context context, UploadView view) {
        this.context = context;
        this.view = view;

        this.uploader = new ImageUploader();
    }


    /**
     * Each call reads the view's getters again, so the upload reflects the view's current params
     * and pictures.
     */
    public void upload() {

        uploader.upload(context, new ImageUploader.UploadListener() {
            @Override
            public void onProgress(int percent) {
                view.onUploadProgress(percent);
            }

            @Override
            public void onError(ErrorEntity error) {
                view.onUploadError(error);
            }

            @Override
            public void onResponse(String response) {
                view.onUploadResponse(response);
            }
        }, view.getRequestParams(), view.getPicturePaths(), view.getUrl());
    }




    public void cancel() {
        uploader.cancel();
    }



}
