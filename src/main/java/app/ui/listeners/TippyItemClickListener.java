/*
 * List item handler on MainActivity for a tapped row. It plays a fade-in on the row and calls
 * MainActivity.onRetrySms. It then opens TippyActivity for the device at that position, identified
 * by its MAC address.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;

import com.galvavel.antiabandon.model.Tippy;
import com.galvavel.antiabandon.ui.MainActivity;
import com.galvavel.antiabandon.ui.TippyActivity;

import java.util.List;

public class TippyItemClickListener implements AdapterView.OnItemClickListener {
    public final MainActivity mainActivity;
    public final List tippyList;

    public TippyItemClickListener(MainActivity activity, List tippyList) {
        mainActivity = activity;
        this.tippyList = tippyList;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Alpha goes from 0.3 to 1.0 over 4000 ms, so the row brightens slowly from faint.
        Animation fbtClick = new AlphaAnimation(0.3F, 1.0F);
        fbtClick.setDuration(4000L);
        view.startAnimation(fbtClick);
        mainActivity.onRetrySms();
        Intent intent = new Intent(MainActivity.getHostActivity(mainActivity), TippyActivity.class);
        // position must be a valid index into the tippyList given at construction; the raw List
        // element is cast to Tippy.
        intent.putExtra("extra.mac_address", ((Tippy) tippyList.get(position)).getMac_address());
        mainActivity.startActivity(intent);
    }
}
