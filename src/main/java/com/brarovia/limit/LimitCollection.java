/*
 * Holds the pass/fail limits for five groups of measurements (406, 121, 243, AIS and 406 SGB),
 * hands them out through getters that return null while limits are switched off, and moves them to
 * and from a semicolon-separated text file and shared preferences. The constructor reads the
 * enable flags from preferences first, then creates one object per group and collects every
 * group's limit fields into mLimitList in a fixed order; setLimits depends on that order when it
 * maps an edited list back onto one group. saveToFile and loadFromFile walk the same fields in the
 * same row order, so a row added to one must be added at the same place in the other. That file
 * order differs from mLimitList's order for AIS and for the end of the SGB group. Each row is
 * parsed according to its limit's runtime type, and a description that does not match stops the
 * load at that row.
 */
package com.brarovia.limit;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.brarovia.beacontest.R;
import com.brarovia.validation.ValidationException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Locale;

public class LimitCollection {

    /**
     * Written to the INCL column. Loading parses it with Boolean.parseBoolean, which ignores
     * letter case, so "True" reads back as true and any other text, including "False", reads back
     * as false.
     */
    private static final String FALSE_STRING = "False";
    private static final String TRUE_STRING = "True";

    private static final String TAG = "LimitCollection";

    /**
     * mEnabled gates every per-limit getter below, and getEnabled also requires mLtOptionEnabled.
     * mEltEnabled and mAisEnabled are filled from preferences but are read only through private
     * getters.
     */
    private boolean mEnabled, mLtOptionEnabled, mEltEnabled, mAisEnabled;
    /**
     * Each group object is created once in the constructor. setLimits replaces the limit fields
     * inside a group object, never the object itself.
     */
    private Limit406 mLimit406;
    private Limit406Sgb mLimit406Sgb;
    private Limit121 mLimit121;
    private Limit243 mLimit243;
    private LimitAis mLimitAis;
    /**
     * The constructor fills this with 24 rows for 406, 11 for 121, 11 for 243, 9 for AIS and 21
     * for SGB, 76 in all. It holds the same instances as the group fields, so an edit made through
     * a list element is visible through the getters.
     */
    private ArrayList<Limit> mLimitList;

    public Limit406 getLimit406() {
        return mLimit406;
    }

    public Limit406Sgb getLimit406Sgb() {
        return mLimit406Sgb;
    }

    public Limit121 getLimit121() {
        return mLimit121;
    }

    /**
     * Only the bounds of the list's first element are copied into the existing 121
     * FrequencyIntRef, which stays the same object; any further elements are ignored. The element
     * must be a LimitRange with Double bounds, or the casts throw ClassCastException.
     */
    public void setLimit121(ArrayList<Limit> limit) {
        LimitRange rg = (LimitRange)limit.get(0);
        // Each setter receives both new bounds. For a range of 3.0 to 4.0 this calls
        // setMinValue(3.0, 4.0) and then setMaxValue(3.0, 4.0).
        mLimit121.FrequencyIntRef.setMinValue((Double) rg.getMinValue(), (Double) rg.getMaxValue());
        mLimit121.FrequencyIntRef.setMaxValue((Double) rg.getMinValue(), (Double) rg.getMaxValue());
    }

    public Limit243 getLimit243() {
        return mLimit243;
    }

    /**
     * Works like setLimit121 but writes into the 243 frequency limit.
     */
    public void setLimit243(ArrayList<Limit> limit) {
        LimitRange rg = (LimitRange)limit.get(0);
        mLimit243.FrequencyIntRef.setMinValue((Double) rg.getMinValue(), (Double) rg.getMaxValue());
        mLimit243.FrequencyIntRef.setMaxValue((Double) rg.getMinValue(), (Double) rg.getMaxValue());
    }

    /**
     * Returns the stored list itself, not a copy, so callers edit the live limits in place.
     */
    public ArrayList<Limit> getLimitList() { return mLimitList; }

    /**
     * setLimits uses the new list as it is. It must hold one group's limits in the order the
     * constructor adds that group.
     */
    public void setLimitList(ArrayList<Limit> list) { mLimitList = list; }

