/*
 * Stand-in for the data binding runtime's ViewDataBinding (not served by any registry): the base of
 * the app's binding classes, holding the root view of the bound layout.
 */
package android.databinding;

import android.view.View;

public abstract class ViewDataBinding {

    private final View mRoot;

    /**
     * Takes only the root view, whereas the real class's constructor also takes a binding
     * component and a local field count.
     */
    protected ViewDataBinding(View root) {
        mRoot = root;
    }

    public View getRoot() {
        return mRoot;
    }
}
