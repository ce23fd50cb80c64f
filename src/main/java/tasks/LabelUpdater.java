package tasks;

import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;

import picker.FileCallback;

/**
 * The photo viewer's FileCallback: shows the selected photo's name and loads it into the large
 * image.
 */
public final class LabelUpdater implements FileCallback {
    public final TextView label;
    public final int kind;
    public final ImageView image;

    public LabelUpdater(TextView label, int kind, ImageView image) {
        this.label = label;
        this.kind = kind;
        this.image = image;
    }

    @Override
    public void onFileReady(String name, File file, int position) {
        label.setText(name);
        Glide.with(image).load(Uri.fromFile(file)).into(image);
    }
}