    /**
     * Maps mLimitList onto one group by position, choosing the group from the type of element 0.
     * The list must hold only that group's limits in constructor order: for 121, for example,
     * index 4 must be the LimitExact sweep direction, or the cast throws ClassCastException. If
     * element 0 has a type that none of the branches test, nothing changes, and an empty list
     * throws IndexOutOfBoundsException. Each assignment stores the list's reference, so afterwards
     * the group shares its limits with that list.
     */
    public void setLimits(){
        // The type of the first limit tells whether this is a 406, 121, 243 or AIS limit list
        if (mLimitList.get(0).getLimitType() == Limit.LimitType.m406) {
            // A 406 list needs 24 elements. Index 5 must be a LimitMax, index 22 a LimitMask and
            // index 23 a LimitProtocol; every other index must be a LimitRange.
            mLimit406.FrequencyIntRef =(LimitRange)mLimitList.get(0);
            mLimit406.PowerDirect =(LimitRange)mLimitList.get(1);
            mLimit406.PowerAnt =(LimitRange)mLimitList.get(2);
            mLimit406.PowerScnBox =(LimitRange)mLimitList.get(3);
            mLimit406.RiseTime =(LimitRange)mLimitList.get(4);
            mLimit406.PreBurst =(LimitMax)mLimitList.get(5);
            mLimit406.RepPeriod =(LimitRange)mLimitList.get(6);
            mLimit406.RepPeriodEltDt =(LimitRange)mLimitList.get(7);
            mLimit406.BitRate =(LimitRange)mLimitList.get(8);
            mLimit406.BitRateEltDt =(LimitRange)mLimitList.get(9);
            mLimit406.Preamble =(LimitRange)mLimitList.get(10);
            mLimit406.TransmissionTimeShort =(LimitRange)mLimitList.get(11);
            mLimit406.TransmissionTimeLong =(LimitRange)mLimitList.get(12);
            mLimit406.ModulationRiseTime =(LimitRange)mLimitList.get(13);
            mLimit406.ModulationRiseTimeEltDt =(LimitRange)mLimitList.get(14);
            mLimit406.ModulationFallTime =(LimitRange)mLimitList.get(15);
            mLimit406.ModulationFallTimeEltDt =(LimitRange)mLimitList.get(16);
            mLimit406.PositivePhase =(LimitRange)mLimitList.get(17);
            mLimit406.NegativePhase =(LimitRange)mLimitList.get(18);
            mLimit406.PhaseSymmetry =(LimitRange)mLimitList.get(19);
            mLimit406.DeltaDistance =(LimitRange)mLimitList.get(20);
            mLimit406.DeltaDistanceUlp =(LimitRange)mLimitList.get(21);
            mLimit406.SpectrumMask =(LimitMask) mLimitList.get(22);
            mLimit406.Protocol = (LimitProtocol) mLimitList.get(23);
        }
        else if (mLimitList.get(0).getLimitType() == Limit.LimitType.m121) {
            // A 121 list, like a 243 list, needs 11 elements, with a LimitExact at index 4 and
            // LimitRange elements everywhere else.
            mLimit121.FrequencyIntRef =(LimitRange)mLimitList.get(0);
            mLimit121.PowerDirect =(LimitRange)mLimitList.get(1);
            mLimit121.PowerAnt =(LimitRange)mLimitList.get(2);
            mLimit121.PowerScnBox =(LimitRange)mLimitList.get(3);
            mLimit121.SweepDirection =(LimitExact)mLimitList.get(4);
            mLimit121.AudioUpper =(LimitRange)mLimitList.get(5);
            mLimit121.AudioLower =(LimitRange)mLimitList.get(6);
            mLimit121.AudioRange =(LimitRange)mLimitList.get(7);
            mLimit121.ModulationIndex =(LimitRange)mLimitList.get(8);
            mLimit121.SweepRate =(LimitRange)mLimitList.get(9);
            mLimit121.DutyCycle =(LimitRange)mLimitList.get(10);
        }
        else if (mLimitList.get(0).getLimitType() == Limit.LimitType.m243) {
            mLimit243.FrequencyIntRef =(LimitRange)mLimitList.get(0);
            mLimit243.PowerDirect =(LimitRange)mLimitList.get(1);
            mLimit243.PowerAnt =(LimitRange)mLimitList.get(2);
            mLimit243.PowerScnBox =(LimitRange)mLimitList.get(3);
            mLimit243.SweepDirection =(LimitExact)mLimitList.get(4);
            mLimit243.AudioUpper =(LimitRange)mLimitList.get(5);
            mLimit243.AudioLower =(LimitRange)mLimitList.get(6);
            mLimit243.AudioRange =(LimitRange)mLimitList.get(7);
            mLimit243.ModulationIndex =(LimitRange)mLimitList.get(8);
            mLimit243.SweepRate =(LimitRange)mLimitList.get(9);
            mLimit243.DutyCycle =(LimitRange)mLimitList.get(10);
        }
        else if (mLimitList.get(0).getLimitType() == Limit.LimitType.mAIS) {
            // AIS follows the constructor's order: all Ais1 fields, then all Ais2 fields, then
            // DeltaDistance. The file uses a different order.
            mLimitAis.Ais1Frequency = (LimitRange) mLimitList.get(0);
            mLimitAis.Ais1PowerDirect = (LimitRange) mLimitList.get(1);
            mLimitAis.Ais1PowerAntenna = (LimitRange) mLimitList.get(2);
            mLimitAis.Ais1PowerScnbox = (LimitRange) mLimitList.get(3);
            mLimitAis.Ais2Frequency = (LimitRange) mLimitList.get(4);
            mLimitAis.Ais2PowerDirect = (LimitRange) mLimitList.get(5);
            mLimitAis.Ais2PowerAntenna = (LimitRange) mLimitList.get(6);
            mLimitAis.Ais2PowerScnbox = (LimitRange) mLimitList.get(7);
            mLimitAis.DeltaDistance = (LimitRange) mLimitList.get(8);
        }
    }

    /**
     * Changes only the flag held in memory. SaveToPreferences must be called to keep it.
     */
    public void setEnabled(boolean enabled) { mEnabled = enabled; }

    /**
     * Returns true only when both the limits flag and the limit test option are on. The per-limit
     * getters below check mEnabled alone.
     */
    public boolean getEnabled() { return mEnabled && mLtOptionEnabled; }

    /**
     * Only LoadFromPreferences calls this, so the option changes only when preferences are
     * reloaded.
     */
    private void setLtOptionEnabled(boolean enabled) { mLtOptionEnabled = enabled; }

    public boolean getLtOptionEnabled() { return mLtOptionEnabled; }

    /**
     * SaveToPreferences does not write this flag, so a value set here lasts only until the next
     * LoadFromPreferences.
     */
    public void setEltEnabled(boolean eltEnabled) { mEltEnabled = eltEnabled; }

    private boolean getEltEnabled() { return mEltEnabled; }

    private void setAisEnabled(boolean aisEnabled) { mAisEnabled = aisEnabled; }

    private boolean getAisEnabled() { return mAisEnabled; }

    /**
     * Preferences are read first. That call touches only the flags, so it does not need the group
     * objects built after it. Each group is built from the context, and its limit fields are
     * appended to mLimitList in the order that setLimits indexes.
     */
    public LimitCollection(Context context) {
        LoadFromPreferences(context);
        mLimitList = new ArrayList<>();
        mLimit406 = new Limit406(context);
        mLimitList.add(mLimit406.FrequencyIntRef);
        mLimitList.add(mLimit406.PowerDirect);
        mLimitList.add(mLimit406.PowerAnt);
        mLimitList.add(mLimit406.PowerScnBox);
        mLimitList.add(mLimit406.RiseTime);
        mLimitList.add(mLimit406.PreBurst);
        mLimitList.add(mLimit406.RepPeriod);
        mLimitList.add(mLimit406.RepPeriodEltDt);
        mLimitList.add(mLimit406.BitRate);
        mLimitList.add(mLimit406.BitRateEltDt);
        mLimitList.add(mLimit406.Preamble);
        mLimitList.add(mLimit406.TransmissionTimeShort);
        mLimitList.add(mLimit406.TransmissionTimeLong);
        mLimitList.add(mLimit406.ModulationRiseTime);
        mLimitList.add(mLimit406.ModulationRiseTimeEltDt);
        mLimitList.add(mLimit406.ModulationFallTime);
        mLimitList.add(mLimit406.ModulationFallTimeEltDt);
        mLimitList.add(mLimit406.PositivePhase);
        mLimitList.add(mLimit406.NegativePhase);
        mLimitList.add(mLimit406.PhaseSymmetry);
        mLimitList.add(mLimit406.DeltaDistance);
        mLimitList.add(mLimit406.DeltaDistanceUlp);
        mLimitList.add(mLimit406.SpectrumMask);
        mLimitList.add(mLimit406.Protocol);
        mLimit121 = new Limit121(context);
        mLimitList.add(mLimit121.FrequencyIntRef);
        mLimitList.add(mLimit121.PowerDirect);
        mLimitList.add(mLimit121.PowerAnt);
        mLimitList.add(mLimit121.PowerScnBox);
        mLimitList.add(mLimit121.SweepDirection);
        mLimitList.add(mLimit121.AudioUpper);
        mLimitList.add(mLimit121.AudioLower);
        mLimitList.add(mLimit121.AudioRange);
        mLimitList.add(mLimit121.ModulationIndex);
        mLimitList.add(mLimit121.SweepRate);
        mLimitList.add(mLimit121.DutyCycle);
        mLimit243 = new Limit243(context);
        mLimitList.add(mLimit243.FrequencyIntRef);
        mLimitList.add(mLimit243.PowerDirect);
        mLimitList.add(mLimit243.PowerAnt);
        mLimitList.add(mLimit243.PowerScnBox);
        mLimitList.add(mLimit243.SweepDirection);
        mLimitList.add(mLimit243.AudioUpper);
        mLimitList.add(mLimit243.AudioLower);
        mLimitList.add(mLimit243.AudioRange);
        mLimitList.add(mLimit243.ModulationIndex);
        mLimitList.add(mLimit243.SweepRate);
        mLimitList.add(mLimit243.DutyCycle);
        mLimitAis = new LimitAis(context);
        mLimitList.add(mLimitAis.Ais1Frequency);
        mLimitList.add(mLimitAis.Ais1PowerDirect);
        mLimitList.add(mLimitAis.Ais1PowerAntenna);
        mLimitList.add(mLimitAis.Ais1PowerScnbox);
        mLimitList.add(mLimitAis.Ais2Frequency);
        mLimitList.add(mLimitAis.Ais2PowerDirect);
        mLimitList.add(mLimitAis.Ais2PowerAntenna);
        mLimitList.add(mLimitAis.Ais2PowerScnbox);
        mLimitList.add(mLimitAis.DeltaDistance);
        // The SGB group is appended last. setLimits has no SGB branch, so these 21 entries are
        // never mapped back from a list.
        mLimit406Sgb = new Limit406Sgb(context);
        mLimitList.add(mLimit406Sgb.FrequencyIntRef);
        mLimitList.add(mLimit406Sgb.PowerDirect);
        mLimitList.add(mLimit406Sgb.PowerAnt);
        mLimitList.add(mLimit406Sgb.PowerScnBox);
        mLimitList.add(mLimit406Sgb.SpectrumMask);
        mLimitList.add(mLimit406Sgb.BitRate);
        mLimitList.add(mLimit406Sgb.ChipRate);
        mLimitList.add(mLimit406Sgb.ChipRateVariation);
        mLimitList.add(mLimit406Sgb.IQRelativeOffset);
        mLimitList.add(mLimit406Sgb.IQPNSequence);
        mLimitList.add(mLimit406Sgb.PulseRepetitionPeriod);
        mLimitList.add(mLimit406Sgb.PreBurstLevel);
        mLimitList.add(mLimit406Sgb.PostBurstLevel);
        mLimitList.add(mLimit406Sgb.TransmissionTime);
        mLimitList.add(mLimit406Sgb.RiseTime);
        mLimitList.add(mLimit406Sgb.FallTime);
        mLimitList.add(mLimit406Sgb.Evm);
        mLimitList.add(mLimit406Sgb.PeakToPeakAmplitude);
        mLimitList.add(mLimit406Sgb.OutOfBandEmissions);
        mLimitList.add(mLimit406Sgb.DeltaDistance);
        mLimitList.add(mLimit406Sgb.RotatingField);
    }


