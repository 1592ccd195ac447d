package net.grandcentrix.thirtyinch;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for ThirtyInch's TiActivity: creates its presenter in onCreate, attaches itself as the
 * view from onStart to onStop, and destroys the presenter when the activity finishes.
 */
public abstract class TiActivity<P extends TiPresenter<V>, V extends TiView> extends AppCompatActivity {

    private P presenter;

    public abstract P providePresenter();

    public final P getPresenter() {
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every onCreate, so a configuration change builds a new presenter, where
        // ThirtyInch keeps the old one.
        presenter = providePresenter();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onStart() {
        super.onStart();
        presenter.attachView((V) this);
    }

    @Override
    protected void onStop() {
        presenter.detachView();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (isFinishing()) {
            presenter.destroy();
        }
        super.onDestroy();
    }
}
