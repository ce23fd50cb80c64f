/*
 * Shows one of two grids at a time based on the checked radio button. The rbtnPhoto id shows
 * gridTwo and hides gridOne. Any other id, including a cleared group, shows gridOne and hides
 * gridTwo.
 */
package picker;

import android.view.View;
import android.widget.RadioGroup;

import com.elvadex.colorear.R;
import com.elvadex.colorear.view.GridView;

import app.netvideo.Logger;

public final class GridSwitchListener implements RadioGroup.OnCheckedChangeListener {
    public final GridView gridOne;
    public final GridView gridTwo;

    public GridSwitchListener(GridView gridA, GridView gridB) {
        gridOne = gridA;
        gridTwo = gridB;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int id) {
        Logger.info("md", "onCheckedChanged::::" + id);

        if (id == R.id.rbtnPhoto) {
            gridOne.setVisibility(View.INVISIBLE);
            gridTwo.setVisibility(View.VISIBLE);
        } else {
            gridTwo.setVisibility(View.INVISIBLE);
            gridOne.setVisibility(View.VISIBLE);
        }
    }
}