    ///////////////////////////////////////////////////////////////////////
    // Each getter returns null when limits are not enabled.

    // 406
    public Limit get406FrequencyIntRef(){
        // Like every getter here, this checks mEnabled only and not the option flag that
        // getEnabled also requires. A caller can therefore get a limit while getEnabled() returns
        // false.
        return mEnabled ? mLimit406.FrequencyIntRef : null;
    }
    public Limit get406PowerDirect(){
        return mEnabled ? mLimit406.PowerDirect : null;
    }
    public Limit get406PowerAnt(){
        return mEnabled ? mLimit406.PowerAnt : null;
    }
    public Limit get406PowerScnBox(){
        return mEnabled ? mLimit406.PowerScnBox : null;
    }
    public Limit get406RiseTime(){
        return mEnabled ? mLimit406.RiseTime : null;
    }
    public Limit get406PreBurst(){
        return mEnabled ? mLimit406.PreBurst : null;
    }
    public Limit get406RepPeriod(){
        return mEnabled ? mLimit406.RepPeriod : null;
    }
    public Limit get406RepPeriodEltDt(){
        return mEnabled ? mLimit406.RepPeriodEltDt : null;
    }
    public Limit get406BitRate(){
        return mEnabled ? mLimit406.BitRate : null;
    }
    public Limit get406BitRateEltDt(){
        return mEnabled ? mLimit406.BitRateEltDt : null;
    }
    public Limit get406Preamble(){
        return mEnabled ? mLimit406.Preamble : null;
    }
    public Limit get406TransmissionTimeShort(){
        return mEnabled ? mLimit406.TransmissionTimeShort : null;
    }
    public Limit get406TransmissionTimeLong(){
        return mEnabled ? mLimit406.TransmissionTimeLong : null;
    }
    public Limit get406ModulationRiseTime(){
        return mEnabled ? mLimit406.ModulationRiseTime : null;
    }
    public Limit get406ModulationRiseTimeEltDt(){
        return mEnabled ? mLimit406.ModulationRiseTimeEltDt : null;
    }
    public Limit get406ModulationFallTime(){
        return mEnabled ? mLimit406.ModulationFallTime : null;
    }
    public Limit get406ModulationFallTimeEltDt(){
        return mEnabled ? mLimit406.ModulationFallTimeEltDt : null;
    }
    public Limit get406PositivePhase(){
        return mEnabled ? mLimit406.PositivePhase : null;
    }
    public Limit get406NegativePhase(){
        return mEnabled ? mLimit406.NegativePhase : null;
    }
    public Limit get406PhaseSymmetry(){
        return mEnabled ? mLimit406.PhaseSymmetry : null;
    }
    public Limit get406DeltaDistance(){
        return mEnabled ? mLimit406.DeltaDistance : null;
    }
    public Limit get406DeltaDistanceUlp(){
        return mEnabled ? mLimit406.DeltaDistanceUlp : null;
    }
    public Limit get406SpectrumMask(){
        return mEnabled ? mLimit406.SpectrumMask : null;
    }
    public Limit get406Protocol() { return mEnabled ? mLimit406.Protocol : null; }

    // 121
    public Limit get121FrequencyIntRef(){
        return mEnabled ? mLimit121.FrequencyIntRef : null;
    }
    /**
     * The training frequency limits can be reached only through these getters. They are not in
     * mLimitList and are neither saved to nor loaded from the file.
     */
    public Limit get121FrequencyTraining121_375(){ return mEnabled ? mLimit121.FrequencyTraining121_375 : null; }
    public Limit get121FrequencyTraining121_400(){ return mEnabled ? mLimit121.FrequencyTraining121_400 : null; }
    public Limit get121FrequencyTraining121_600(){ return mEnabled ? mLimit121.FrequencyTraining121_600 : null; }
    public Limit get121FrequencyTraining121_650(){ return mEnabled ? mLimit121.FrequencyTraining121_650 : null; }
    public Limit get121FrequencyTraining121_775(){ return mEnabled ? mLimit121.FrequencyTraining121_775 : null; }
    public Limit get121FrequencyTraining122_550(){ return mEnabled ? mLimit121.FrequencyTraining122_550 : null; }
    public Limit get121PowerDirect(){
        return mEnabled ? mLimit121.PowerDirect : null;
    }
    public Limit get121PowerAnt(){
        return mEnabled ? mLimit121.PowerAnt : null;
    }
    public Limit get121PowerScnBox(){
        return mEnabled ? mLimit121.PowerScnBox : null;
    }
    public Limit get121SweepDirection(){
        return mEnabled ? mLimit121.SweepDirection : null;
    }
    public Limit get121AudioUpper(){
        return mEnabled ? mLimit121.AudioUpper : null;
    }
    public Limit get121AudioLower(){
        return mEnabled ? mLimit121.AudioLower : null;
    }
    public Limit get121AudioRange(){
        return mEnabled ? mLimit121.AudioRange : null;
    }
    public Limit get121ModulationIndex(){
        return mEnabled ? mLimit121.ModulationIndex : null;
    }
    public Limit get121SweepRate(){
        return mEnabled ? mLimit121.SweepRate : null;
    }
    public Limit get121DutyCycle(){
        return mEnabled ? mLimit121.DutyCycle : null;
    }

