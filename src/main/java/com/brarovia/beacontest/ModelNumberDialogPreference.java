/*
 * Edits a ModelNumber object in a dialog. setModelNumber supplies the object, and onBindDialogView
 * sets each radio group and the checkbox from its getters. It then installs listeners that write
 * every selection straight back through the object's setters and refresh the text view with
 * toString(). onDialogClosed hands the same object to the change listener only when the dialog
 * closes positively. setModelNumber must be called before the dialog is shown, because binding
 * reads the object at once. Edits change the object while the dialog is open, so a negative close
 * leaves them in place and only skips the listener call.
 */
package com.brarovia.beacontest;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brarovia.radiointerface.ModelNumber;

public class ModelNumberDialogPreference
    extends DialogPreference
{
    /**
     * Edited in place by the listeners below and passed to callChangeListener; it is null until
     * setModelNumber is called.
     */
    private ModelNumber mModelNumber;

    /**
     * Found in onBindDialogView; updateSummaryText writes into it, so it must be looked up before
     * the first update.
     */
    private TextView mModelText;

    public ModelNumberDialogPreference (Context context, AttributeSet attrs)
    {
        super (context, attrs);

        setDialogLayoutResource (R.layout.preference_dialog_model_number);

        // the model number is handed to the change listener, not stored in
        //  the shared preferences
        setPersistent (false);
    }

    public void setModelNumber (ModelNumber modelNumber)
    {
        mModelNumber = modelNumber;
    }

    @Override
    protected void onBindDialogView (View view)
    {
        super.onBindDialogView (view);

        mModelText = view.findViewById (R.id.model_number_text);
        // Shows the current text before any selection changes it.
        updateSummaryText();

        // stability: 1 = standard, 2 = high, 0 = none selected
        RadioGroup stabilityGroup =
            view.findViewById (R.id.model_number_stability_group);
        // Any stability other than 1, including 0, checks the high button.
        if (mModelNumber.getStability() == 1)
            stabilityGroup.check (R.id.model_number_stability_standard);
        else
            stabilityGroup.check (R.id.model_number_stability_high);
        // Listeners are attached only after the initial check() calls, so setting up the view does
        // not write anything back into the model.
        stabilityGroup.setOnCheckedChangeListener (
            (RadioGroup radiogroup, int checkedID) ->
            {
                // Stays 0 when no known button is checked, for example when checkedID is -1
                // because the group was cleared.
                int stability = 0;
                if (checkedID == R.id.model_number_stability_standard)
                {
                    stability = 1;
                }
                else if (checkedID == R.id.model_number_stability_high)
                {
                    stability = 2;
                }
                mModelNumber.setStability (stability);
                updateSummaryText();
            });

        // function: 0 = EPIRB/PLB, 1 = ELT, 2 = SGB, 3 = ELT/SGB
        RadioGroup functionGroup =
            view.findViewById (R.id.model_number_function_group);
        // At most one button is checked: the first true getter in this order wins, and if all four
        // are false no button is checked.
        if (mModelNumber.getFunctionEpirbPlb())
            functionGroup.check (R.id.model_number_function_epirb_plb);
        else if (mModelNumber.getFunctionElt())
            functionGroup.check (R.id.model_number_function_elt);
        else if (mModelNumber.getFunctionSgb())
            functionGroup.check (R.id.model_number_function_sgb);
        else if (mModelNumber.getFunctionEpirbEltSgb())
            functionGroup.check (R.id.model_number_function_elt_sgb);
        functionGroup.setOnCheckedChangeListener
            ((RadioGroup radiogroup, int checkedID) ->
            {
                // An unknown checkedID leaves the function unchanged but still refreshes the text.
                if (checkedID == R.id.model_number_function_epirb_plb)
                {
                    mModelNumber.setFunction (0);
                }
                else if (checkedID == R.id.model_number_function_elt)
                {
                    mModelNumber.setFunction (1);
                }
                else if (checkedID == R.id.model_number_function_sgb)
                {
                    mModelNumber.setFunction (2);
                }
                else if (checkedID == R.id.model_number_function_elt_sgb)
                {
                    mModelNumber.setFunction (3);
                }
                updateSummaryText();
            });

        RadioGroup aisGroup =
            view.findViewById (R.id.model_number_ais_group);
        // Disabled takes priority. When AIS is enabled but receive is off, no button is checked,
        // since transmit alone has no button.
        if (mModelNumber.getAISDisabled())
            aisGroup.check (R.id.model_number_ais_none);
        else if (mModelNumber.getAISRx())
        {
            if (mModelNumber.getAISTx())
                aisGroup.check (R.id.model_number_ais_rxtx);
            else
                aisGroup.check (R.id.model_number_ais_rx);
        }
        aisGroup.setOnCheckedChangeListener (
            (RadioGroup radiogroup, int checkedID) ->
            {
                if (checkedID == R.id.model_number_ais_none)
                {
                    // "none" clears both receive and transmit
                    mModelNumber.setAIS (false, false);
                }
                else if (checkedID == R.id.model_number_ais_rx)
                {
                    // Receive only, so transmit is cleared.
                    mModelNumber.setAIS (true, false);
                }
                else if (checkedID == R.id.model_number_ais_rxtx)
                {
                    mModelNumber.setAIS (true, true);
                }
                updateSummaryText();
            });

        CheckBox checkbox = view.findViewById (R.id.model_number_lt);
        checkbox.setChecked (mModelNumber.getLT());
        checkbox.setOnCheckedChangeListener
            ((CompoundButton buttonView, boolean checked) ->
            {
                // The checkbox state is written straight to the LT flag, with no intermediate
                // value.
                mModelNumber.setLT (checked);
                updateSummaryText();
            });

        // color: 0 = yellow, 1 = black, 2 = green
        RadioGroup colorGroup =
            view.findViewById (R.id.model_number_color_group);
        // Any value other than 0 or 1 checks green, for example 2 or an out-of-range number such
        // as 7.
        if (mModelNumber.getColor() == 0)
            colorGroup.check (R.id.model_number_color_yellow);
        else if (mModelNumber.getColor() == 1)
            colorGroup.check (R.id.model_number_color_black);
        else
            colorGroup.check (R.id.model_number_color_green);
        colorGroup.setOnCheckedChangeListener
            ((RadioGroup radiogroup, int checkedID) ->
            {
                if (checkedID == R.id.model_number_color_yellow)
                {
                    mModelNumber.setColor (0);
                }
                else if (checkedID == R.id.model_number_color_black)
                {
                    mModelNumber.setColor (1);
                }
                else if (checkedID == R.id.model_number_color_green)
                {
                    mModelNumber.setColor (2);
                }
                updateSummaryText();
            });
    }

    @Override
    protected void onDialogClosed (boolean positiveResult)
    {
        super.onDialogClosed (positiveResult);
        // Only a positive close notifies the listener. Its return value is ignored, since the
        // object has already been changed.
        if (positiveResult)
            callChangeListener (mModelNumber);
    }

    private void updateSummaryText()
    {
        // The text is whatever ModelNumber.toString() produces for the current state.
        mModelText.setText (mModelNumber.toString());
    }
}
