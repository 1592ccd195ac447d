/*
 * Shows the changelog list and the app's update status, both driven by a ChangelogViewModel.
 * onCreate inflates the layout, sets up the toolbar and the recycler, and then subscribes to the
 * view model's LiveData. The LiveData pushes item lists into the adapter and update states into
 * three status views, of which only one is shown at a time. Tapping the update button asks the
 * view model to start the update flow. When that flow returns with request code 1, the activity
 * asks for a fresh check. Views are looked up through a lazily filled id-to-view cache.
 */
package pl.tallatra.dailyassistant.changelog;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ViewIds;

import at.markushi.ui.CircleButton;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.HashMap;
import java.util.List;

import pl.tallatra.dailyassistant.R;
import pl.tallatra.dailyassistant.activity.BaseActivity;

public final class ChangelogActivity extends BaseActivity {

    /**
     * Assigned in observeViewModel. startUpdate and onActivityResult dereference it, so they
     * depend on onCreate having already run.
     */
    private ChangelogViewModel viewModel;
    private ChangelogAdapter changelogAdapter;

    /**
     * The recycler is found with findViewById directly rather than through the cache, so each use
     * is null-checked.
     */
    private final void setupRecycler() {
        changelogAdapter = new ChangelogAdapter(this);

        final RecyclerView changelogListRecycler = (RecyclerView) findViewById(R.id.changelog_list_recycler);
        if (changelogListRecycler != null) changelogListRecycler.setHasFixedSize(true);
        if (changelogListRecycler != null) changelogListRecycler.setAdapter(changelogAdapter);

        // Orientation 1 is DividerItemDecoration.VERTICAL, and the divider drawable is replaced
        // with a plain fill in the theme's divider color.
        final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, 1);
        dividerItemDecoration.setDrawable(new ColorDrawable(getDividerColor()));
        if (changelogListRecycler != null) changelogListRecycler.addItemDecoration(dividerItemDecoration);
    }

    /**
     * Static bridges that let the anonymous listeners below reach the private instance methods.
     */
    public static final void handleUpdateClick(ChangelogActivity receiver) {
        receiver.startUpdate();
    }

    public static final void handleChangelog(ChangelogActivity receiver, List it) {
        receiver.showChangelog(it);
    }

    public static final void handleUpdateState(ChangelogActivity receiver, ChangelogViewModel.UpdateState it) {
        receiver.showUpdateState(it);
    }

    /**
     * Hides all three status views first, then reveals the one that matches the state. CHECKING
     * and UPDATING share the progress indicator, while UP_TO_DATE and AVAILABLE each have their
     * own panel. Because every enum value is handled, exactly one view ends up visible.
     */
    private final void showUpdateState(ChangelogViewModel.UpdateState updateState) {
        final AVLoadingIndicatorView progress_bar = (AVLoadingIndicatorView) findCachedView(ViewIds.changelog_progress_bar);
        progress_bar.setVisibility(View.INVISIBLE);
        RelativeLayout version_up_to_date = (RelativeLayout) findCachedView(ViewIds.changelog_version_up_to_date);
        version_up_to_date.setVisibility(View.INVISIBLE);
        RelativeLayout new_version_available = (RelativeLayout) findCachedView(ViewIds.changelog_new_version_available);
        new_version_available.setVisibility(View.INVISIBLE);
        switch (updateState) {
            case CHECKING:
            case UPDATING: {
                progress_bar.setVisibility(View.VISIBLE);
                break;
            }
            case UP_TO_DATE: {
                version_up_to_date.setVisibility(View.VISIBLE);
                break;
            }
            case AVAILABLE: {
                new_version_available.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    private final void observeViewModel() {
        // Scoped to this activity, so the same view model instance survives configuration changes.
        viewModel = ViewModelProviders.of(this).get(ChangelogViewModel.class);

        viewModel.getUpdateState().observe(this, new Observer<ChangelogViewModel.UpdateState>() {
            @Override
            public final void onChanged(ChangelogViewModel.UpdateState it) {
                handleUpdateState(ChangelogActivity.this, it);
            }
        });

        viewModel.getChangelogItems().observe(ChangelogActivity.this, new Observer<List<ChangelogItem>>() {
            @Override
            public final void onChanged(List<ChangelogItem> it) {
                handleChangelog(ChangelogActivity.this, it);
            }
        });

        // Runs on every onCreate, including recreation, so the list is rebuilt and the update
        // check repeated each time the screen is created.
        viewModel.loadChangelogData(this);
    }

    private final void showChangelog(List<ChangelogItem> changelogList) {
        changelogAdapter.setItems(changelogList);
    }

    private final void startUpdate() {
        viewModel.startUpdate(this);
    }

    @Override
    protected void applyThemeColors() {
        super.applyThemeColors();
        if (isDarkTheme()) {
            final ImageView changelog_rocket = (ImageView) findCachedView(ViewIds.changelog_rocket);
            changelog_rocket.setColorFilter(getIconColor());
            final ImageView changelog_secure = (ImageView) findCachedView(ViewIds.changelog_secure);
            changelog_secure.setColorFilter(getIconColor());
        } else {
            final ImageView changelog_rocket = (ImageView) findCachedView(ViewIds.changelog_rocket);
            changelog_rocket.setColorFilter(getAccentColor());
            final ImageView changelog_secure = (ImageView) findCachedView(ViewIds.changelog_secure);
            changelog_secure.setColorFilter(getSecondaryColor());
        }
        final CircleButton changelog_update_button = (CircleButton) findCachedView(ViewIds.changelog_update_button);
        changelog_update_button.setColor(getAccentColor());
        final TextView change_log_update_available = (TextView) findCachedView(ViewIds.changelog_update_available);
        change_log_update_available.setTextColor(getTextColor());
    }

    /**
     * Maps view ids to views. A null lookup result is stored too, but since get then returns null,
     * the next call searches again.
     */
    private HashMap viewCache;

    public View findCachedView(int id) {
        if (viewCache == null) viewCache = new HashMap<>();

        View view = (View) viewCache.get(id);

        if (view == null) {
            View foundView = this.findViewById(id);
            viewCache.put(id, foundView);
            view = foundView;
        }

        return view;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the one used when the update flow is started.
        if (requestCode == 1) {
            // The check reruns whatever the resultCode, so after a cancelled or finished flow the
            // state reflects a fresh query instead of staying UPDATING.
            viewModel.checkForUpdate(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_changelog);
        final RecyclerView changelog_list_recycler = (RecyclerView) findCachedView(ViewIds.changelog_list_recycler);
        this.runSlideAnimation(changelog_list_recycler, BaseActivity.SlideDirection.FROM_LEFT);
        this.setSupportActionBar((Toolbar) findCachedView(ViewIds.toolbar));
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The adapter must exist before observeViewModel, because the list observer passes items
        // straight to it.
        this.setupRecycler();
        this.observeViewModel();
        ((CircleButton) findCachedView(ViewIds.changelog_update_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                handleUpdateClick(ChangelogActivity.this);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // item may be null, so the id is compared only when present. The home (up) button closes
        // the screen, and the item is still passed to the parent.
        Integer itemId = (item != null) ? item.getItemId() : null;
        if (itemId != null && itemId == android.R.id.home) this.finish();
        return super.onOptionsItemSelected(item);
    }
}
