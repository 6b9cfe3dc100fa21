// Stand-in for the Android support library's FragmentManager, written from this project's callers:
// a view of the framework's FragmentManager in terms of support Fragments.
package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    final android.app.FragmentManager mFm;

    FragmentManager(android.app.FragmentManager fm) {
        mFm = fm;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(mFm.beginTransaction());
    }

    public Fragment findFragmentById(int id) {
        return Fragment.of(mFm.findFragmentById(id));
    }

    public boolean executePendingTransactions() {
        return mFm.executePendingTransactions();
    }

    public List<Fragment> getFragments() {
        List<Fragment> list = new ArrayList<>();
        for (android.app.Fragment f : mFm.getFragments()) {
            Fragment s = Fragment.of(f);
            if (s != null) list.add(s);
        }
        return list;
    }

}