    // 243
    public Limit get243FrequencyIntRef(){
        return mEnabled ? mLimit243.FrequencyIntRef : null;
    }
    /**
     * Like the 121 training getters, these return limits that stay outside mLimitList and the
     * file.
     */
    public Limit get243FrequencyTraining242_750(){ return mEnabled ? mLimit243.FrequencyTraining242_750 : null; }
    public Limit get243FrequencyTraining243_200(){ return mEnabled ? mLimit243.FrequencyTraining243_200 : null; }
    public Limit get243FrequencyTraining243_300(){ return mEnabled ? mLimit243.FrequencyTraining243_300 : null; }
    public Limit get243FrequencyTraining243_400(){ return mEnabled ? mLimit243.FrequencyTraining243_400 : null; }
    public Limit get243FrequencyTraining245_000(){ return mEnabled ? mLimit243.FrequencyTraining245_000 : null; }
    public Limit get243FrequencyTraining245_100(){ return mEnabled ? mLimit243.FrequencyTraining245_100 : null; }
    public Limit get243PowerDirect(){
        return mEnabled ? mLimit243.PowerDirect : null;
    }
    public Limit get243PowerAnt(){
        return mEnabled ? mLimit243.PowerAnt : null;
    }
    public Limit get243PowerScnBox(){
        return mEnabled ? mLimit243.PowerScnBox : null;
    }
    public Limit get243SweepDirection(){
        return mEnabled ? mLimit243.SweepDirection : null;
    }
    public Limit get243AudioUpper(){
        return mEnabled ? mLimit243.AudioUpper : null;
    }
    public Limit get243AudioLower(){
        return mEnabled ? mLimit243.AudioLower : null;
    }
    public Limit get243AudioRange(){
        return mEnabled ? mLimit243.AudioRange : null;
    }
    public Limit get243ModulationIndex(){
        return mEnabled ? mLimit243.ModulationIndex : null;
    }
    public Limit get243SweepRate(){
        return mEnabled ? mLimit243.SweepRate : null;
    }
    public Limit get243DutyCycle(){
        return mEnabled ? mLimit243.DutyCycle : null;
    }

    // AIS
    public Limit getAis1Frequency() { return mEnabled ? mLimitAis.Ais1Frequency : null; }

    /**
     * Each AIS channel has its own limit objects. The two channels are saved and loaded as
     * separate rows.
     */
    public Limit getAis2Frequency() { return mEnabled ? mLimitAis.Ais2Frequency : null; }

    public Limit getAis1PowerDirect(){ return mEnabled ? mLimitAis.Ais1PowerDirect : null; }

    public Limit getAis1PowerAnt(){ return mEnabled ? mLimitAis.Ais1PowerAntenna : null; }

    public Limit getAis1PowerScnBox(){ return mEnabled ? mLimitAis.Ais1PowerScnbox : null; }

    public Limit getAis2PowerDirect(){ return mEnabled ? mLimitAis.Ais2PowerDirect : null; }

    public Limit getAis2PowerAnt(){ return mEnabled ? mLimitAis.Ais2PowerAntenna : null; }

    public Limit getAis2PowerScnBox(){ return mEnabled ? mLimitAis.Ais2PowerScnbox : null; }

    public Limit getAisDeltaDistance(){ return mEnabled ? mLimitAis.DeltaDistance : null; }

    // SGB
    public Limit get406SgbFrequency(){
        // setLimits does not touch SGB limits. They change only through loadFromFile or through
        // edits to the shared instances returned here or held in mLimitList.
        return mEnabled ? mLimit406Sgb.FrequencyIntRef : null;
    }
    public Limit get406SgbPowerDirect(){
        return mEnabled ? mLimit406Sgb.PowerDirect : null;
    }
    public Limit get406SgbPowerAnt(){
        return mEnabled ? mLimit406Sgb.PowerAnt : null;
    }
    public Limit get406SgbPowerScnBox(){
        return mEnabled ? mLimit406Sgb.PowerScnBox : null;
    }
    public Limit get406SgbSpectrumMask(){
        return mEnabled ? mLimit406Sgb.SpectrumMask : null;
    }
    public Limit get406SgbBitRate(){
        return mEnabled ? mLimit406Sgb.BitRate : null;
    }
    public Limit get406SgbChipRate(){
        return mEnabled ? mLimit406Sgb.ChipRate : null;
    }
    public Limit get406SgbChipRateVariation(){
        return mEnabled ? mLimit406Sgb.ChipRateVariation : null;
    }
    public Limit get406SgbIqRelativeOffset(){
        return mEnabled ? mLimit406Sgb.IQRelativeOffset : null;
    }
    public Limit get406SgbIqPnSequence(){
        return mEnabled ? mLimit406Sgb.IQPNSequence : null;
    }
    public Limit get406SgbPulseRepetitionPeriod(){
        return mEnabled ? mLimit406Sgb.PulseRepetitionPeriod : null;
    }
    public Limit get406SgbPreBurstLevel(){
        return mEnabled ? mLimit406Sgb.PreBurstLevel : null;
    }
    public Limit get406SgbPostBurstLevel(){
        return mEnabled ? mLimit406Sgb.PostBurstLevel : null;
    }
    public Limit get406SgbTransmissionTime(){
        return mEnabled ? mLimit406Sgb.TransmissionTime : null;
    }
    public Limit get406SgbRiseTime(){
        return mEnabled ? mLimit406Sgb.RiseTime : null;
    }
    public Limit get406SgbFallTime(){
        return mEnabled ? mLimit406Sgb.FallTime : null;
    }
    public Limit get406SgbEvm(){
        return mEnabled ? mLimit406Sgb.Evm : null;
    }
    public Limit get406SgbPeakToPeakAmplitude(){
        return mEnabled ? mLimit406Sgb.PeakToPeakAmplitude : null;
    }
    public Limit get406SgbOutOfBandEmissions(){
        return mEnabled ? mLimit406Sgb.OutOfBandEmissions : null;
    }
    /**
     * The rotating field row is the last one in the file, and loadFromFile accepts files that lack
     * it.
     */
    public Limit get406SgbRotatingField() {return mEnabled ? mLimit406Sgb.RotatingField : null; }
    public Limit get406SgbDeltaDistance(){
        return mEnabled ? mLimit406Sgb.DeltaDistance : null;
    }

