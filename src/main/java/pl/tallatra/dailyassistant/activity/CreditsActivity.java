package pl.tallatra.dailyassistant.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ViewIds;
import pl.tallatra.dailyassistant.R;

/** Lists the libraries that the app uses, each with its author and a button to its page. */
public final class CreditsActivity extends BaseActivity {

    /** Name, author, address. */
    private static final String[][] LIBRARIES = {
            {"Sugar ORM", "Satya Narayan", "https://github.com/chennaione/sugar"},
            {"ThirtyInch", "grandcentrix", "https://github.com/grandcentrix/ThirtyInch"},
            {"Glide", "Bump Technologies", "https://github.com/bumptech/glide"},
            {"Toasty", "GrenderG", "https://github.com/GrenderG/Toasty"},
            {"ViewAnimator", "Florent Champigny", "https://github.com/florent37/ViewAnimator"},
            {"CircleButton", "Markus Hi", "https://github.com/markushi/android-circlebutton"},
            {"AVLoadingIndicatorView", "Jack Wang", "https://github.com/81813780/AVLoadingIndicatorView"},
            {"FreeDrawView", "Riccardo Moro", "https://github.com/RiccardoMoro/FreeDrawView"},
            {"CircularSeekBar", "tankery", "https://github.com/tankery/CircularSeekBar"},
            {"ColorPicker", "Jared Rummler", "https://github.com/jaredrummler/ColorPicker"},
            {"MaterialSpinner", "Jared Rummler", "https://github.com/jaredrummler/MaterialSpinner"},
            {"MaterialDateTimePicker", "Wouter Dullaert", "https://github.com/wdullaer/MaterialDateTimePicker"},
            {"SlideToAct", "Nicola Corti", "https://github.com/cortinico/slidetoact"},
            {"NumberPicker", "ShawnLin013", "https://github.com/ShawnLin013/NumberPicker"},
            {"CameraView", "Otalia Studios", "https://github.com/natario1/CameraView"},
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credits);
        RecyclerView list = findViewById(ViewIds.credits_list_recycler);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.credits_list_row, parent, false);
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                String[] library = LIBRARIES[position];
                TextView name = holder.itemView.findViewById(ViewIds.credits_list_name);
                TextView author = holder.itemView.findViewById(ViewIds.credits_list_author);
                name.setText(library[0]);
                name.setTextColor(getTextColor());
                author.setText(library[1]);
                author.setTextColor(getSecondaryColor());
                holder.itemView.findViewById(ViewIds.credits_list_url_button).setOnClickListener(view ->
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(library[2]))));
            }

            @Override
            public int getItemCount() {
                return LIBRARIES.length;
            }
        });
    }
}
