/*
 * Builds list rows for Tippy items, each with a name, a battery icon and a round avatar, and
 * reuses row views through a holder stored in each view's tag. The battery icon is shown only for
 * a tippy whose level has been read and whose status is one of the two seat child states. The
 * avatar arrives as Base64 text and is decoded to a bitmap and circle-cropped. When it is absent
 * or cannot be decoded, the row falls back to a grey background.
 */
package app.ui.dialog;

import app.animation.AppPreferences;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvavel.antiabandon.R;
import com.galvavel.antiabandon.model.ConstantManager;
import com.galvavel.antiabandon.model.Tippy;

import java.util.List;

public class TippyAdapter extends ArrayAdapter<Tippy> {

    /**
     * The last item bound by getView, overwritten on every call, so it holds only the row most
     * recently drawn.
     */
    public Tippy tippy;

    /**
     * The holder of the row most recently bound, replaced on each getView call.
     */
    public TippyViewHolder viewHolder;

    public TippyAdapter(Context context, int resource, List<Tippy> objects) {
        super(context, resource, objects);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Context context = getContext();
        // A new row is inflated and its views are looked up once, while a recycled row carries its
        // holder in the tag.
        if (convertView == null) {

            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_tippy_item, parent, false);

            viewHolder = new TippyViewHolder();

            viewHolder.nameText = convertView.findViewById(R.id.listTippyItem_txt_name);
            viewHolder.avatarImage = convertView.findViewById(R.id.listTippyItem_avatar);
            viewHolder.batteryIcon = convertView.findViewById(R.id.listTippyItem_battery_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TippyViewHolder) convertView.getTag();
        }

        tippy = getItem(position);

        if (tippy != null) {
            viewHolder.nameText.setText(tippy.getName());

            // check if battery
            if (tippy.getBatteryLevel() != Tippy.BATTERY_LEVEL_NOT_READ && (tippy.getStatus() == Tippy.STATUS_SEAT_CHILD_ON || tippy.getStatus() == Tippy.STATUS_SEAT_CHILD_OFF)) {
                viewHolder.batteryIcon.setVisibility(View.VISIBLE);
                // A level equal to the critical level already gets the red alert icon, and only
                // strictly higher levels get the grey full icon.
                if (tippy.getBatteryLevel() > ConstantManager.CRITIC_BATTERY_LEVEL) {
                    viewHolder.batteryIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_battery_full_grey_24dp));
                } else {
                    viewHolder.batteryIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_battery_alert_red500_24dp));
                }
            } else {
                viewHolder.batteryIcon.setVisibility(View.GONE);
            }

            // A recycled row first gets back the look of a new one, so a tippy without a usable
            // avatar does not show the previous tippy's.
            viewHolder.avatarImage.setImageDrawable(null);
            viewHolder.avatarImage.setBackgroundColor(context.getResources().getColor(R.color.grey_500));
            if (tippy.getAvatar() != null) {
                String encodedImage = tippy.getAvatar();
                // "not_set" marks a tippy with no avatar. Base64.decode throws
                // IllegalArgumentException on malformed input, and an undecodable image leaves the
                // view empty.
                if (!encodedImage.equals("not_set")) {
                    byte[] blob = Base64.decode(encodedImage, Base64.DEFAULT);

                    Bitmap bitmap = BitmapFactory.decodeByteArray(blob, 0, blob.length);
                    if (bitmap != null) {
                        viewHolder.avatarImage.setImageBitmap(AppPreferences.circleCrop(bitmap));
                        // The grey background stays only when no bitmap was set.
                        viewHolder.avatarImage.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
            }
        }


        return convertView;
    }

    /**
     * Caches the three child views of a row, so getView skips findViewById on recycled rows.
     */
    private static class TippyViewHolder {

        public ImageView avatarImage;
        public ImageView batteryIcon;

        public TextView nameText;

    }
}
