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

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        mTx.add(containerViewId, fragment.host(), tag);
        return this;
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        mTx.add(fragment.host(), tag);
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        mTx.replace(containerViewId, fragment.host());
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        mTx.replace(containerViewId, fragment.host(), tag);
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

    public FragmentTransaction attach(Fragment fragment) {
        mTx.attach(fragment.host());
        return this;
    }

    public FragmentTransaction addToBackStack(String name) {
        mTx.addToBackStack(name);
        return this;
    }

    public FragmentTransaction setCustomAnimations(int enter, int exit) {
        mTx.setCustomAnimations(enter, exit);
        return this;
    }

    public int commit() {
        return mTx.commit();
    }

    public int commitAllowingStateLoss() {
        return mTx.commitAllowingStateLoss();
    }
}
