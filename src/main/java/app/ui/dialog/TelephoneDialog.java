/*
 * Dialog that lets the user pick one number from a list of phone numbers shown under a title, and
 * passes the choice to its host activity. It must be created through newInstance, because onCreate
 * reads the numbers and the title back from the arguments bundle. The host must implement
 * TelephoneDialogListener. When a row is tapped, the adapter reaches this dialog's listener and
 * name directly.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvavel.antiabandon.R;

import java.util.ArrayList;


public class TelephoneDialog extends DialogFragment implements TelephoneAdapter.TelephoneAdapterListener {

    public static String TAG = TelephoneDialog.class.getSimpleName();
    public Activity activity;

    public String name;

    public RecyclerView recyclerView;

    public ArrayList<String> telephoneNumbers;

    public TelephoneDialogListener listener;


    /**
     * Packs the numbers and the name into the arguments, which the system keeps when it recreates
     * the fragment.
     */
    public static TelephoneDialog newInstance(ArrayList<String> telephoneNumbers, String name) {
        TelephoneDialog dialog = new TelephoneDialog();
        Bundle args = new Bundle();
        args.putStringArrayList("telephone_arraylist_key", telephoneNumbers);
        args.putString("telephone_title_key", name);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws when the host does not implement the listener, and the reference is cleared again
        // in onDetach.
        if (context instanceof TelephoneDialogListener) {
            listener = (TelephoneDialogListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity captured here is the context for the layout manager and the divider in
        // onCreateView.
        activity = getActivity();
        telephoneNumbers = getArguments().getStringArrayList("telephone_arraylist_key");
        name = getArguments().getString("telephone_title_key");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_telephone_number, container, false);


        recyclerView = view.findViewById(R.id.dialog_telephone_recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity,
                LinearLayoutManager.VERTICAL,
                false);
        recyclerView.setLayoutManager(mLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(activity, DividerItemDecoration.HORIZONTAL);
        recyclerView.addItemDecoration(dividerItemDecoration);
        // The dialog passes itself as the adapter's listener, and selectNumber depends on it being
        // a TelephoneDialog.
        TelephoneAdapter telephoneAdapter = new TelephoneAdapter(telephoneNumbers, TelephoneDialog.this);
        recyclerView.setAdapter(telephoneAdapter);

        TextView titletext = view.findViewById(R.id.dialog_telephone_title);

        // The name from the arguments is both the visible title and the second argument passed to
        // onTelephoneSelected.
        titletext.setText(name);

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public interface TelephoneDialogListener {
        void onTelephoneSelected(String number, String name);
    }
}
