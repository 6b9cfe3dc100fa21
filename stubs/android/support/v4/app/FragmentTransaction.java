// Stand-in for the Android support library's FragmentTransaction, written from this project's
// callers: each step is handed to a framework FragmentTransaction with the Fragments' Hosts.
package android.support.v4.app;

public class FragmentTransaction {
    private final android.app.FragmentTransaction mTx;

    FragmentTransaction(android.app.FragmentTransaction tx) {
        mTx = tx;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        mTx.add(containerViewId, fragment.host());
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        mTx.replace(containerViewId, fragment.host());
        return this;
    }

    public FragmentTransaction remove(Fragment fragment) {
        mTx.remove(fragment.host());
        return this;
    }

    public FragmentTransaction hide(Fragment fragment) {
        mTx.hide(fragment.host());
        return this;
    }

    public FragmentTransaction show(Fragment fragment) {
        mTx.show(fragment.host());
        return this;
    }

    public FragmentTransaction detach(Fragment fragment) {
        mTx.detach(fragment.host());
        return this;
    }

    public int commitAllowingStateLoss() {
        return mTx.commitAllowingStateLoss();
    }
}