    ///////////////////////////////////////////////////////////////////////

    /**
     * Writes all limits to the given file.
     *
     * @return false if the file could not be opened or a row could not be written
     */
    public boolean saveToFile(String filename) throws IOException {
        // Becomes true as soon as the file opens, and only a caught exception sets it back to
        // false. A true result therefore means every row was written.
        boolean success = false;
        BufferedWriter writer = null;

        try {
            // FileOutputStream truncates any existing file. The platform default charset is used,
            // as it is for the reader in loadFromFile.
            writer = new  BufferedWriter(new OutputStreamWriter(new FileOutputStream(filename)));
            success = true;

            // File header
            writeFileHeader(writer);

            // Save Limits
            writeLimit(writer, mLimit406.FrequencyIntRef);
            // Rows must stay in exactly the order loadFromFile reads them: the 406 group ending
            // with Protocol, then 121, 243, AIS and SGB.
            writeLimit(writer, mLimit406.PowerDirect);
            writeLimit(writer, mLimit406.PowerAnt);
            writeLimit(writer, mLimit406.PowerScnBox);
            writeLimit(writer, mLimit406.RiseTime);
            writeLimit(writer, mLimit406.PreBurst);
            writeLimit(writer, mLimit406.RepPeriod);
            writeLimit(writer, mLimit406.RepPeriodEltDt);
            writeLimit(writer, mLimit406.BitRate);
            writeLimit(writer, mLimit406.BitRateEltDt);
            writeLimit(writer, mLimit406.Preamble);
            writeLimit(writer, mLimit406.TransmissionTimeShort);
            writeLimit(writer, mLimit406.TransmissionTimeLong);
            writeLimit(writer, mLimit406.ModulationRiseTime);
            writeLimit(writer, mLimit406.ModulationRiseTimeEltDt);
            writeLimit(writer, mLimit406.ModulationFallTime);
            writeLimit(writer, mLimit406.ModulationFallTimeEltDt);
            writeLimit(writer, mLimit406.PositivePhase);
            writeLimit(writer, mLimit406.NegativePhase);
            writeLimit(writer, mLimit406.PhaseSymmetry);
            writeLimit(writer, mLimit406.DeltaDistance);
            writeLimit(writer, mLimit406.DeltaDistanceUlp);
            writeLimit(writer, mLimit406.SpectrumMask);
            writeLimit(writer, mLimit406.Protocol);

            writeLimit(writer, mLimit121.FrequencyIntRef);
            writeLimit(writer, mLimit121.PowerDirect);
            writeLimit(writer, mLimit121.PowerAnt);
            writeLimit(writer, mLimit121.PowerScnBox);
            writeLimit(writer, mLimit121.SweepDirection);
            writeLimit(writer, mLimit121.AudioUpper);
            writeLimit(writer, mLimit121.AudioLower);
            writeLimit(writer, mLimit121.AudioRange);
            writeLimit(writer, mLimit121.ModulationIndex);
            writeLimit(writer, mLimit121.SweepRate);
            writeLimit(writer, mLimit121.DutyCycle);

            writeLimit(writer, mLimit243.FrequencyIntRef);
            writeLimit(writer, mLimit243.PowerDirect);
            writeLimit(writer, mLimit243.PowerAnt);
            writeLimit(writer, mLimit243.PowerScnBox);
            writeLimit(writer, mLimit243.SweepDirection);
            writeLimit(writer, mLimit243.AudioUpper);
            writeLimit(writer, mLimit243.AudioLower);
            writeLimit(writer, mLimit243.AudioRange);
            writeLimit(writer, mLimit243.ModulationIndex);
            writeLimit(writer, mLimit243.SweepRate);
            writeLimit(writer, mLimit243.DutyCycle);

            // AIS rows alternate between channels 1 and 2 for each quantity. loadFromFile reads
            // them in the same alternating order, which differs from the order in mLimitList.
            writeLimit(writer, mLimitAis.Ais1Frequency);
            writeLimit(writer, mLimitAis.Ais2Frequency);
            writeLimit(writer, mLimitAis.Ais1PowerDirect);
            writeLimit(writer, mLimitAis.Ais2PowerDirect);
            writeLimit(writer, mLimitAis.Ais1PowerAntenna);
            writeLimit(writer, mLimitAis.Ais2PowerAntenna);
            writeLimit(writer, mLimitAis.Ais1PowerScnbox);
            writeLimit(writer, mLimitAis.Ais2PowerScnbox);
            writeLimit(writer, mLimitAis.DeltaDistance);

            writeLimit(writer, mLimit406Sgb.FrequencyIntRef);
            writeLimit(writer, mLimit406Sgb.PowerDirect);
            writeLimit(writer, mLimit406Sgb.PowerAnt);
            writeLimit(writer, mLimit406Sgb.PowerScnBox);
            writeLimit(writer, mLimit406Sgb.SpectrumMask);
            writeLimit(writer, mLimit406Sgb.BitRate);
            writeLimit(writer, mLimit406Sgb.ChipRate);
            writeLimit(writer, mLimit406Sgb.ChipRateVariation);
            writeLimit(writer, mLimit406Sgb.IQRelativeOffset);
            writeLimit(writer, mLimit406Sgb.IQPNSequence);
            writeLimit(writer, mLimit406Sgb.PulseRepetitionPeriod);
            writeLimit(writer, mLimit406Sgb.PreBurstLevel);
            writeLimit(writer, mLimit406Sgb.TransmissionTime);
            writeLimit(writer, mLimit406Sgb.RiseTime);
            writeLimit(writer, mLimit406Sgb.FallTime);
            writeLimit(writer, mLimit406Sgb.Evm);
            writeLimit(writer, mLimit406Sgb.PeakToPeakAmplitude);
            writeLimit(writer, mLimit406Sgb.OutOfBandEmissions);
            writeLimit(writer, mLimit406Sgb.DeltaDistance);
            // PostBurstLevel and RotatingField are written last here, out of constructor order.
            // loadFromFile expects PostBurstLevel second to last and treats RotatingField as an
            // optional final row.
            writeLimit(writer, mLimit406Sgb.PostBurstLevel);
            writeLimit(writer, mLimit406Sgb.RotatingField);
        }
        catch (Throwable e) {
            // Throwable also covers runtime errors, such as a null limit field. Any failure
            // partway through leaves a partly written file and a false result.
            success = false;
            Log.e(TAG, "Saving limits failed", e);
        }
        finally {
            // close flushes the BufferedWriter. An IOException from close is not caught here and
            // reaches the caller even though every row was written.
            if (writer != null) {
                writer.close();
            }
        }

        return success;
    }

    /**
     * Writes the five column names. Loading skips only the first line and never checks the header
     * text.
     */
    private void writeFileHeader(BufferedWriter writer) throws IOException{
        if (writer != null) {
            writer.write("INCL;PARAMETER;UNITS;LOWER LIMIT;UPPER LIMIT");
            writer.newLine();
        }
    }

