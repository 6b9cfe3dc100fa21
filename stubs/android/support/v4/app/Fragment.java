// Stand-in for the Android support library's Fragment, written from this project's callers.
// Each Fragment rides on a framework android.app.Fragment (its Host), so that the framework's
// FragmentManager adds, shows, hides, replaces and removes it and drives its lifecycle; the Host
// hands every lifecycle call on to the Fragment.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    Host mHost;
    Bundle mArguments;
    boolean mUserVisibleHint = true;

    public Fragment() {
    }

    /** The framework fragment that carries this one, made on first use. */
    Host host() {
        if (mHost == null) {
            mHost = new Host();
            mHost.mTarget = this;
            Bundle b = new Bundle();
            b.putString(Host.CLASS, getClass().getName());
            b.putBundle(Host.ARGS, mArguments);
            mHost.setArguments(b);
        }
        return mHost;
    }

    static Fragment of(android.app.Fragment f) {
        return f instanceof Host ? ((Host) f).target() : null;
    }

    public void setArguments(Bundle args) {
        mArguments = args;
        if (mHost != null) mHost.getArguments().putBundle(Host.ARGS, args);
    }

    public Bundle getArguments() {
        return mArguments;
    }

    public FragmentActivity getActivity() {
        Activity a = mHost == null ? null : mHost.getActivity();
        return a instanceof FragmentActivity ? (FragmentActivity) a : null;
    }

    public Context getContext() {
        return mHost == null ? null : mHost.getContext();
    }

    public Resources getResources() {
        if (mHost == null) throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        return mHost.getResources();
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    public final String getString(int resId, Object... formatArgs) {
        return getResources().getString(resId, formatArgs);
    }

    public View getView() {
        return mHost == null ? null : mHost.getView();
    }

    public FragmentManager getFragmentManager() {
        android.app.FragmentManager fm = mHost == null ? null : mHost.getFragmentManager();
        return fm == null ? null : new FragmentManager(fm);
    }

    public FragmentManager getChildFragmentManager() {
        if (mHost == null) throw new IllegalStateException("Fragment " + this + " not attached");
        return new FragmentManager(mHost.getChildFragmentManager());
    }

    public final boolean isAdded() {
        return mHost != null && mHost.isAdded();
    }

    public final boolean isVisible() {
        return mHost != null && mHost.isVisible();
    }

    public final boolean isHidden() {
        return mHost != null && mHost.isHidden();
    }

    public final boolean isResumed() {
        return mHost != null && mHost.isResumed();
    }

    public final boolean isDetached() {
        return mHost != null && mHost.isDetached();
    }

    public final boolean isRemoving() {
        return mHost != null && mHost.isRemoving();
    }

    public final boolean isInLayout() {
        return mHost != null && mHost.isInLayout();
    }

    public final int getId() {
        return mHost == null ? 0 : mHost.getId();
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        mUserVisibleHint = isVisibleToUser;
    }

    public boolean getUserVisibleHint() {
        return mUserVisibleHint;
    }

    public void startActivity(Intent intent) {
        host().startActivity(intent);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        host().startActivityForResult(intent, requestCode);
    }

    // ---- lifecycle, called by the Host ----

    public void onAttach(Context context) {
        Activity a = mHost == null ? null : mHost.getActivity();
        if (a != null) onAttach(a);
    }

    public void onAttach(Activity activity) {
    }

    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onViewStateRestored(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onHiddenChanged(boolean hidden) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onLowMemory() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    /** The framework fragment that carries a support Fragment. */
    public static class Host extends android.app.Fragment {
        static final String CLASS = "android:support:fragment";
        static final String ARGS = "android:support:args";
        Fragment mTarget;

        public Host() {
        }

        Fragment target() {
            if (mTarget == null) { // made again by the framework when its state is restored
                Bundle b = getArguments();
                try {
                    mTarget = (Fragment) Class.forName(b.getString(CLASS)).getConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                mTarget.mArguments = b.getBundle(ARGS);
                mTarget.mHost = this;
            }
            return mTarget;
        }

        @Override public void onAttach(Context context) {
            super.onAttach(context);
            target().mHost = this;
            mTarget.onAttach(context);
        }

        @Override public void onInflate(Activity activity, AttributeSet attrs, Bundle state) {
            super.onInflate(activity, attrs, state);
            target().onInflate(activity, attrs, state);
        }

        @Override public void onCreate(Bundle state) {
            super.onCreate(state);
            target().onCreate(state);
        }

        @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            return target().onCreateView(inflater, container, state);
        }

        @Override public void onViewCreated(View view, Bundle state) {
            super.onViewCreated(view, state);
            target().onViewCreated(view, state);
        }

        @Override public void onActivityCreated(Bundle state) {
            super.onActivityCreated(state);
            target().onActivityCreated(state);
        }

        @Override public void onViewStateRestored(Bundle state) {
            super.onViewStateRestored(state);
            target().onViewStateRestored(state);
        }

        @Override public void onStart() {
            super.onStart();
            target().onStart();
        }

        @Override public void onResume() {
            super.onResume();
            target().onResume();
        }

        @Override public void onSaveInstanceState(Bundle out) {
            super.onSaveInstanceState(out);
            target().onSaveInstanceState(out);
        }

        @Override public void onHiddenChanged(boolean hidden) {
            super.onHiddenChanged(hidden);
            target().onHiddenChanged(hidden);
        }

        @Override public void onConfigurationChanged(Configuration c) {
            super.onConfigurationChanged(c);
            target().onConfigurationChanged(c);
        }

        @Override public void onLowMemory() {
            super.onLowMemory();
            target().onLowMemory();
        }

        @Override public void onPause() {
            super.onPause();
            target().onPause();
        }

        @Override public void onStop() {
            super.onStop();
            target().onStop();
        }

        @Override public void onDestroyView() {
            super.onDestroyView();
            target().onDestroyView();
        }

        @Override public void onDestroy() {
            super.onDestroy();
            target().onDestroy();
        }

        @Override public void onDetach() {
            super.onDetach();
            target().onDetach();
        }
    }
}
