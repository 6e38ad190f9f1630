/*
 * Shows a list of Limit objects as rows with a description, a value summary and an enable
 * checkbox, and lets each limit be edited in a dialog. getView binds a row to a limit by putting
 * the limit in the checkbox tag and the ViewHolder in the row tag, so listeners made once per
 * inflated row always act on the item currently bound. Tapping a row builds a dialog whose visible
 * fields depend on the limit's subclass. Save runs CustomValidationListener, which parses the
 * text, writes it into the limit through the static helpers, reports the whole list to the
 * OnUpdateListener and refreshes the rows.
 */
package com.brarovia.beacontest;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarovia.beacontest.databinding.EditLimitDialogBinding;
import com.brarovia.limit.Limit;
import com.brarovia.limit.LimitExact;
import com.brarovia.limit.LimitMask;
import com.brarovia.limit.LimitMaskSgb;
import com.brarovia.limit.LimitMax;
import com.brarovia.limit.LimitProtocol;
import com.brarovia.limit.LimitRange;
import com.brarovia.limit.LimitRotatingFieldSgb;
import com.brarovia.validation.ValidationException;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Rows are edited in place: the Limit objects are changed directly and the same list is handed on
 * to the listener after every change.
 */
public class LimitConfigAdapter extends ArrayAdapter<Limit> {
    /**
     * Same list object given to the superclass, so replacing an element here also changes what
     * getItem returns.
     */
    ArrayList<Limit> limitList;
    Context mContext;

    /**
     * Cached row views plus the adapter position the row currently shows. The position is
     * rewritten on every bind, so the Save handler writes the edited limit back to the right index
     * even after the row was recycled.
     */
    private class ViewHolder {
        TextView description;
        TextView value;
        CheckBox enabled;
        LinearLayout linearLayout;
        int position;
    }

    /**
     * Returning false for every position stops the list from treating rows as selectable items.
     * Taps are handled only by the row container and checkbox listeners set in getView.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    public LimitConfigAdapter(Context context, ArrayList<Limit> data) {
        super(context, R.layout.limit_config_item, data);

        limitList = data;
        mContext = context;
    }

    /**
     * Receives the full list after any edit or checkbox toggle, not just the changed limit.
     */
    interface OnUpdateListener {
        void onLimitsChanged(ArrayList<Limit> limits);
    }
    OnUpdateListener onUpdateListener;

    /**
     * Must be called before any row is used: both the Save handler and the checkbox handler call
     * the listener without a null check.
     */
    public void setOnLimitChangedListener(OnUpdateListener _onUpdateListener){this.onUpdateListener = _onUpdateListener;}

    /**
     * Handler installed on the dialog's Save button after show(). It replaces the builder's
     * listener, so the dialog stays open when parsing or validation fails.
     */
    private class CustomValidationListener implements View.OnClickListener {
        private final Dialog dialog;
        private final ViewHolder vh;
        private final Limit limit;
        private final EditLimitDialogBinding binding;

        public CustomValidationListener(Dialog dialog, ViewHolder vh, EditLimitDialogBinding binding) {
            this.dialog = dialog;
            this.vh = vh;
            // The limit is taken from the checkbox tag at the moment the dialog opens, which is
            // the item bound to that row in getView.
            this.limit = (Limit)vh.enabled.getTag();
            this.binding = binding;
        }

