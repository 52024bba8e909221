/*
 * Dialog that shows only the inflated licenses layout, with no title bar and a transparent window
 * background, so the layout's own drawing is all that appears. The inflated view is kept in
 * licensesView.
 */
package app.ui.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.galvavel.antiabandon.R;

import androidx.fragment.app.DialogFragment;

public class LicensesDialog extends DialogFragment {

    public View licensesView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        licensesView = inflater.inflate(R.layout.fragment_licenses_dialog, container, false);

        // The title is removed on the dialog the fragment has already created, before the fragment
        // sets this view as the dialog's content.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        return licensesView;
    }



}