    /**
     * Writes one row as INCL;description;units; followed by values that depend on the type.
     * Locale.US gives a dot decimal separator, which the parse calls in readLimit accept whatever
     * the device locale is. An enabled range limit, for example, gives
     * True;<description>;MHz;406.0;406.1.
     */
    private void writeLimit(BufferedWriter writer, Limit limit) throws IOException {
        if (writer != null) {
            // INCL is True only when the limit is enabled and its option is on. On load only
            // setEnabled receives the value, so a limit whose option was off reads back as
            // disabled.
            writer.write(limit.getEnabled() && limit.getOptionEnabled() ? TRUE_STRING : FALSE_STRING);
            writer.write(';');
            // Only the first line of a multi-line description is written, and readLimit compares
            // against that same first line.
            writer.write(limit.getDescription().split("\n")[0]);
            writer.write(';');
            writer.write(limit.getUnits());
            writer.write(';');

            // The branches are tried in order and only the first match writes values. A limit that
            // matches none of them gets only the three leading fields.
            if (limit instanceof LimitMax) {
                LimitMax maxLimit = (LimitMax)limit;
                // A LimitMax row holds a single value at index 3, four fields in all. readLimit
                // also accepts a five-field form with the value at index 4.
                writer.write( maxLimit.getMaxValueString(Locale.US));
            }
            else if (limit instanceof LimitRange) {
                LimitRange rg = (LimitRange)limit;
                // A range row holds min at index 3 and max at index 4, five fields in all.
                writer.write( rg.getMinValueString(Locale.US));
                writer.write(';');
                writer.write(rg.getMaxValueString(Locale.US));
            }
            else if (limit instanceof LimitExact) {
                LimitExact lv = (LimitExact)limit;
                writer.write(lv.getValue().toString());
            }
            else if (limit instanceof LimitMask) {
                // This extra separator leaves index 3 empty, so the four corners land at indices 4
                // to 7. That gives the eight fields readLimit requires.
                writer.write(';');
                LimitMask mask = (LimitMask)limit;
                writer.write(mask.getCorner1String(Locale.US));
                writer.write(';');
                writer.write(mask.getCorner2String(Locale.US));
                writer.write(';');
                writer.write(mask.getCorner3String(Locale.US));
                writer.write(';');
                writer.write(mask.getCorner4String(Locale.US));
            }
            else if (limit instanceof LimitMaskSgb) {
                // Same layout with three corners at indices 4 to 6, seven fields in all.
                writer.write(';');
                LimitMaskSgb mask = (LimitMaskSgb)limit;
                writer.write(mask.getCorner1String(Locale.US));
                writer.write(';');
                writer.write(mask.getCorner2String(Locale.US));
                writer.write(';');
                writer.write(mask.getCorner3String(Locale.US));
            }
            else if (limit instanceof LimitProtocol) {
                LimitProtocol lp = (LimitProtocol)limit;
                // The protocol id goes to index 3 and its name to index 4. readLimit builds a new
                // Protocol from this pair.
                writer.write(lp.getSelectedProtocolIdString(Locale.US));
                writer.write(';');
                writer.write(lp.getSelectedProtocol());
            }
            else if (limit instanceof LimitRotatingFieldSgb) {
                LimitRotatingFieldSgb rf = (LimitRotatingFieldSgb)limit;
                // Same id-then-name pair as the protocol row, rebuilt as a RotatingField on load.
                writer.write(rf.getSelectedRotatingFieldIdString(Locale.US));
                writer.write(';');
                writer.write(rf.getSelectedRotatingField());
            }

            writer.newLine();
        }
    }

