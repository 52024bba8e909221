/*
 * Lists phone numbers in a RecyclerView, each row showing the number and its 1-based index, and
 * hands a tapped number back through the owning telephone dialog. A row click goes through
 * TelephoneItemClickListener into selectNumber. That method casts the adapter's listener to
 * TelephoneDialog, reports the number with the dialog's name to that dialog's own listener, and
 * closes the dialog. The view holder's fields are filled through static helpers when a row is
 * created, and binding only sets the texts and the click listener.
 */
package app.ui.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvavel.antiabandon.R;

import java.util.List;

public class TelephoneAdapter extends RecyclerView.Adapter {

    private static final String TAG = TelephoneAdapter.class.getSimpleName();


    public List<String> numbers;

    public TelephoneAdapterListener listener;

    public TelephoneAdapter(List<String> numbers, TelephoneAdapterListener listener) {
        this.numbers = numbers;
        this.listener = listener;
    }

    /**
     * The listener given to the constructor must be a TelephoneDialog, or the cast throws
     * ClassCastException. When the dialog's listener has already been cleared on detach, nothing
     * happens and the dialog stays open.
     */
    public static void selectNumber(TelephoneAdapter adapter, int position) {
        TelephoneAdapterListener listener = adapter.listener;
        String number = adapter.numbers.get(position);
        TelephoneDialog dialog = (TelephoneDialog) listener;
        TelephoneDialog.TelephoneDialogListener dialogListener = dialog.listener;
        if (dialogListener != null) {
            dialogListener.onTelephoneSelected(number, dialog.name);
            // dismiss the dialog
            dialog.dismiss();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout itemView = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.list_telephone_item, parent, false);
        TelephoneViewHolder viewHolder = new TelephoneViewHolder(itemView);

        TelephoneViewHolder.setContainer(viewHolder, itemView);
        TelephoneViewHolder.setNumberText(viewHolder, itemView.findViewById(R.id.telephoneCard_telephoneNumberContainer_number_text));
        // A null key listener stops the number text from being edited by typing.
        TelephoneViewHolder.getNumberText(viewHolder).setKeyListener(null);

        TelephoneViewHolder.setNumberIndex(viewHolder, itemView.findViewById(R.id.telephoneCard_telephoneNumberContainer_number_index));


        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The bound position is read from the holder rather than from the position argument, and a
        // holder without a position is left unbound.
        TelephoneViewHolder viewHolder = (TelephoneViewHolder) holder;

        if (viewHolder == null || viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) {
            return;
        }

        if (null != numbers && numbers.size() >= viewHolder.getAdapterPosition()) {
            final String number = numbers.get(viewHolder.getAdapterPosition());

            TelephoneViewHolder.getNumberText(viewHolder).setText(number);
            // The shown index is one more than the position, so the first row reads 1.
            TelephoneViewHolder.getNumberIndex(viewHolder).setText((viewHolder.getAdapterPosition() + 1) + "");

            // A new click listener is attached on each bind, and it reads the holder's position at
            // the time of the click.
            TelephoneViewHolder.getContainer(viewHolder).setOnClickListener(new TelephoneItemClickListener(TelephoneAdapter.this, viewHolder));
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (null != numbers) {
            return numbers.size();
        }
        return 0;
    }

    /**
     * Holds the row container, number text and index text of one row, filled once in
     * onCreateViewHolder.
     */
    public static class TelephoneViewHolder extends RecyclerView.ViewHolder {

        public TextView numberText;
        public TextView numberIndex;
        public LinearLayout container;

        public TelephoneViewHolder(View v) {
            super(v);

        }

        public static TextView setNumberText(TelephoneViewHolder viewHolder, TextView numberText) {
            return viewHolder.numberText = numberText;
        }

        public static LinearLayout setContainer(TelephoneViewHolder viewHolder, LinearLayout container) {
            return viewHolder.container = container;
        }

        public static TextView setNumberIndex(TelephoneViewHolder viewHolder, TextView numberIndex) {
            return viewHolder.numberIndex = numberIndex;
        }

        public static LinearLayout getContainer(TelephoneViewHolder viewHolder) {
            return viewHolder.container;
        }

        public static TextView getNumberText(TelephoneViewHolder viewHolder) {
            return viewHolder.numberText;
        }

        public static TextView getNumberIndex(TelephoneViewHolder viewHolder) {
            return viewHolder.numberIndex;
        }
    }

    public interface TelephoneAdapterListener {
    }
}
