/*
 * Shared limit fields, null here until Limit406 or Limit406Sgb assigns all seven in its
 * constructor.
 */
package com.brarovia.limit;

public class Limit406Base
{
    public LimitRange<Double>   FrequencyIntRef;
    public LimitRange<Float>    PowerDirect;
    public LimitRange<Float>    PowerAnt;
    public LimitRange<Float>    PowerScnBox;
    public LimitRange<Float>    RiseTime;
    public LimitRange<Float>    BitRate;
    public LimitRange<Double>   DeltaDistance;
}
