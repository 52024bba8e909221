/*
 * Tutorial dialog whose content depends on an integer type given to newInstance. The type travels
 * through the arguments, is read back in onCreate and selects in onCreateView which texts and
 * images replace the layout's defaults. The button is wired to a DismissClickListener holding this
 * fragment.
 */
package app.ui.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvavel.antiabandon.R;

public class TutorialDialogFragment extends DialogFragment {

    public ImageView imageView;
    public ImageView textImageView;
    public TextView buttonView;

    public int tutorialType;

    public TextView titleView;
    public TextView subtitleView;
    public TextView bodyTextView;


    public static TutorialDialogFragment newInstance(int type) {
        TutorialDialogFragment fragment = new TutorialDialogFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments must exist, so the fragment should be created through newInstance; otherwise
        // getArguments returns null and reading the type throws.
        Bundle args = getArguments();
        tutorialType = args.getInt("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each view is looked up by id in the inflated layout; the switch below then overrides
        // their content.
        View rootView = inflater.inflate(R.layout.fragment_tutorial_dialog, container, false);

        // Button
        buttonView = rootView.findViewById(R.id.buttonTutorialDialog);

        // Title
        titleView = rootView.findViewById(R.id.titleTutorialDialog);
        subtitleView = rootView.findViewById(R.id.subtitleTutorialDialog);

        bodyTextView = rootView.findViewById(R.id.textTutorialDialog);

        // Image
        imageView = rootView.findViewById(R.id.imageTutorialDialog);

        // Text Image
        textImageView = rootView.findViewById(R.id.textTutorialDialogImage);

        // Type 1 fills title, image, subtitle and a body made of two strings joined by one space,
        // and hides the text image; type 2 only swaps the image; any other type leaves the layout
        // as inflated.
        switch (tutorialType) {
            case 1:

                titleView.setText(getResources().getString(R.string.activate_tippy_tutorial));
                imageView.setImageResource(R.drawable.tag_tutorial);
                subtitleView.setText(getResources().getString(R.string.approach_tippy_tutorial));

                // Text
                bodyTextView.setText(getResources().getString(R.string.insert_sn_tippy_tutorial) + " " + getResources().getString(R.string.search));
                textImageView.setVisibility(View.GONE);
                break;

            case 2:
                imageView.setImageResource(R.drawable.topbar);
                break;
        }

        buttonView.setOnClickListener(new DismissClickListener(this));

        return rootView;
    }

}
