// Stand-in for the Android support library's OnApplyWindowInsetsListener, written from this
// project's callers.
package android.support.v4.view;

import android.view.View;

public interface OnApplyWindowInsetsListener {
    WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets);
}
