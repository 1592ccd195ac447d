package pl.tallatra.dailyassistant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import app.resources.ViewIds;
import pl.tallatra.dailyassistant.R;

/** Shows the text that recommends the app; a tap hands it to the system's share sheet. */
public final class ShareActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        findViewById(ViewIds.share_main_container).setOnClickListener(view -> {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, ((TextView) findViewById(ViewIds.share_text)).getText().toString());
            startActivity(Intent.createChooser(send, getString(R.string.main_nav_share)));
        });
    }

    @Override
    protected void applyThemeColors() {
        super.applyThemeColors();
        ((TextView) findViewById(ViewIds.share_text)).setTextColor(getTextColor());
    }
}
