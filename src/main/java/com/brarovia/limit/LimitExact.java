/*
 * Holds one expected value; Test passes only a non-null object that equals it. getValueString
 * casts the value to String, so it works only when T is String.
 */
package com.brarovia.limit;

public class LimitExact<T> extends Limit
{
    private T mValue;

    public  void setValue(T value) { mValue=value; };
    public  T    getValue() { return mValue;};

    public String getValueString()
    {
        return (String)mValue;
    }

    public LimitExact(String description, String units, boolean enabled, T value, LimitType type)
    {
        super(description, units, enabled, type);
        mValue=value;
    };

    @Override
    public boolean Test(Object value)
    {
        boolean itPasses = false;

        if ( value != null)
        {
            itPasses = mValue.equals(value);
        }

        return itPasses;
    }
}
