/*
 * Dialog shown after a rating that takes one of two forms based on the RATING argument. Above 3 it
 * shows a thank-you layout with the rounded rating and a positive action; otherwise it shows a
 * feedback text field whose send button posts the text through SendFeedbackClickListener. Each
 * button gets a listener holding this fragment.
 */
package app.ui.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galvavel.antiabandon.R;

import java.util.Locale;

public class RatingDialogFragment extends DialogFragment {

    public float mRating = 0;

    public static final String TAG = RatingDialogFragment.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before creation; without them getArguments returns null and this
        // line throws.
        mRating = getArguments().getFloat("RATING");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.custom_rating_dialog, container, false);

        TextView mTitleTV = view.findViewById(R.id.custom_rating_dialog_title);
        TextView mDescriptionTV = view.findViewById(R.id.custom_rating_dialog_description);
        EditText mTitleEdit = view.findViewById(R.id.custom_rating_dialog_title_edit);
        TextView mPositiveButton = view.findViewById(R.id.custom_rating_dialog_action_tv_positive);
        TextView mNegativeButton = view.findViewById(R.id.custom_rating_dialog_action_tv_negative);

        // Strictly greater than 3: a rating of 3.5 or 4 takes the positive branch, while exactly
        // 3.0 takes the feedback branch.
        if (mRating > 3.0F) {
            mTitleEdit.setVisibility(View.GONE);

            // setTextSize with a plain number uses scaled pixels, enlarging the title for the
            // fixed symbol text.
            mTitleTV.setTextSize(35);
            mTitleTV.setText("\uD83D\uDE0D");

            // The rating is rounded before formatting, so 3.5 is shown as 4 and 4.4 as 4.
            mDescriptionTV.setText(String.format(Locale.getDefault(), getResources().getString(R.string.rate_positive_description), Math.round(mRating)));

            mPositiveButton.setText(getResources().getString(R.string.rate_positive_action));
            mPositiveButton.setOnClickListener(new RatePositiveClickListener(RatingDialogFragment.this));

            mNegativeButton.setText(getResources().getString(R.string.dismiss));
            mNegativeButton.setOnClickListener(new DismissRatingListener(RatingDialogFragment.this));
        } else {
            mTitleEdit.setVisibility(View.VISIBLE);

            mTitleTV.setText(getResources().getString(R.string.rate_negative_title));
            mDescriptionTV.setText(getResources().getString(R.string.rate_negative_description));

            mPositiveButton.setText(getResources().getString(R.string.send));
            mPositiveButton.setOnClickListener(new SendFeedbackClickListener(RatingDialogFragment.this, mTitleEdit));

            mNegativeButton.setText(getResources().getString(R.string.dismiss));
            mNegativeButton.setOnClickListener(new CancelRatingListener(RatingDialogFragment.this));
        }

        return view;
    }
}
