/*
 * Limit that passes every test regardless of input and simply carries a value of type T.
 */
package com.brarovia.limit;

public class LimitPass<T> extends Limit {


    private T mValue;

    public void setValue(T inValue) {
        mValue = inValue;
    }

    public T getValue() {
        return mValue;
    }

    /**
     * The cast works only when the value is a String or null; any other type throws
     * ClassCastException.
     */
    public String getValueString() {
        String result = null;
        result = (String) mValue;
        return result;
    }

    public LimitPass(String name, String units, boolean enabled, T value, LimitType testauxType) {
        super(name, units,enabled, testauxType);
        mValue = value;
    }

    @Override
    public boolean Test(Object value) {
        return true;
    }
}
