/*
 * Row click handler for the telephone list. It asks the adapter to select the number at the
 * holder's current position, read when the click happens rather than when the row was bound.
 */
package app.ui.dialog;

import android.view.View;

public class TelephoneItemClickListener implements View.OnClickListener {
    public final TelephoneAdapter telephoneAdapter;
    public final TelephoneAdapter.TelephoneViewHolder holder;

    public TelephoneItemClickListener(TelephoneAdapter adapter, TelephoneAdapter.TelephoneViewHolder viewHolder) {
        this.telephoneAdapter = adapter;
        this.holder = viewHolder;
    }

    @Override
    public void onClick(View view) {
        TelephoneAdapter.selectNumber(this.telephoneAdapter, holder.getAdapterPosition());
    }
}
