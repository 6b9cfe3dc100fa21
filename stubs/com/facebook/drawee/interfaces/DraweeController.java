// Stand-in for Fresco's DraweeController, written from this project's callers.
package com.facebook.drawee.interfaces;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.view.SimpleDraweeView;

public interface DraweeController {
    /** Starts showing this controller's image in the view. */
    void onAttach(SimpleDraweeView view);

    /** Leaves the view: the listener hears nothing more. */
    void onDetach();

    /** The shown image when it is animated, else null. */
    Animatable getAnimatable();
}
