/*
 * Contract for a screen that uploads a form: it supplies the target URL, request parameters and
 * picture file paths, and then receives the response, an error, or progress updates.
 */
package com.ralvador.lottery.ui.base.create;

import com.ralvador.lottery.entity.ErrorEntity;
import com.ralvador.lottery.mvp.activity.IActivityUI;

import java.util.List;
import java.util.Map;

public interface ICreateActivityUI extends IActivityUI {
    String getUrl();
    Map<String, String> getRequestParams();
    List<String> getPicturePaths();
    void onUploadResponse(String response);
    void onUploadError(ErrorEntity error);
    void onUploadProgress(int progress);
}
