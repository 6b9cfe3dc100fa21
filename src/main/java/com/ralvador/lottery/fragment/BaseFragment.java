/*
 * Base class for fragments that logs each lifecycle step under the subclass's simple name and ties
 * Volley requests to a tag, so they are cancelled in onDestroy. The tag comes from initRequestTag
 * during onCreate and defaults to the full class name. A first-show flag is set in onCreateView
 * and cleared in onDestroyView, so onShow calls onFirstShow at most once per created view. All
 * instances share one static Handler made on first attach.
 */
package com.ralvador.lottery.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.util.LogUtil;

public abstract class BaseFragment extends Fragment{
    String TAG = getClass().getSimpleName();

	/**
	 * Static, so one Handler serves every BaseFragment. The no-argument constructor binds it to
	 * the looper of the thread running the first onAttach, normally the main thread.
	 */
	static Handler mMainHandler;
    String mRequestTag;
    /**
     * True between onCreateView and the first onShow. Subclasses that override onCreateView
     * without calling super never set it.
     */
    private boolean isFirstShow = false;

	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogUtil.logDebug(TAG, "onAttach");
        if(null == mMainHandler) 
            mMainHandler = new Handler();
    }
	

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Computed once here, before any view exists, so an override of initRequestTag cannot
        // depend on the view.
        mRequestTag = initRequestTag();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isFirstShow = true;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.logDebug(TAG, "onActivityCreated");
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.logDebug(TAG, "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.logDebug(TAG, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.logDebug(TAG, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.logDebug(TAG, "onStop");
    }

    @Override
    public void onDestroyView() {
        isFirstShow = false;
        super.onDestroyView();
        LogUtil.logDebug(TAG, "onDestroyView");
    }

	@Override
	public void onDestroy()
	{
		super.onDestroy();
        LogUtil.logDebug(TAG, "onDestroy");
        // Cancels requests queued with this fragment's own tag. Requests added with another tag
        // through addRequest(request, tag) stay queued unless cancelRequests(tag) is called.
        if(!TextUtils.isEmpty(mRequestTag)){
            BaseApplication.getInstance().cancelAll(mRequestTag);
        }
	}

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtil.logDebug(TAG, "onDetach");
    }
	@Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtil.logDebug(TAG, "onSaveInstanceState");
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        LogUtil.logDebug(TAG, "onViewStateRestored");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.logDebug(TAG, "onHiddenChanged");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        LogUtil.logDebug(TAG, "onLowMemory");
    }

    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(activity, attrs, savedInstanceState);
        LogUtil.logDebug(TAG, "onInflate");
    }

    /**
     * Only the first call after a new view runs onFirstShow. Example: onCreateView, onShow, onShow
     * runs it once; after onDestroyView and a new onCreateView it runs again.
     */
    public void onShow(){
        if (isFirstShow){
            onFirstShow();
        }
        isFirstShow = false;
    }

    public void onFirstShow(){}

    public void handleMessage(Message msg){}

    public void addRequest(Request request) {
        BaseApplication.getInstance().addToRequestQueue(request, mRequestTag);
    }

    public void addRequest(Request request, String requestTag) {
        BaseApplication.getInstance().addToRequestQueue(request, requestTag);
    }

    public void cancelRequests(){
        cancelRequests(mRequestTag);
    }

    /**
     * An empty or null tag is skipped, so nothing is cancelled.
     */
    public void cancelRequests(String requestTag){
        if(!TextUtils.isEmpty(requestTag)){
            BaseApplication.getInstance().cancelAll(requestTag);
        }
    }

    public String initRequestTag(){
        return getRequestTag();
    }

    /**
     * The full class name is shared by all instances of a class, so cancelling by it stops the
     * requests of every live instance of that class.
     */
    public String getRequestTag() {
        return getClass().getName();
    }
    
    /**
     * Appends the current time in milliseconds to make a per-instance tag; two calls in the same
     * millisecond return the same tag.
     */
    public String getUniqueRequestTag(){
        return getClass().getName()+System.currentTimeMillis();
    }
    
}