        @Override
        public void onClick(View v) {
            // Commas in typed text become dots before parsing, so both "1,5" and "1.5" parse as
            // 1.5. A failed parse or a ValidationException raised in the setters skips the save
            // steps below and shows a toast instead.
            try {
                // Branches are tested in this order and only the first match runs. A LimitExact
                // whose type is not m121, m243 or m406SGB matches no branch, so nothing in it
                // changes, yet it is still saved and reported below.
                if (limit instanceof LimitMax) {
                    setLimitMaxValue((LimitMax) this.limit, binding.editMaxLimit.getText().toString().replace(',','.'));

                }
                else if (limit instanceof LimitRange) {
                    setLimitRangeValue((LimitRange) this.limit, binding.editUpperLimit.getText().toString().replace(',','.'), binding.editLowerLimit.getText().toString().replace(',','.'));
                }
                else if (limit instanceof LimitExact &&
                    (limit.getLimitType() == Limit.LimitType.m121 || limit.getLimitType() == Limit.LimitType.m243)) {
                    // The first radio button is labelled "Upwards" when the dialog is built, so
                    // checked means "Upwards" and anything else "Downwards".
                    String direction = binding.editLimitExactValueFirst.isChecked() ? "Upwards" : "Downwards";
                    ((LimitExact) limit).setValue(direction);
                }
                else if (limit instanceof LimitExact && limit.getLimitType() == Limit.LimitType.m406SGB) {
                    // Same pattern for m406SGB: a checked first button maps to "Normal", otherwise
                    // "Self-Test".
                    String direction = binding.editLimitExactValueFirst.isChecked() ? "Normal" : "Self-Test";
                    ((LimitExact) limit).setValue(direction);
                }
                else if (limit instanceof LimitMask) {
                    setLimitMaskValues((LimitMask) this.limit, binding.editLimitMaskCorner1.getText().toString().replace(',','.'), binding.editLimitMaskCorner2.getText().toString().replace(',','.'),
                            binding.editLimitMaskCorner3.getText().toString().replace(',','.'), binding.editLimitMaskCorner4.getText().toString().replace(',','.') );
                }
                else if (limit instanceof LimitMaskSgb) {
                    setLimitMaskValuesSgb((LimitMaskSgb) this.limit, binding.editLimitMaskCorner1.getText().toString().replace(',','.'), binding.editLimitMaskCorner2.getText().toString().replace(',','.'),
                            binding.editLimitMaskCorner3.getText().toString().replace(',','.') );
                }
                else if (limit instanceof LimitProtocol) {
                    // Builds the new selection from the spinner's index and its displayed text,
                    // both taken from the protocol options array the dialog loaded.
                    setLimitProtocol((LimitProtocol) this.limit, new LimitProtocol.Protocol(binding.spinnerEditLimitDropdown.getSelectedItemPosition(), binding.spinnerEditLimitDropdown.getSelectedItem().toString()));
                }
                else if (limit instanceof LimitRotatingFieldSgb) {
                    setLimitRotatingFieldSgb((LimitRotatingFieldSgb) this.limit, new LimitRotatingFieldSgb.RotatingField(binding.spinnerEditLimitDropdown.getSelectedItemPosition(), binding.spinnerEditLimitDropdown.getSelectedItem().toString()));
                }
                // Order matters: store the limit at the row's current position, report the list,
                // redraw the rows, and close the dialog only once everything has succeeded.
                limitList.set(vh.position, limit);
                onUpdateListener.onLimitsChanged(limitList);
                notifyDataSetChanged();
                dialog.dismiss();
            }
            catch (ValidationException ex) {
                // The dialog stays open with the user's input, so they can correct the value and
                // press Save again.
                Toast.makeText(mContext, ex.getMessage(), Toast.LENGTH_LONG).show();
            }
            catch (NumberFormatException ex) {
                Toast.makeText(mContext, ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Builds or recycles a row. Listeners are attached only when a view is first inflated and
     * later read everything from tags. This means rebinding the tags below is the only step needed
     * when a view is reused for another item.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        final Limit item = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        final ViewHolder viewHolder;
        View result;

        // A null convertView means there is no view to recycle, so the layout is inflated and its
        // listeners are created once here.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.limit_config_item, parent, false);
            viewHolder.description = convertView.findViewById(R.id.limit_config_description);
            viewHolder.value = convertView.findViewById(R.id.limit_config_value);
            viewHolder.enabled = convertView.findViewById(R.id.limit_config_enabled);
            viewHolder.linearLayout = (LinearLayout)convertView.findViewById(R.id.limit_config_item_container);
            viewHolder.position = position;

            // Opens the edit dialog. It reads the ViewHolder and limit from tags at tap time, not
            // from the captured item, so it acts on whatever the row shows now.
            viewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final LinearLayout ll = (LinearLayout)v;
                    final ViewHolder vh = (ViewHolder)ll.getTag();

                    Limit limit = (Limit)vh.enabled.getTag();
                    final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle(limit.getDescription());
                    EditLimitDialogBinding binding = EditLimitDialogBinding.inflate(LayoutInflater.from(mContext));
                    // Each branch reveals only its own container in the shared dialog layout and
                    // pre-fills it with the current value, so the dialog starts from the saved
                    // setting.
                    if (limit instanceof LimitMax) {
                        binding.editLimitMaxContainer.setVisibility(View.VISIBLE);
                        LimitMax lim = (LimitMax) limit;
                        // Picks a decimal or integer keyboard for the field to match the limit's
                        // numeric type.
                        setMaxValue(lim, binding.editMaxLimit);
                        binding.maxLimitUnit.setText(lim.getUnits());
                        binding.editMaxLimit.setText(lim.getMaxValueString());
                    }
                    else if (limit instanceof LimitRange) {
                        binding.editLimitRangeContainer.setVisibility(View.VISIBLE);
                        LimitRange lim = (LimitRange) limit;
                        // Both range fields get a decimal keyboard only when the limit holds
                        // Double or Float values.
                        setInputTypes(lim, binding.editUpperLimit, binding.editLowerLimit);
                        binding.editLowerLimit.setText(lim.getMinValueString());
                        binding.lowerLimitUnit.setText(lim.getUnits());
                        binding.upperLimitUnit.setText(lim.getUnits());
                        binding.editUpperLimit.setText(lim.getMaxValueString());
                    }
                    else if (limit instanceof LimitExact) {
                        binding.editLimitExactValueContainer.setVisibility(View.VISIBLE);
                        LimitExact lim = (LimitExact) limit;
                        if (limit.getLimitType() == Limit.LimitType.m121 || limit.getLimitType() == Limit.LimitType.m243) {
                            // Compared in lower case, so "Upwards" and "UPWARDS" both check the
                            // first button. Any other stored value checks the second button.
                            boolean upwards = lim.getValueString().toLowerCase().equals("upwards");
                            binding.editLimitExactValueFirst.setChecked(upwards);
                            binding.editLimitExactValueSecond.setChecked(!upwards);
                            binding.editLimitExactValueFirst.setText("Upwards");
                            binding.editLimitExactValueSecond.setText("Downwards");
                        }
                        else if (limit.getLimitType() == Limit.LimitType.m406SGB) {
                            boolean normal = lim.getValueString().toLowerCase().equals("normal");
                            binding.editLimitExactValueFirst.setChecked(normal);
                            binding.editLimitExactValueSecond.setChecked(!normal);
                            binding.editLimitExactValueFirst.setText("Normal");
                            binding.editLimitExactValueSecond.setText("Self-Test");
                        }
                    }
                    else if (limit instanceof LimitMask) {
                        LimitMask lim = (LimitMask) limit;
                        binding.limitMaskCorner1.setText(mContext.getResources().getString(R.string.limit_mask_corner_1));
                        binding.limitMaskCorner2.setText(mContext.getResources().getString(R.string.limit_mask_corner_2));
                        binding.limitMaskCorner3.setText(mContext.getResources().getString(R.string.limit_mask_corner_3));
                        binding.limitMaskCorner4.setText(mContext.getResources().getString(R.string.limit_mask_corner_4));

                        binding.editLimitSpectralMaskContainer.setVisibility(View.VISIBLE);
                        binding.editLimitMaskCorner1.setText(lim.getCorner1String());
                        binding.editLimitMaskCorner2.setText(lim.getCorner2String());
                        binding.editLimitMaskCorner3.setText(lim.getCorner3String());
                        binding.editLimitMaskCorner4.setText(lim.getCorner4String());
                        binding.corner1Units.setText(lim.getUnits());
                        binding.corner2Units.setText(lim.getUnits());
                        binding.corner3Units.setText(lim.getUnits());
                        binding.corner4Units.setText(lim.getUnits());
                    }
                    else if (limit instanceof LimitMaskSgb) {
                        LimitMaskSgb lim = (LimitMaskSgb) limit;
                        binding.limitMaskCorner1.setText(mContext.getResources().getString(R.string.limit_mask_sgb_corner_1));
                        binding.limitMaskCorner2.setText(mContext.getResources().getString(R.string.limit_mask_sgb_corner_2));
                        binding.limitMaskCorner3.setText(mContext.getResources().getString(R.string.limit_mask_sgb_corner_3));
                        // The SGB mask has three corners, so the fourth label, field and unit are
                        // hidden.
                        binding.limitMaskCorner4.setVisibility(View.GONE);

                        binding.editLimitSpectralMaskContainer.setVisibility(View.VISIBLE);
                        binding.editLimitMaskCorner1.setText(lim.getCorner1String());
                        binding.editLimitMaskCorner2.setText(lim.getCorner2String());
                        binding.editLimitMaskCorner3.setText(lim.getCorner3String());
                        binding.editLimitMaskCorner4.setVisibility(View.GONE);
                        binding.corner1Units.setText(lim.getUnits());
                        binding.corner2Units.setText(lim.getUnits());
                        binding.corner3Units.setText(lim.getUnits());
                        binding.corner4Units.setVisibility(View.GONE);
                    }
                    else if (limit instanceof LimitProtocol) {
                        LimitProtocol lim = (LimitProtocol) limit;
                        binding.editLimitDropdownContainer.setVisibility(View.VISIBLE);
                        String[] protocols = mContext.getResources().getStringArray(R.array.protocol_dropdown_options);
                        ArrayAdapter<String> dropdownAdapter =
                                new ArrayAdapter(mContext,
                                android.R.layout.simple_spinner_item, protocols);
                        dropdownAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        binding.spinnerEditLimitDropdown.setAdapter(dropdownAdapter);
                        // Preselects the option whose text equals the stored protocol. If none
                        // matches, the loop ends without a selection and the spinner keeps its
                        // default first entry, which is then what Save stores unless the user
                        // changes it.
                        for (int i = 0; i < protocols.length; i++) {
                            if (protocols[i].equals(lim.getSelectedProtocol())) {
                                binding.spinnerEditLimitDropdown.setSelection(i);
                                break;
                            }
                        }
                    }
                    else if (limit instanceof LimitRotatingFieldSgb) {
                        LimitRotatingFieldSgb lim = (LimitRotatingFieldSgb) limit;
                        binding.editLimitDropdownContainer.setVisibility(View.VISIBLE);
                        String[] rotatingFields = mContext.getResources().getStringArray(R.array.rotating_fields_sgb_dropdown_options);
                        ArrayAdapter<String> dropdownAdapter =
                                new ArrayAdapter(mContext,
                                        android.R.layout.simple_spinner_item, rotatingFields);
                        dropdownAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        binding.spinnerEditLimitDropdown.setAdapter(dropdownAdapter);
                        // Same text match for rotating fields; no match leaves the spinner on its
                        // first entry.
                        for (int i = 0; i < rotatingFields.length; i++) {
                            if (rotatingFields[i].equals(lim.getSelectedRotatingField())) {
                                binding.spinnerEditLimitDropdown.setSelection(i);
                                break;
                            }
                        }
                    }
                    builder.setView(binding.getRoot());

                    builder.setNegativeButton("Cancel", null);
                    // A listener is still needed here so the positive button is created; its body
                    // does nothing because it is replaced after show().
                    builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Replaced after show() by CustomValidationListener.
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    // show() must come before getButton, since AlertDialog creates its buttons
                    // only when the dialog is shown; before that getButton returns null.
                    alertDialog.show();

                    Button button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    button.setOnClickListener(new CustomValidationListener(alertDialog, vh, binding));
                }
            });
            // Toggling the checkbox changes the limit's enabled flag at once, with no dialog. The
            // list is then reported but the rows are not redrawn.
            viewHolder.enabled.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Limit limit = (Limit)v.getTag();
                    // Skipped when no limit has been bound to the checkbox tag yet.
                    if (limit != null) {
                        limit.setEnabled(((CheckBox) v).isChecked());
                        onUpdateListener.onLimitsChanged(limitList);
                    }
                }
            });

            result = convertView;
            // The ViewHolder is stored on the row view so a recycled convertView can be rebound
            // without calling findViewById again.
            result.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            result = convertView;
        }
        // Rebinding runs for new and recycled views alike: the position and the limit tag must be
        // refreshed here or the listeners would edit the previous item.
        viewHolder.position = position;
        viewHolder.enabled.setTag(item);
        // When the option is unavailable, the row and checkbox are disabled and unchecked and the
        // text is greyed, whatever the limit's own enabled flag says.
        if (!item.getOptionEnabled()) {
            viewHolder.linearLayout.setEnabled(false);
            viewHolder.enabled.setEnabled(false);
            viewHolder.enabled.setChecked(false);
            viewHolder.description.setTextColor(Color.GRAY);
            viewHolder.value.setTextColor(Color.GRAY);
        }
        else {
            viewHolder.linearLayout.setEnabled(true);
            viewHolder.enabled.setEnabled(true);
            viewHolder.enabled.setChecked(item.getEnabled());
            // Resetting the text appearance replaces the grey colour left behind when this view
            // previously showed a disabled option.
            viewHolder.description.setTextAppearance(getContext(), android.R.style.TextAppearance_Holo_Medium);
            viewHolder.value.setTextAppearance(getContext(), android.R.style.TextAppearance_Holo_Small);
        }
        viewHolder.description.setText(item.getDescription());

        // Builds the summary text by subclass. For example, a LimitMax with max "5" and units "V"
        // shows "Upper Limit: 5 V", and with empty units just "Upper Limit: 5".
        if (item instanceof LimitExact) {
            LimitExact limitExact = (LimitExact)item;
            viewHolder.value.setText(limitExact.getValueString());
        }
        else if (item instanceof LimitMax) {
            LimitMax limitMax = (LimitMax)item;
            StringBuilder limitValue = new StringBuilder();
            String units = limitMax.getUnits();
            limitValue.append("Upper Limit: ").append(limitMax.getMaxValueString());
            if (!units.isEmpty()) {
                limitValue.append(" ").append(units);
            }
            viewHolder.value.setText(limitValue);
        }
        else if (item instanceof LimitRange) {
            LimitRange limitRange = (LimitRange)item;
            StringBuilder limitValue = new StringBuilder();
            String units = limitRange.getUnits();
            // A range with min "1", max "5" and units "V" reads "1 V to 5 V". Units are appended
            // after each bound only when they are non-empty.
            limitValue.append(limitRange.getMinValueString());
            if (!units.isEmpty()) {
                limitValue.append(" ").append(units);
            }
            limitValue.append(" to ").append(limitRange.getMaxValueString());
            if (!units.isEmpty()) {
                limitValue.append(" ").append(units);
            }
            viewHolder.value.setText(limitValue);
        }
        else if (item instanceof LimitMask) {
            LimitMask limitMask = (LimitMask) item;
            StringBuilder limitValue = new StringBuilder();
            // One line per corner as "label: value units". Unlike max and range, the units are
            // appended here even when empty.
            limitValue.append(limitMask.getCornerLabel(1)).append(": ").append(limitMask.getCorner1String()).append(" ").append(limitMask.getUnits()).append("\n");
            limitValue.append(limitMask.getCornerLabel(2)).append(": ").append(limitMask.getCorner2String()).append(" ").append(limitMask.getUnits()).append("\n");
            limitValue.append(limitMask.getCornerLabel(3)).append(": ").append(limitMask.getCorner3String()).append(" ").append(limitMask.getUnits()).append("\n");
            limitValue.append(limitMask.getCornerLabel(4)).append(": ").append(limitMask.getCorner4String()).append(" ").append(limitMask.getUnits());
            viewHolder.value.setText(limitValue);
        }
        else if (item instanceof LimitMaskSgb) {
            LimitMaskSgb limitMask = (LimitMaskSgb) item;
            StringBuilder limitValue = new StringBuilder();
            limitValue.append(limitMask.getCornerLabel(1)).append(": ").append(limitMask.getCorner1String()).append(" ").append(limitMask.getUnits()).append("\n");
            limitValue.append(limitMask.getCornerLabel(2)).append(": ").append(limitMask.getCorner2String()).append(" ").append(limitMask.getUnits()).append("\n");
            limitValue.append(limitMask.getCornerLabel(3)).append(": ").append(limitMask.getCorner3String()).append(" ").append(limitMask.getUnits());
            viewHolder.value.setText(limitValue);
        }
        else if (item instanceof LimitProtocol) {
            LimitProtocol limitProtocol = (LimitProtocol)item;
            StringBuilder limitValue = new StringBuilder();
            limitValue.append(limitProtocol.getSelectedProtocol());
            viewHolder.value.setText(limitValue);
        }
        else if (item instanceof LimitRotatingFieldSgb) {
            LimitRotatingFieldSgb limitRotatingFieldSgb = (LimitRotatingFieldSgb)item;
            StringBuilder limitValue = new StringBuilder();
            limitValue.append(limitRotatingFieldSgb.getSelectedRotatingField());
            viewHolder.value.setText(limitValue);
        }
        // Return the completed view to render on screen
        return result;
    }

    /**
     * Rounds the input to the limit's display precision before storing it. The text is parsed,
     * formatted with the limit's format string and parsed again. With a format of "%.1f", "3.14"
     * becomes "3.1" and is stored as 3.1. Locale.US keeps the formatted decimal separator a dot so
     * the second parse works. The current value's type picks the parser, so the format string must
     * accept that type.
     */
    private static void setLimitMaxValue(LimitMax limitMaxObj, String newLimit) {
        String formatString = limitMaxObj.getFormatString();
        if (limitMaxObj.getMaxValue() instanceof Double) {
            limitMaxObj.setMaxValue(Double.parseDouble(String.format(Locale.US,
                    formatString, Double.parseDouble(newLimit))));
        } else if (limitMaxObj.getMaxValue() instanceof Float) {
            limitMaxObj.setMaxValue(Float.parseFloat(String.format(Locale.US,
                    formatString, Float.parseFloat(newLimit))));
        } else {
            // Integer path: an input such as "2.5" throws NumberFormatException here, which the
            // Save handler shows as a toast.
            limitMaxObj.setMaxValue(Integer.parseInt(String.format(Locale.US,
                    formatString, Integer.parseInt(newLimit))));
        }
    }

    /**
     * The current min value's type decides how both bounds are parsed. Each bound is rounded
     * through the format string in the same way as setLimitMaxValue, and the rounded lower and
     * upper pair is then passed to both setMinValue and setMaxValue.
     */
    private static void setLimitRangeValue(LimitRange limitRangeObj, String newUpper,
                                           String newLower) {
        String formatString = limitRangeObj.getFormatString();
        Number lowerLimit;
        Number upperLimit;

        if (limitRangeObj.getMinValue() instanceof Double) {
            lowerLimit = Double.parseDouble(String.format(Locale.US,
                    formatString, Double.parseDouble(newLower)));
            upperLimit = Double.parseDouble(String.format(Locale.US,
                    formatString, Double.parseDouble(newUpper)));
            limitRangeObj.setMinValue((Double) lowerLimit, (Double) upperLimit);
            // Formats and parses the already-rounded values again. The result is the same numbers,
            // since rounding an already rounded value to the same format leaves it unchanged.
            limitRangeObj.setMaxValue(Double.parseDouble(String.format(Locale.US,
                    formatString, lowerLimit)), Double.parseDouble(String.format(Locale.US,
                    formatString, upperLimit)));
        } else if (limitRangeObj.getMinValue() instanceof Float) {
            lowerLimit = Float.parseFloat(String.format(Locale.US,
                    formatString, Float.parseFloat(newLower)));
            upperLimit = Float.parseFloat(String.format(Locale.US,
                    formatString, Float.parseFloat(newUpper)));
            limitRangeObj.setMinValue((Float) lowerLimit, (Float) upperLimit);
            limitRangeObj.setMaxValue((Float) lowerLimit, (Float) upperLimit);
        } else {
            lowerLimit = Integer.parseInt(String.format(Locale.US,
                    formatString, Integer.parseInt(newLower)));
            upperLimit = Integer.parseInt(String.format(Locale.US,
                    formatString, Integer.parseInt(newUpper)));
            limitRangeObj.setMinValue((int) lowerLimit, (int) upperLimit);
            limitRangeObj.setMaxValue((int) lowerLimit, (int) upperLimit);
        }
    }

    /**
     * Each corner is parsed as a float and rounded through the mask's format string. All four are
     * parsed before any setter runs, so one bad field leaves every corner unchanged.
     */
    private static void setLimitMaskValues(LimitMask limitMaskObj, String newCorner1, String newCorner2, String newCorner3, String newCorner4) {
        String formatString = limitMaskObj.getFormatString();
        Float corner1 = Float.parseFloat(String.format(Locale.US, formatString, Float.parseFloat(newCorner1)));
        Float corner2 = Float.parseFloat(String.format(Locale.US, formatString, Float.parseFloat(newCorner2)));
        Float corner3 = Float.parseFloat(String.format(Locale.US, formatString, Float.parseFloat(newCorner3)));
        Float corner4 = Float.parseFloat(String.format(Locale.US, formatString, Float.parseFloat(newCorner4)));
        limitMaskObj.setCorner1(corner1);
        limitMaskObj.setCorner2(corner2);
        limitMaskObj.setCorner3(corner3);
        limitMaskObj.setCorner4(corner4);
    }

    /**
     * Three-corner variant: the fourth edit field is hidden in the dialog for this type and is
     * never read.
     */
    private static void setLimitMaskValuesSgb(LimitMaskSgb limitMaskObj, String newCorner1, String newCorner2, String newCorner3) {
        String formatString = limitMaskObj.getFormatString();
        Float corner1 = Float.parseFloat(String.format(Locale.US, formatString, Float.parseFloat(newCorner1)));
        Float corner2 = Float.parseFloat(String.format(Locale.US, formatString, Float.parseFloat(newCorner2)));
        Float corner3 = Float.parseFloat(String.format(Locale.US, formatString, Float.parseFloat(newCorner3)));
        limitMaskObj.setCorner1(corner1);
        limitMaskObj.setCorner2(corner2);
        limitMaskObj.setCorner3(corner3);
    }

    private static void setLimitProtocol(LimitProtocol limitProtocolObj, LimitProtocol.Protocol protocollimit) {
        limitProtocolObj.setSelectedProtocol(protocollimit);
    }

    private static void setLimitRotatingFieldSgb(LimitRotatingFieldSgb limitRotatingFieldSgb, LimitRotatingFieldSgb.RotatingField rotatingFieldLimit) {
        limitRotatingFieldSgb.setSelectedRotatingField(rotatingFieldLimit);
    }

    /**
     * Both range fields accept a minus sign. The decimal point is enabled only for Double or Float
     * limits, so integer limits get a keyboard without it.
     */
    private static void setInputTypes(LimitRange limitRange, TextView editUpperLimit, TextView editLowerLimit) {
        if ((limitRange.getMinValue() instanceof Double) ||
                (limitRange.getMinValue() instanceof Float)) {
            editUpperLimit.setInputType(InputType.TYPE_CLASS_NUMBER |
                    InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            editLowerLimit.setInputType(InputType.TYPE_CLASS_NUMBER |
                    InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
        else {
            editUpperLimit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
            editLowerLimit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        }
    }

    /**
     * Same keyboard rule as setInputTypes, applied to the single max field.
     */
    private static void setMaxValue(LimitMax limitMax, TextView editMaxValue) {
        if ((limitMax.getMaxValue() instanceof Double) ||
                (limitMax.getMaxValue() instanceof Float)) {
            editMaxValue.setInputType(InputType.TYPE_CLASS_NUMBER |
                    InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
        else {
            editMaxValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        }
    }
}
