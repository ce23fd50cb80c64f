/*
 * Holds one grid cell's four child views; GridAdapter stores it as the cell's tag.
 */
package picker;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public final class ViewHolder {
    public ImageView image;
    public TextView title;
    public ImageView overlay;
    public CheckBox checkBox;
}
