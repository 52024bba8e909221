/*
 * Terms screen in one of two modes chosen by the boolean extra "extra.status.terms". In read-only
 * mode the switch is hidden and the Close button is fully opaque; in acceptance mode the Next
 * button is dimmed to alpha 0.3. Button taps go to TermsAcceptListener and switch changes to
 * TermsCheckedListener, both given this activity.
 */
package com.galvavel.antiabandon.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import app.ui.listeners.TermsAcceptListener;
import app.ui.listeners.TermsCheckedListener;

import com.galvavel.antiabandon.R;
import com.galvavel.antiabandon.ui.base.BaseActivity;

public class TermsActivity extends BaseActivity {

    public Switch acceptSwitch;
    public LinearLayout nextButton;
    public Boolean termsRead=false; //show only terms or ask for acceptance
    /**
     * Taken from the switch's initial state in onCreate.
     */
    public Boolean accepted=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);

        Bundle extras = getIntent().getExtras();
        // Without extras or this key, termsRead stays false and the screen asks for acceptance.
        if ((extras!=null) && (extras.containsKey("extra.status.terms"))){
            termsRead=extras.getBoolean("extra.status.terms",false);
        }

        acceptSwitch =findViewById(R.id.termsActivity_switch_accept);
        nextButton=findViewById(R.id.termsActivity_next_button);

        // Expects the button's first child to be the label TextView; any other view type there
        // throws ClassCastException.
        TextView buttonLabel=((TextView)nextButton.getChildAt(0));
        accepted=acceptSwitch.isChecked();

        if (termsRead){ //only read
            buttonLabel.setText(getResources().getString(R.string.close));
            nextButton.setClickable(true);
            nextButton.setAlpha(1f);
            acceptSwitch.setVisibility(View.GONE);
        } else { //accept
            buttonLabel.setText(getResources().getString(R.string.next));
            nextButton.setClickable(false);
            nextButton.setAlpha(0.3f);
        }
        buttonLabel.setAllCaps(true);


        nextButton.setOnClickListener(new TermsAcceptListener(this));
        acceptSwitch.setOnCheckedChangeListener(new TermsCheckedListener(this));
    }

    /**
     * Empty override, so the back key never closes this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_splash, menu);
        return true;
    }

    /**
     * Starts MainActivity without calling finish(), so this screen stays on the back stack beneath
     * it.
     */
    public void openMainActivity() {
        Intent closeTerms = new Intent(this, MainActivity.class);
        startActivity(closeTerms);
    }

    public static LinearLayout getNextButton(TermsActivity termsActivity) {
        return termsActivity.nextButton;
    }
}
