// Stand-in for Flutter's ViewUtils (Flutter is not served): tests a view against view classes.
package io.flutter.util;

import android.view.View;

public final class ViewUtils {
    public interface ViewVisitor {
        boolean run(View view);
    }

    /** True when the view is an instance of one of the classes. */
    public static boolean b(Class<?>[] classes, View view) {
        for (Class<?> c : classes) {
            if (c.isInstance(view)) {
                return true;
            }
        }
        return false;
    }
}
