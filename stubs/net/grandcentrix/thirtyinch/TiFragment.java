package net.grandcentrix.thirtyinch;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for ThirtyInch's TiFragment: creates its presenter in onCreate, attaches itself as the
 * view from onStart to onStop, and destroys the presenter with the fragment.
 */
public abstract class TiFragment<P extends TiPresenter<V>, V extends TiView> extends Fragment {

    private P presenter;

    public abstract P providePresenter();

    public final P getPresenter() {
        return presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = providePresenter();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onStart() {
        super.onStart();
        presenter.attachView((V) this);
    }

    @Override
    public void onStop() {
        presenter.detachView();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Runs on every onDestroy, a configuration change included, where ThirtyInch would keep
        // the presenter.
        presenter.destroy();
        super.onDestroy();
    }
}
