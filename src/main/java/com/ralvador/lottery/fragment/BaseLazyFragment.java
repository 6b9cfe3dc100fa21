/*
 * Base for fragments that defer loading until they are shown in a pager. setUserVisibleHint
 * records visibility in isVisible and calls onVisible or onInvisible; on the first visible call
 * only, it runs lazyLoad and then clears isFirst.
 */
package com.ralvador.lottery.fragment;

/**
 * 实现懒加载的Fragment
 */
public abstract class BaseLazyFragment extends BaseFragment {
	protected boolean isVisible;
	protected boolean isPrepared;
	protected boolean isFirst = true;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (getUserVisibleHint()) {
			isVisible = true;
			onVisible();
			if (isFirst) {
				lazyLoad();
				isFirst = false;
			}
		} else {
			isVisible = false;
			onInvisible();
		}
	}

	/**
	 * 用户可见时执行的操作
	 */
	protected void onVisible() {
	};

	/**
	 * 用户不可见执行的操作
	 */
	protected void onInvisible() {
	}

	/**
	 * 首次对用户可见的时候去真正的加载数据
	 */
	protected abstract void lazyLoad();
}
