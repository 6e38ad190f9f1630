/*
 * A limit whose test passes when a given string exactly matches the name of the currently selected
 * rotating field. The constructor builds a fixed table of sixteen fields with IDs 1 to 16 and
 * selects the first one. Callers can then read the selected name or ID, or replace the selection.
 */
package com.brarovia.limit;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LimitRotatingFieldSgb extends Limit {

    public List<RotatingField> RotatingFields;
    private RotatingField mSelectedRotatingField;

    public LimitRotatingFieldSgb(String description, String units, boolean enabled, LimitType limitType) {
        super(description, units, enabled, limitType);

        RotatingFields = PopulateRotatingFields();
        // The selection starts at the entry with ID 1, so the getters have a field to read from
        // construction on.
        setSelectedRotatingField(RotatingFields.get(0));
    }

    public String getSelectedRotatingField() { return mSelectedRotatingField.Name; }
    public int getSelectedRotatingFieldId() { return mSelectedRotatingField.Id; }
    public String getSelectedRotatingFieldIdString(Locale locale) {
        // %s uses the boxed ID's toString, so ID 16 gives "16"; the locale does not change this
        // output.
        return String.format(locale,"%s", mSelectedRotatingField.Id);
    }
    public void setSelectedRotatingField(RotatingField _v) { mSelectedRotatingField = _v; }

    @Override
    public boolean Test(Object _v) {
        // Matches on the name, not the ID, and case-sensitively. With ID 3 selected, "(2) RLS"
        // passes, while "3" or any non-String object fails.
        return _v != null && _v instanceof String && getSelectedRotatingField().equals(_v.toString());
    }

    private List<RotatingField> PopulateRotatingFields(){
        List<RotatingField> r = new ArrayList<>();

        // IDs are 1-based: ID n is rotating field (n - 1)
        r.add(new RotatingField( 1, "(0) Objective Requirements"));
        r.add(new RotatingField( 2, "(1) ELT(DT) In-Flight Emergency"));
        r.add(new RotatingField( 3, "(2) RLS"));
        r.add(new RotatingField( 4, "(3) National Use"));
        r.add(new RotatingField( 5, "(4) Spare"));
        r.add(new RotatingField( 6, "(5) Spare"));
        r.add(new RotatingField( 7, "(6) Spare"));
        r.add(new RotatingField( 8, "(7) Spare"));
        r.add(new RotatingField( 9, "(8) Spare"));
        r.add(new RotatingField( 10, "(9) Spare"));
        r.add(new RotatingField( 11, "(10) Spare"));
        r.add(new RotatingField( 12, "(11) Spare"));
        r.add(new RotatingField( 13, "(12) Spare"));
        r.add(new RotatingField( 14, "(13) Spare"));
        r.add(new RotatingField( 15, "(14) Spare"));
        r.add(new RotatingField( 16, "(15) Cancellation Message"));
        return r;
    }

    public static class RotatingField {
        public String Name;
        public int Id;

        public RotatingField(int _id, String _name) {
            Id = _id;
            Name = _name;
        }
    }


}
