/*
 * Previews one image: previewMedia puts the entries and the chosen index into the intent, and
 * onCreate loads that entry's URL into an ImageView that fills the screen, using Glide.
 */
package cn.brimetec.chat.kit.mm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one of the images handed in, the one at the given index.
 */
public class MMPreviewActivity extends AppCompatActivity {

    public static void previewMedia(Context context, List<MediaEntry> entries, int current) {
        Intent intent = new Intent(context, MMPreviewActivity.class);
        // The entries are copied into an ArrayList because putExtra needs a Serializable and an
        // arbitrary List need not be one; MediaEntry is itself Serializable.
        intent.putExtra("entries", new ArrayList<>(entries));
        intent.putExtra("current", current);
        context.startActivity(intent);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<MediaEntry> entries = (List<MediaEntry>) getIntent().getSerializableExtra("entries");
        ImageView imageView = new ImageView(this);
        setContentView(imageView);
        // A missing index defaults to 0, the first entry; the index must lie within the list.
        Glide.with(this).load(entries.get(getIntent().getIntExtra("current", 0)).getMediaUrl()).into(imageView);
    }
}
