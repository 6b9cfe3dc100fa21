/*
 * What an UploadPresenter needs from its screen: three getters supply the upload inputs, and three
 * callbacks receive progress, error and response.
 */
package com.ralvador.lottery.ui.base.create;

import com.ralvador.lottery.entity.ErrorEntity;

import java.util.List;
import java.util.Map;

public interface UploadView {

    void onUploadProgress(int progress);

    void onUploadError(ErrorEntity error);

    void onUploadResponse(String response);

    Map<String, String> getRequestParams();

    List<String> getPicturePaths();


    String getUrl();

}