    /**
     * Reads rows in the order saveToFile writes them and overwrites each matching limit in place.
     * Any IOException, including a description mismatch, stops the load and shows its message in a
     * Toast. Rows before the failure keep their new values, and later limits keep their old ones.
     * Rows missing at the end of the file read as null and leave their limits unchanged.
     */
    public void loadFromFile(String filename, Context context) {

        BufferedReader reader = null;

        try {
            // Only IOException is caught below. An unchecked exception from a malformed row, such
            // as a non-numeric protocol id, leaves this method after the finally block closes the
            // reader.
            reader = new  BufferedReader(new InputStreamReader(new FileInputStream(filename)));

            // ignore header
            reader.readLine();

            // read limits
            // 406
            readLimit(reader, mLimit406.FrequencyIntRef);
            readLimit(reader, mLimit406.PowerDirect);
            readLimit(reader, mLimit406.PowerAnt);
            readLimit(reader, mLimit406.PowerScnBox);
            readLimit(reader, mLimit406.RiseTime);
            readLimit(reader, mLimit406.PreBurst);
            readLimit(reader, mLimit406.RepPeriod);
            readLimit(reader, mLimit406.RepPeriodEltDt);
            readLimit(reader, mLimit406.BitRate);
            readLimit(reader, mLimit406.BitRateEltDt);
            readLimit(reader, mLimit406.Preamble);
            readLimit(reader, mLimit406.TransmissionTimeShort);
            readLimit(reader, mLimit406.TransmissionTimeLong);
            readLimit(reader, mLimit406.ModulationRiseTime);
            readLimit(reader, mLimit406.ModulationRiseTimeEltDt);
            readLimit(reader, mLimit406.ModulationFallTime);
            readLimit(reader, mLimit406.ModulationFallTimeEltDt);
            readLimit(reader, mLimit406.PositivePhase);
            readLimit(reader, mLimit406.NegativePhase);
            readLimit(reader, mLimit406.PhaseSymmetry);
            readLimit(reader, mLimit406.DeltaDistance);
            readLimit(reader, mLimit406.DeltaDistanceUlp);
            readLimit(reader, mLimit406.SpectrumMask);

            // The file may lack the 406 Protocol limit,
            // so we check if the description "matches" before reading
            String limitDesc = reader.readLine();
            // A line that does not match is not lost: it stays in limitDesc and is parsed as the
            // 121 frequency row, so files with and without the Protocol row both load. The check
            // uses the full description, while writeLimit writes only its first line. A non-null
            // line without a semicolon makes split(";")[1] throw ArrayIndexOutOfBoundsException.
            if (limitDesc != null &&
                    limitDesc.split(";")[1].equals(mLimit406.Protocol.getDescription())) {
                readLimit(mLimit406.Protocol, limitDesc);
                // The next line is read for the 121 group only after a match, which keeps the rows
                // aligned in both cases.
                limitDesc = reader.readLine();
            }

            // 121
            readLimit(mLimit121.FrequencyIntRef, limitDesc);
            readLimit(reader, mLimit121.PowerDirect);
            readLimit(reader, mLimit121.PowerAnt);
            readLimit(reader, mLimit121.PowerScnBox);
            readLimit(reader, mLimit121.SweepDirection);
            readLimit(reader, mLimit121.AudioUpper);
            readLimit(reader, mLimit121.AudioLower);
            readLimit(reader, mLimit121.AudioRange);
            readLimit(reader, mLimit121.ModulationIndex);
            readLimit(reader, mLimit121.SweepRate);
            readLimit(reader, mLimit121.DutyCycle);

            // 243
            readLimit(reader, mLimit243.FrequencyIntRef);
            readLimit(reader, mLimit243.PowerDirect);
            readLimit(reader, mLimit243.PowerAnt);
            readLimit(reader, mLimit243.PowerScnBox);
            readLimit(reader, mLimit243.SweepDirection);
            readLimit(reader, mLimit243.AudioUpper);
            readLimit(reader, mLimit243.AudioLower);
            readLimit(reader, mLimit243.AudioRange);
            readLimit(reader, mLimit243.ModulationIndex);
            readLimit(reader, mLimit243.SweepRate);
            readLimit(reader, mLimit243.DutyCycle);

            // AIS
            readLimit(reader, mLimitAis.Ais1Frequency);
            readLimit(reader, mLimitAis.Ais2Frequency);
            readLimit(reader, mLimitAis.Ais1PowerDirect);
            readLimit(reader, mLimitAis.Ais2PowerDirect);
            readLimit(reader, mLimitAis.Ais1PowerAntenna);
            readLimit(reader, mLimitAis.Ais2PowerAntenna);
            readLimit(reader, mLimitAis.Ais1PowerScnbox);
            readLimit(reader, mLimitAis.Ais2PowerScnbox);
            readLimit(reader, mLimitAis.DeltaDistance);

            // 406 SGB
            readLimit(reader, mLimit406Sgb.FrequencyIntRef);
            // SGB rows are read in the file order written by saveToFile, not in mLimitList order.
            readLimit(reader, mLimit406Sgb.PowerDirect);
            readLimit(reader, mLimit406Sgb.PowerAnt);
            readLimit(reader, mLimit406Sgb.PowerScnBox);
            readLimit(reader, mLimit406Sgb.SpectrumMask);
            readLimit(reader, mLimit406Sgb.BitRate);
            readLimit(reader, mLimit406Sgb.ChipRate);
            readLimit(reader, mLimit406Sgb.ChipRateVariation);
            readLimit(reader, mLimit406Sgb.IQRelativeOffset);
            readLimit(reader, mLimit406Sgb.IQPNSequence);
            readLimit(reader, mLimit406Sgb.PulseRepetitionPeriod);
            readLimit(reader, mLimit406Sgb.PreBurstLevel);
            readLimit(reader, mLimit406Sgb.TransmissionTime);
            readLimit(reader, mLimit406Sgb.RiseTime);
            readLimit(reader, mLimit406Sgb.FallTime);
            readLimit(reader, mLimit406Sgb.Evm);
            readLimit(reader, mLimit406Sgb.PeakToPeakAmplitude);
            readLimit(reader, mLimit406Sgb.OutOfBandEmissions);
            readLimit(reader, mLimit406Sgb.DeltaDistance);
            readLimit(reader, mLimit406Sgb.PostBurstLevel);

            // The file may lack the 406 SGB Rotating Field limit,
            // so we check if the description "matches" before reading
            limitDesc = reader.readLine();
            // Same lookahead as for Protocol, but nothing follows it, so a final line that does
            // not match is ignored.
            if (limitDesc != null &&
                    limitDesc.split(";")[1].equals(mLimit406Sgb.RotatingField.getDescription())) {
                readLimit(mLimit406Sgb.RotatingField, limitDesc);
            }
        }
        catch (IOException e) {
            // Nothing is rolled back. Because the method returns nothing, this message is the only
            // sign of failure.
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
        }
        finally {
            if (reader != null) {
                try {
                    reader.close();
                }
                catch (IOException e) {
                    // A failed close is only printed, and the limits already read stay applied.
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * A null reader does nothing. Otherwise each call consumes exactly one line, which keeps file
     * rows aligned with the order of the calls in loadFromFile.
     */
    private void readLimit(BufferedReader reader, Limit limit) throws IOException {
        if (reader != null) {
            readLimit(limit, reader.readLine());
        }
    }

    /**
     * Parses one semicolon-separated row into the given limit. A null row, or one shorter than
     * three characters, is skipped and the limit keeps its values. The enable flag is applied
     * before the values, so it stays set even if the value fields then fail.
     */
    private void readLimit(Limit limit, String limitText) throws IOException {

        if (limitText != null && limitText.length() >= 3) { // at least 2 semicolons plus 1 char
            // split drops trailing empty fields. True;X;dB;; therefore yields three fields, not
            // five, and fails the count checks below. A row of three or more characters with no
            // semicolon has no values[1] and throws ArrayIndexOutOfBoundsException.
            String[] values = limitText.split(";");
            // The second field must equal the first line of the limit's description. Any other
            // text throws the IOException that stops loadFromFile.
            if (!values[1].equals(limit.getDescription().split("\n")[0])) {
                throw new IOException("Unexpected limit description '" + values[1] + "'");
            }
            try {
                // parseBoolean never throws, so the catch sees only exceptions from setEnabled.
                // True in any letter case enables the limit, and any other text disables it.
                limit.setEnabled(Boolean.parseBoolean(values[0]));
            } catch (Exception e) {
                throw new IOException("INC for limit '" + limit.getDescription() + "' must be " + TRUE_STRING + " or " + FALSE_STRING);
            }

            if (limit instanceof LimitMax) {
                // With four fields the maximum is at index 3, as writeLimit writes it. With five
                // fields it is at index 4 and index 3 is ignored. True;X;V;2.5 and True;X;V;;2.5
                // both set 2.5.
                if (values.length != 5 && values.length != 4) {
                    throw new IOException("Limit '" + limit.getDescription() + "' requires a maximum value");
                }

                try {
                    LimitMax maxLimit = (LimitMax) limit;
                    if (values.length == 5) {
                        // The parse type follows the runtime type of the current maximum: Double,
                        // then Float, otherwise int. For an int limit, text such as 2.5 raises
                        // NumberFormatException.
                        if (maxLimit.getMaxValue() instanceof Double) {
                            double maxLimitValue = Double.parseDouble(values[4]);
                            maxLimit.setMaxValue(maxLimitValue);
                        }
                        else if (maxLimit.getMaxValue() instanceof Float) {
                            float maxLimitValue = Float.parseFloat(values[4]);
                            maxLimit.setMaxValue(maxLimitValue);
                        }
                        else {
                            int maxLimitValue = Integer.parseInt(values[4]);
                            maxLimit.setMaxValue(maxLimitValue);
                        }
                    }
                    else {
                        if (maxLimit.getMaxValue() instanceof Double) {
                            double maxLimitValue = Double.parseDouble(values[3]);
                            maxLimit.setMaxValue(maxLimitValue);
                        }
                        else if (maxLimit.getMaxValue() instanceof Float) {
                            float maxLimitValue = Float.parseFloat(values[3]);
                            maxLimit.setMaxValue(maxLimitValue);
                        }
                        else {
                            int maxLimitValue = Integer.parseInt(values[3]);
                            maxLimit.setMaxValue(maxLimitValue);
                        }
                    }
                } catch (NumberFormatException | NullPointerException e) {
                    // A caught exception that is also a ValidationException is only logged, and
                    // loading goes on with the next row. Any other caught exception becomes an
                    // IOException naming the limit.
                    if (e instanceof ValidationException) {
                        Log.d(TAG, "Limit '" + limit.getDescription() + "' " + ((ValidationException) e).getMessage());
                    } else {
                        throw new IOException("Limit '" + limit.getDescription() + "' requires a numeric value");
                    }
                }
            } else if (limit instanceof LimitRange) {
                // A range row needs exactly five fields. The number type is chosen from the
                // runtime type of the current minimum.
                if (values.length != 5) {
                    throw new IOException("Limit '" + limit.getDescription() + "' requires a minimum and maximum value");
                }

                try {
                    LimitRange rg = (LimitRange) limit;
                    if (rg.getMinValue() instanceof Double) {
                        double minValue = Double.parseDouble(values[3]);
                        double maxValue = Double.parseDouble(values[4]);
                        // Both setters get the new pair. A row ending ;3.0;4.0 calls
                        // setMinValue(3.0, 4.0) and then setMaxValue(3.0, 4.0).
                        rg.setMinValue(minValue, maxValue);
                        rg.setMaxValue(minValue, maxValue);
                    }
                    else if (rg.getMinValue() instanceof Float) {
                        float minValue = Float.parseFloat(values[3]);
                        float maxValue = Float.parseFloat(values[4]);
                        rg.setMinValue(minValue, maxValue);
                        rg.setMaxValue(minValue, maxValue);
                    }
                    else {
                        // Integer parsing rejects decimals, so 3.0 in an int range fails with
                        // NumberFormatException.
                        int minValue = Integer.parseInt(values[3]);
                        int maxValue = Integer.parseInt(values[4]);
                        rg.setMinValue(minValue, maxValue);
                        rg.setMaxValue(minValue, maxValue);
                    }
                } catch (NumberFormatException | NullPointerException e) {
                    if (e instanceof ValidationException) {
                        Log.d(TAG, "Limit '" + limit.getDescription() + "' " + ((ValidationException) e).getMessage());
                    } else {
                        throw new IOException("Limit '" + limit.getDescription() + "' requires a numeric value");
                    }
                }
            }
            else if (limit instanceof LimitExact) {
                // Needs four fields. The text at index 3 is stored as it is, with no numeric
                // parsing.
                if (values.length != 4) {
                    throw new IOException("Limit '" + limit.getDescription() + "' requires a value");
                }

                LimitExact lv = (LimitExact) limit;
                lv.setValue(values[3]);
            }
            else if (limit instanceof LimitMask) {
                // Needs eight fields: index 3 is the empty column that writeLimit inserts, and the
                // float corners are at indices 4 to 7.
                if (values.length != 8) {
                    throw new IOException("Limit '" + limit.getDescription().split("\n")[0] + "' requires 4 corner values");
                }

                try {
                    LimitMask mask = (LimitMask) limit;
                    mask.setCorner1(Float.parseFloat(values[4]));
                    mask.setCorner2(Float.parseFloat(values[5]));
                    mask.setCorner3(Float.parseFloat(values[6]));
                    mask.setCorner4(Float.parseFloat(values[7]));
                } catch (NumberFormatException | NullPointerException e) {
                    if (e instanceof ValidationException) {
                        Log.d(TAG, "Limit '" + limit.getDescription() + "' " + ((ValidationException) e).getMessage());
                    } else {
                        throw new IOException("Limit '" + limit.getDescription().split("\n")[0] + "' requires a numeric value");
                    }
                }
            }
            else if (limit instanceof LimitMaskSgb) {
                // Needs seven fields, with three float corners at indices 4 to 6.
                if (values.length != 7) {
                    throw new IOException("Limit '" + limit.getDescription().split("\n")[0] + "' requires 3 corner values");
                }

                try {
                    LimitMaskSgb mask = (LimitMaskSgb) limit;
                    mask.setCorner1(Float.parseFloat(values[4]));
                    mask.setCorner2(Float.parseFloat(values[5]));
                    mask.setCorner3(Float.parseFloat(values[6]));
                } catch (NumberFormatException | NullPointerException e) {
                    if (e instanceof ValidationException) {
                        Log.d(TAG, "Limit '" + limit.getDescription() + "' " + ((ValidationException) e).getMessage());
                    } else {
                        throw new IOException("Limit '" + limit.getDescription().split("\n")[0] + "' requires a numeric value");
                    }
                }
            }
            else if (limit instanceof LimitProtocol) {
                // Needs five fields, with an integer id at index 3 and a name at index 4. The id
                // is parsed outside any try, so a non-numeric id throws NumberFormatException out
                // of loadFromFile instead of an IOException.
                if (values.length != 5) {
                    throw new IOException("Limit '" + limit.getDescription() + "' requires a value");
                }

                LimitProtocol lp = (LimitProtocol) limit;
                LimitProtocol.Protocol protocol = new LimitProtocol.Protocol(Integer.parseInt(values[3]), values[4]);
                lp.setSelectedProtocol(protocol);
            }
            else if (limit instanceof LimitRotatingFieldSgb) {
                // Same layout and id parsing as the protocol row.
                if (values.length != 5) {
                    throw new IOException("Limit '" + limit.getDescription() + "' requires a value");
                }

                LimitRotatingFieldSgb rf = (LimitRotatingFieldSgb) limit;
                LimitRotatingFieldSgb.RotatingField rotatingField = new LimitRotatingFieldSgb.RotatingField(Integer.parseInt(values[3]), values[4]);
                rf.setSelectedRotatingField(rotatingField);
            }
        }
    }

    /**
     * Reads four flags from the default shared preferences under keys taken from string resources,
     * each false when absent. It sets only flags, which lets the constructor call it before any
     * group object exists.
     */
    public void LoadFromPreferences(Context contexto) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(contexto);
        Resources resources = contexto.getResources();

        boolean ltOptionEnabled = sharedPreferences.getBoolean(resources.getString(R.string.pref_key_limit_test_option_enabled), false);
        boolean limitsEnabled = sharedPreferences.getBoolean(resources.getString(R.string.pref_key_limits_enabled), false);
        boolean eltEnabled = sharedPreferences.getBoolean(resources.getString(R.string.pref_key_elt_enabled), false);
        boolean aisRxEnabled = sharedPreferences.getBoolean(resources.getString(R.string.pref_key_ais_rx_enabled), false);

        setLtOptionEnabled(ltOptionEnabled);
        setEnabled(limitsEnabled);
        setEltEnabled(eltEnabled);
        setAisEnabled(aisRxEnabled);

    }

    /**
     * Persists only the limits-enabled flag. The option, ELT and AIS flags are read by
     * LoadFromPreferences but never written here.
     */
    public void SaveToPreferences(Context contexto) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(contexto);
        Resources resources = contexto.getResources();
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putBoolean(resources.getString(R.string.pref_key_limits_enabled), mEnabled);
        // commit writes synchronously, and its boolean result is ignored.
        editor.commit();
    }

}
