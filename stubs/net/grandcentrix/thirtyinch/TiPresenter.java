package net.grandcentrix.thirtyinch;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for ThirtyInch's TiPresenter: holds its view between attachView and detachView, and
 * runs the subclass hooks.
 */
public abstract class TiPresenter<V extends TiView> {

    private V view;

    /**
     * No lifecycle checks here, while ThirtyInch's presenter throws when a view is attached after
     * destroy.
     */
    public final void attachView(V view) {
        this.view = view;
        onAttachView(view);
    }

    public final void detachView() {
        onDetachView();
        this.view = null;
    }

    public final void destroy() {
        onDestroy();
    }

    protected void onAttachView(V view) {
    }

    protected void onDetachView() {
    }

    protected void onDestroy() {
    }

    public V getView() {
        return view;
    }

    /** Runs the action on the main thread: at once when called there, else posted to it. */
    public void runOnUiThread(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            new Handler(Looper.getMainLooper()).post(action);
        }
    }
}
