/*
 * Holds every measurement taken from one captured beacon burst, covering the 406, SGB 406, 121,
 * 243 and AIS channels, and turns them into display text, limit-checked rows and plots. Parsing
 * code fills the nullable fields through the setters. A non-null frequency or power also raises
 * the channel's has-flag, and later code branches on those flags. Numeric getters turn a missing
 * value into -1. Each string getter comes in a localized form and a Locale.US form, and both
 * return the caller's default when the value is missing. Power setters can strip the configured
 * cable loss, and some getters add it back. All of these read the shared TestConfiguration for
 * input mode, cable losses and stability. The summary, measurement-list and plot methods combine
 * these values with a LimitCollection, so the plot data setters must run before the render methods
 * draw anything.
 */
package com.brarovia.beacontest;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.brarovia.beacon.AisBeacon;
import com.brarovia.beacon.AisErrorBeacon;
import com.brarovia.beacon.Beacon;
import com.brarovia.beacon.BeaconDataField;
import com.brarovia.beacon.EltLocationBeacon;
import com.brarovia.beacon.ErrorBeacon;
import com.brarovia.beacon.ErrorSecondGenBeacon;
import com.brarovia.beacon.MeasurementBeacon;
import com.brarovia.beacon.ReturnLinkBeacon;
import com.brarovia.beacon.UnmodulatedBeacon;
import com.brarovia.beacon.UserBeacon;
import com.brarovia.limit.Limit;
import com.brarovia.limit.LimitCollection;
import com.brarovia.limit.LimitExact;
import com.brarovia.limit.LimitMask;
import com.brarovia.limit.LimitMaskSgb;
import com.brarovia.limit.LimitProtocol;
import com.brarovia.limit.LimitRotatingFieldSgb;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Burst subclass that owns three reusable Plot views (power, spectrum, phase) plus the raw arrays
 * they draw. Every measured value is kept in a boxed field, so null can stand for "not measured".
 */
public class EpirbBurst extends Burst
{
    /**
     * Flag byte stored by set406RfDumpData. Only the value 1 makes has406RfDumpData true, and
     * until a setter runs it is 0, which reads as false.
     */
    private byte                m406RfDumpData;

    /**
     * Indexes used by getPlot and testPlot. They run 0 to 2, which matches getNumPlots returning
     * 3. Only SPECTRUM_PLOT_ID is ever tested against a limit.
     */
    public static final int     POWER_PLOT_ID       = 0;
    public static final int     SPECTRUM_PLOT_ID    = 1;
    public static final int     PHASE_PLOT_ID       = 2;

    /**
     * Created once in the constructor and redrawn in place by the render methods. The print
     * methods build a new Plot on each call and never touch these.
     */
    private Plot                mPowerPlot;
    private Plot                mSpectrumPlot;
    private Plot                mPhasePlot;

    /**
     * The arrays are kept in pairs, power with time, amplitude with frequency and phase with time.
     * One setter stores each pair, and addSeries receives the pair as domain and range.
     */
    private Number[]            mPowerPlotPower;
    private Number[]            mPowerPlotTime;
    private Number[]            mSpectrumPlotAmplitude;
    private Number[]            mSpectrumPlotFrequency;
    /**
     * The constructor does not assign this array, so it stays null until setAisPowerGraphicsData
     * runs. hasAisPowerGraphicsData therefore checks for null before it checks the length.
     */
    private Number[]            mAisPowerGraphicsData;
    private Number[]            mPhasePlotPhase;
    private Number[]            mPhasePlotTime;

    /**
     * Both stay null until they are set. hasValidPosition needs both of them, and
     * getDecodedDetailsList adds the delta-distance row only when that check passes.
     */
    private Double              mLatitude           = null;
    private Double              mLongitude          = null;

    /**
     * Becomes true when set406Frequency or set406Power receives a non-null value. No code here
     * ever sets it back to false, so a later null leaves the flag up.
     */
    private boolean             mHas406             = false;
    private Double              m406Frequency       = null;
    /**
     * Holds the measured 406 power after set406Power has optionally subtracted getCableLoss406().
     * get406Power adds the loss back, so callers see the value as it was originally measured.
     */
    private Float               m406Power           = null;
    private Float               m406PreBurstLevel   = null;
    private Float               m406PowerRiseTime   = null;
    private Float               m406RepetitionPeriod= null;

    private Float               m406Bitrate         = null;
    private Float               m406ModulationFallTime
                                                    = null;
    private Float               m406ModulationRiseTime
                                                    = null;
    private Float               m406PreambleTime    = null;
    private Float               m406TransmissionTime= null;

    private Float               m406PositivePhase   = null;
    private Float               m406NegativePhase   = null;
    private Float               m406PhaseSymmetry   = null;

    /**
     * Becomes true through setSGB406Frequency or setSGB406Power. It selects the SGB rows in
     * getMeasurementsList and the SGB summary, mask, axis label and scaling in the plot code.
     */
    private boolean             mHasSGB406          = false;

    /**
     * Text of the IQ PN sequence. It is shown as the burst mode in the SGB summary and is passed
     * as a String value to its limit in the measurement list.
     */
    private String              mSGB406IQPNSequence;

    private Double              mSGB406Frequency;
    /**
     * Holds the SGB power, with the cable loss removed only when compensation was requested in
     * DIRECT_CONNECTION mode. Display strings add the loss back, but getSGB406Power and the limit
     * checks use this stored value.
     */
    private Float               mSGB406Power;
    private Float               mSGB406PreBurstLevel;
    private Float               mSGB406PostBurstLevel;
    private Float               mSGB406TransmissionTime;
    private Float               mSGB406PowerRiseTime;
    private Float               mSGB406PowerFallTime;
    private Float               mSGB406Bitrate;
    private Float               mSGB406Chiprate;
    private Float               mSGB406ChiprateVariation;
    private Float               mSGB406IQRelativeOffset;
    private Float               mSGB406RepetitionPeriod;

    private Float               mSGB406EVM;
    private Float               mSGB406PeakToPeakAmplitude;
    private Double              mSGB406ShortTermStability;
    private Double              mSGB406OutOfBandEmissions;

    /**
     * AIS channel state. mAisTransmissionTime may hold the literal "N/A", which
     * getMeasurementsList shows without formatting.
     */
    private boolean             mHasAis             = false;
    private Double              mAisFrequency       = null;
    private Float               mAisPower           = null;
    /**
     * getAisDeltaTime unboxes this Double, so it must be set before that getter is called.
     */
    private Double              mAisDeltaTime       = null;
    private String              mAisTransmissionTime= null;

    /**
     * Fields for the 243 channel. The sweep direction and modulation index are strings that their
     * setters keep only when the text is non-empty.
     */
    private boolean             mHas243             = false;
    private Double              m243Frequency       = null;
    private Float               m243Power           = null;
    private String              m243SweepDirection  = null;
    /**
     * Upper and lower audio frequencies are whole numbers. A lower frequency of 0 is shown the
     * same way as a missing one, and it also hides the sweep range string.
     */
    private Integer             m243UpperAudioFrequency
                                                    = null;
    private Integer             m243LowerAudioFrequency
                                                    = null;
    private Integer             m243AudioSweepRange = null;
    private String              m243ModulationIndex = null;
    private Float               m243SweepRate       = null;
    private Float               m243DutyCycle       = null;

    /**
     * Fields for the 121 channel. They follow the same rules as the 243 group, with a separate
     * has-flag and getCableLoss121() for compensation.
     */
    private boolean             mHas121             = false;
    private Double              m121Frequency       = null;
    private Float               m121Power           = null;
    private String              m121SweepDirection  = null;
    private Integer             m121UpperAudioFrequency
                                                    = null;
    private Integer             m121LowerAudioFrequency
                                                    = null;
    private Integer             m121AudioSweepRange = null;
    private String              m121ModulationIndex = null;
    private Float               m121SweepRate       = null;
    private Float               m121DutyCycle       = null;


    /**
     * Boundary between the two AIS channels, compared against frequencies in the same units as
     * mAisFrequency. A value strictly below it, such as 161.975, counts as AIS1, and 162.0 or
     * above, such as 162.025, counts as AIS2.
     */
    public static final double  AIS_CHANNEL_FREQUENCY_CUTOFF
                                                    = 162.;

    /**
     * Builds the three persistent plots and starts each data array empty instead of null. As a
     * result, hasPowerPlotData, hasSpectrumPlotData and hasPhasePlotData return false until the
     * matching setter stores real data.
     */
    public EpirbBurst( Context context, TestConfiguration config )
    {
        // The context and test configuration go to Burst, and every getConfiguration() and
        // getResources() call in this class depends on them.
        super( context, config );

        mPowerPlot              = new Plot( context );
        mSpectrumPlot           = new Plot( context );
        mPhasePlot              = new Plot( context );

        mPowerPlotPower         = new Number[ 0 ];
        mPowerPlotTime          = new Number[ 0 ];
        mSpectrumPlotAmplitude  = new Number[ 0 ];
        mSpectrumPlotFrequency  = new Number[ 0 ];
        mPhasePlotPhase         = new Number[ 0 ];
        mPhasePlotTime          = new Number[ 0 ];
    }

    /**
     * Fixed at 3, matching the three ids that getPlot recognises.
     */
    @Override
    public int getNumPlots()
    {
        return 3;
    }

    /**
     * Reports a position only when both coordinates have been set. A lone latitude or longitude
     * counts as no position.
     */
    boolean hasValidPosition()
    {
        return ((mLatitude != null)&&(mLongitude != null));
    }

    public void setLatitude( Double latitude )
    {
        mLatitude = latitude;
    }

    public Double getLatitude()
    {
        return mLatitude;
    }

    public void setLongitude( Double longitude )
    {
        mLongitude = longitude;
    }

    public Double getLongitude()
    {
        return mLongitude;
    }

    /**
     * True once any 406 frequency or power value has been set. It says nothing about whether the
     * other 406 fields exist.
     */
    public boolean has406()
    {
        return mHas406;
    }

    public boolean hasSGB406()
    {
        return mHasSGB406;
    }

    public void setSGB406IqPnSequence( String iqPnSequence )
    {
        mSGB406IQPNSequence = iqPnSequence;
    }

    public String getSGB406IqPnSequence()
    {
        return mSGB406IQPNSequence;
    }

    /**
     * Returns the stored sequence, or the caller's placeholder when none was set. The summary
     * passes "-----" and the measurement list passes the invalid-data string.
     */
    public String getSGB406IqPnSequenceString( String defaultString )
    {
        return (mSGB406IQPNSequence != null)
            ? mSGB406IQPNSequence
            : defaultString;
    }

    /**
     * A non-null frequency marks the burst as SGB. Passing null clears the value but leaves
     * mHasSGB406 unchanged.
     */
    public void setSGB406Frequency( Double frequency )
    {
        if ( frequency != null )
            mHasSGB406 = true;
        mSGB406Frequency = frequency;
    }

    /**
     * Returns -1 when no value is stored. This sentinel is what reaches the limit in
     * getMeasurementsList whenever a frequency is missing.
     */
    double getSGB406Frequency()
    {
        return (mSGB406Frequency != null) ? mSGB406Frequency : -1.;
    }

    /**
     * The model's stability setting picks the precision. When getStability() returns 2 the value
     * gets six decimals, for example 406.0375 becomes "406.037500", and otherwise it gets four,
     * "406.0375". The default locale decides the decimal separator.
     */
    public String getSGB406FrequencyLocalizedString( String defaultString )
    {
        String frequencyString = defaultString;

        if ( mSGB406Frequency != null )
        {
            TestConfiguration config = getConfiguration();
            if ( config.getModelNumber().getStability() == 2 )
                frequencyString = String.format( "%.6f", mSGB406Frequency );
            else
                frequencyString = String.format( "%.4f", mSGB406Frequency );
        }

        return frequencyString;
    }

    /**
     * Same precision rule as the localized version, but Locale.US fixes the decimal point as "."
     * whatever the device language.
     */
    String getSGB406FrequencyUSString( String defaultString )
    {
        String frequencyString = defaultString;

        if ( mSGB406Frequency != null )
        {
            TestConfiguration config = getConfiguration();
            if ( config.getModelNumber().getStability() == 2 )
                frequencyString = String.format( Locale.US, "%.6f", mSGB406Frequency );
            else
                frequencyString = String.format( Locale.US, "%.4f", mSGB406Frequency );
        }

        return frequencyString;
    }

    /**
     * A missing frequency counts as a pass. Only a stored value is checked, against the SGB
     * frequency limit.
     */
    boolean getSGB406FrequencyLimitPassed( LimitCollection limits )
    {
        boolean isPassed = true;

        if ( mSGB406Frequency != null )
        {
            // The empty label array means this MeasurementField is built only to evaluate
            // limitFailed(), never for display.
            MeasurementField frequencyField = new MeasurementField(
                    new String[] {},
                    mSGB406Frequency,
                    limits.get406SgbFrequency() );

            isPassed = !frequencyField.limitFailed();
        }

        return isPassed;
    }

    /**
     * Compensation subtracts the 406 cable loss only in DIRECT_CONNECTION mode. In other modes the
     * power is stored unchanged even when compensate is true. Any non-null power also marks the
     * burst as SGB.
     */
    void setSGB406Power( Float power, boolean compensate )
    {
        // The local copy holds the value that will be stored. The compound subtraction below
        // unboxes it and boxes it again, and it runs only after the non-null check.
        Float mPower = power;

        if ( power != null )
        {
            mHasSGB406 = true;
            if ( compensate )
            {
                TestConfiguration config = getConfiguration();
                if ( config.getInputMode().equals(
                        TestConfiguration.InputMode.DIRECT_CONNECTION ) )
                    mPower -= config.getCableLoss406();
            }
        }

        mSGB406Power = mPower;
    }

    /**
     * Returns the stored value with no cable loss added back, or -1 when absent.
     * getMeasurementsList passes this number to the SGB power limit.
     */
    float getSGB406Power()
    {
        float power = -1.f;

        if ( mSGB406Power != null )
            power = mSGB406Power;

        return power;
    }

    /**
     * Adds getCableLoss406() to the stored value in every input mode. In direct mode a stored 33.5
     * with a loss of 1.5 therefore displays as "35.0".
     */
    public String getSGB406PowerLocalizedString( String defaultString )
    {
        String powerString = defaultString;

        if ( mSGB406Power != null )
        {
            TestConfiguration config = getConfiguration();
            // One decimal place. The sum is computed before formatting, so rounding happens only
            // once.
            powerString = String.format( "%.1f", mSGB406Power + config.getCableLoss406() );
        }

        return powerString;
    }

    String getSGB406PowerUSString( String defaultString )
    {
        String powerString = defaultString;

        if ( mSGB406Power != null )
        {
            TestConfiguration config = getConfiguration();
            powerString = String.format( Locale.US, "%.1f", mSGB406Power + config.getCableLoss406() );
        }

        return powerString;
    }

    /**
     * The limit is chosen by input mode: direct, screen box, or otherwise the antenna limit. A
     * missing power counts as a pass.
     */
    boolean getSGB406PowerLimitPassed( LimitCollection limits )
    {
        boolean isPassed = true;

        if ( mSGB406Power != null )
        {
            TestConfiguration config = getConfiguration();
            Limit powerLimit;
            if ( config.getInputMode().equals(TestConfiguration.InputMode.DIRECT_CONNECTION) )
                powerLimit = limits.get406SgbPowerDirect();
            else if ( config.getInputMode().equals(TestConfiguration.InputMode.SCREENBOX_CONNECTION) )
                powerLimit = limits.get406SgbPowerScnBox();
            else
                powerLimit = limits.get406SgbPowerAnt();

            MeasurementField powerField = new MeasurementField(
                    new String[] {},
                    mSGB406Power,
                    powerLimit
                );

            isPassed = !powerField.limitFailed();
        }

        return isPassed;
    }

    public void setSGB406Bitrate( Float bitrate )
    {
        mSGB406Bitrate = bitrate;
    }

    /**
     * Returns -1 when no bitrate has been set. The value itself is used unchanged.
     */
    public float getSGB406Bitrate()
    {
        float bitrate = -1.f;

        if ( mSGB406Bitrate != null )
            bitrate = mSGB406Bitrate;

        return bitrate;
    }

    /**
     * Formats with one decimal place in the default locale. With no value the caller's default is
     * returned as is.
     */
    public String getSGB406BitrateLocalizedString( String defaultString )
    {
        String bitrateString = defaultString;

        if ( mSGB406Bitrate != null )
            bitrateString = String.format( "%.1f", mSGB406Bitrate );

        return bitrateString;
    }

    public String getSGB406BitrateUSString( String defaultString )
    {
        String bitrateString = defaultString;

        if ( mSGB406Bitrate != null )
            bitrateString = String.format( Locale.US, "%.1f", mSGB406Bitrate );

        return bitrateString;
    }

    public void setSGB406Chiprate( Float chiprate )
    {
        mSGB406Chiprate = chiprate;
    }

    public float getSGB406Chiprate()
    {
        float chiprate = -1.f;

        if ( mSGB406Chiprate != null )
            chiprate = mSGB406Chiprate;

        return chiprate;
    }

    /**
     * Chip rate uses two decimals, for example 38.4 becomes "38.40", unlike the one-decimal
     * bitrate.
     */
    public String getSGB406ChiprateLocalizedString( String defaultString )
    {
        String chipateString = defaultString;

        if ( mSGB406Chiprate != null )
            chipateString = String.format( "%.2f", mSGB406Chiprate );

        return chipateString;
    }

    public String getSGB406ChiprateUSString( String defaultString )
    {
        String chipateString = defaultString;

        if ( mSGB406Chiprate != null )
            chipateString = String.format( Locale.US, "%.2f", mSGB406Chiprate );

        return chipateString;
    }

    public void setSGB406ChiprateVariation( Float chiprateVariation )
    {
        mSGB406ChiprateVariation = chiprateVariation;
    }

    public float getSGB406ChiprateVariation()
    {
        float chiprateVariation = -1.f;

        if ( mSGB406ChiprateVariation != null )
            chiprateVariation = mSGB406ChiprateVariation;

        return chiprateVariation;
    }

    /**
     * Chip rate variation also uses two decimals.
     */
    public String getSGB406ChiprateVariationLocalizedString( String defaultString )
    {
        String chipateVariationString = defaultString;

        if ( mSGB406ChiprateVariation != null )
            chipateVariationString = String.format( "%.2f", mSGB406ChiprateVariation );

        return chipateVariationString;
    }

    public String getSGB406ChiprateVariationUSString( String defaultString )
    {
        String chipateVariationString = defaultString;

        if ( mSGB406ChiprateVariation != null )
            chipateVariationString = String.format( Locale.US, "%.2f", mSGB406ChiprateVariation );

        return chipateVariationString;
    }

    public void setSGB406IQRelativeOffset( Float iqRelativeOffset )
    {
        mSGB406IQRelativeOffset = iqRelativeOffset;
    }

    public float getSGB406IQRelativeOffset()
    {
        float iqRelativeOffset = -1.f;

        if ( mSGB406IQRelativeOffset != null )
            iqRelativeOffset = mSGB406IQRelativeOffset;

        return iqRelativeOffset;
    }

    /**
     * IQ relative offset is shown with one decimal.
     */
    public String getSGB406IQRelativeOffsetLocalizedString( String defaultString )
    {
        String iqRelativeOffsetString = defaultString;

        if ( mSGB406IQRelativeOffset != null )
            iqRelativeOffsetString = String.format( "%.1f", mSGB406IQRelativeOffset );

        return iqRelativeOffsetString;
    }

    public String getSGB406IQRelativeOffsetUSString( String defaultString )
    {
        String iqRelativeOffsetString = defaultString;

        if ( mSGB406IQRelativeOffset != null )
            iqRelativeOffsetString = String.format( Locale.US, "%.1f", mSGB406IQRelativeOffset );

        return iqRelativeOffsetString;
    }

    /**
     * Stores the value as given. A value of 0 is later treated like a missing one, and no
     * repetition period row is built for it.
     */
    public void setSGB406RepetitionPeriod( Float repetitionPeriod )
    {
        mSGB406RepetitionPeriod = repetitionPeriod;
    }

    public float getSGB406RepetitionPeriod()
    {
        float repitionPeriod = -1.f;

        if ( mSGB406RepetitionPeriod != null )
            repitionPeriod = mSGB406RepetitionPeriod;

        return repitionPeriod;
    }

    public String getSGB406RepetitionPeriodLocalizedString( String defaultString )
    {
        String repetitionPeriodString = defaultString;

        if ( mSGB406RepetitionPeriod != null )
            repetitionPeriodString = String.format( "%.1f", mSGB406RepetitionPeriod );

        return repetitionPeriodString;
    }

    public String getSGB406RepetitionPeriodUSString( String defaultString )
    {
        String repetitionPeriodString = defaultString;

        if ( mSGB406RepetitionPeriod != null )
            repetitionPeriodString = String.format( Locale.US, "%.1f", mSGB406RepetitionPeriod );

        return repetitionPeriodString;
    }

    /**
     * No validation is done. The display helper below is what clamps very low levels.
     */
    public void setSGB406PreBurstLevel( Float preBurstLevel )
    {
        mSGB406PreBurstLevel = preBurstLevel;
    }

    public float getSGB406PreBurstLevel()
    {
        float preBurstLevel = -1.f;

        if ( mSGB406PreBurstLevel != null )
            preBurstLevel = mSGB406PreBurstLevel;

        return preBurstLevel;
    }

    /**
     * Plain one-decimal formatting with no clamping. getMeasurementsString does not use this SGB
     * helper.
     */
    public String getSGB406PreBurstLevelLocalizedString( String defaultString )
    {
        String preBurstLevelString = defaultString;

        if ( mSGB406PreBurstLevel != null )
            preBurstLevelString = String.format( "%.1f", mSGB406PreBurstLevel );

        return preBurstLevelString;
    }

    /**
     * Levels strictly below -20 show as the fixed text "<-20.0", so -35.2 becomes "<-20.0" while
     * -20.0 itself prints "-20.0". getMeasurementsList uses this string for the pre-burst row, and
     * the limit still gets the real number.
     */
    private String getSGB406PreBurstLevelDisplayString( String defaultString )
    {
        String preBurstLevelString = defaultString;

        if ( mSGB406PreBurstLevel != null )
        {
            if ( mSGB406PreBurstLevel < -20.f )
                preBurstLevelString = "<-20.0";
            else
                preBurstLevelString = String.format( "%.1f", mSGB406PreBurstLevel );
        }

        return preBurstLevelString;
    }

    /**
     * The US form never clamps, so export code gets the exact value, for example "-35.2".
     */
    public String getSGB406PreBurstLevelUSString( String defaultString )
    {
        String preBurstLevelString = defaultString;

        if ( mSGB406PreBurstLevel != null )
            preBurstLevelString = String.format( Locale.US, "%.1f", mSGB406PreBurstLevel );

        return preBurstLevelString;
    }

    public void setSGB406PostBurstLevel( Float postBurstLevel )
    {
        mSGB406PostBurstLevel = postBurstLevel;
    }

    public float getSGB406PostBurstLevel()
    {
        float postBurstLevel = -1.f;

        if ( mSGB406PostBurstLevel != null )
            postBurstLevel = mSGB406PostBurstLevel;

        return postBurstLevel;
    }

    public String getSGB406PostBurstLevelLocalizedString( String defaultString )
    {
        String postBurstLevelString = defaultString;

        if ( mSGB406PostBurstLevel != null )
            postBurstLevelString = String.format( "%.1f", mSGB406PostBurstLevel );

        return postBurstLevelString;
    }

    /**
     * Applies the same "<-20.0" clamp as the pre-burst display, here to the post-burst level.
     */
    private String getSGB406PostBurstLevelDisplayString( String defaultString )
    {
        String postBurstLevelString = defaultString;

        if ( mSGB406PostBurstLevel != null )
        {
            if ( mSGB406PostBurstLevel < -20.f )
                postBurstLevelString = "<-20.0";
            else
                postBurstLevelString = String.format( "%.1f", mSGB406PostBurstLevel );
        }

        return postBurstLevelString;
    }

    public String getSGB406PostBurstLevelUSString( String defaultString )
    {
        String postBurstLevelString = defaultString;

        if ( mSGB406PostBurstLevel != null )
            postBurstLevelString = String.format( Locale.US, "%.1f", mSGB406PostBurstLevel );

        return postBurstLevelString;
    }

    /**
     * Stored as given. getMeasurementsList checks it against a single SGB transmission time limit,
     * with no split into long and short bursts.
     */
    public void setSGB406TransmissionTime( Float transmissionTime )
    {
        mSGB406TransmissionTime = transmissionTime;
    }

    public float getSGB406TransmissionTime()
    {
        float transmissionTime = -1.f;

        if ( mSGB406TransmissionTime != null )
            transmissionTime = mSGB406TransmissionTime;

        return transmissionTime;
    }

    public String getSGB406TransmissionTimeLocalizedString( String defaultString )
    {
        String transmissionTimeString = defaultString;

        if ( mSGB406TransmissionTime != null )
            transmissionTimeString = String.format( "%.1f", mSGB406TransmissionTime );

        return transmissionTimeString;
    }

    public String getSGB406TransmissionTimeUSString( String defaultString )
    {
        String transmissionTimeString = defaultString;

        if ( mSGB406TransmissionTime != null )
            transmissionTimeString = String.format( Locale.US, "%.1f", mSGB406TransmissionTime );

        return transmissionTimeString;
    }

    public void setSGB406PowerRiseTime( Float riseTime )
    {
        mSGB406PowerRiseTime = riseTime;
    }

    public float getSGB406PowerRiseTime()
    {
        float riseTime = -1.f;

        if ( mSGB406PowerRiseTime != null )
            riseTime = mSGB406PowerRiseTime;

        return riseTime;
    }

    /**
     * Power rise time uses two decimals.
     */
    public String getSGB406PowerRiseTimeLocalizedString( String defaultString )
    {
        String riseTimeString = defaultString;

        if ( mSGB406PowerRiseTime != null )
            riseTimeString = String.format( "%.2f", mSGB406PowerRiseTime );

        return riseTimeString;
    }

    public String getSGB406PowerRiseTimeUSString( String defaultString )
    {
        String riseTimeString = defaultString;

        if ( mSGB406PowerRiseTime != null )
            riseTimeString = String.format( Locale.US, "%.2f", mSGB406PowerRiseTime );

        return riseTimeString;
    }

    public void setSGB406PowerFallTime( Float fallTime )
    {
        mSGB406PowerFallTime = fallTime;
    }

    public float getSGB406PowerFallTime()
    {
        float fallTime = -1.f;

        if ( mSGB406PowerFallTime != null )
            fallTime = mSGB406PowerFallTime;

        return fallTime;
    }

    /**
     * Power fall time uses two decimals, like the rise time.
     */
    public String getSGB406PowerFallTimeLocalizedString( String defaultString )
    {
        String fallTimeString = defaultString;

        if ( mSGB406PowerFallTime != null )
            fallTimeString = String.format( "%.2f", mSGB406PowerFallTime );

        return fallTimeString;
    }

    public String getSGB406PowerFallTimeUSString( String defaultString )
    {
        String fallTimeString = defaultString;

        if ( mSGB406PowerFallTime != null )
            fallTimeString = String.format( Locale.US, "%.2f", mSGB406PowerFallTime );

        return fallTimeString;
    }

    public void setSGB406ShortTermStability( Double shortTermStability )
    {
        mSGB406ShortTermStability = shortTermStability;
    }

    /**
     * A Double like the out-of-band field below, while most SGB measurements here are Float. A
     * missing value returns -1.
     */
    public double getSGB406ShortTermStability()
    {
        double shortTermStability = -1.;

        if ( mSGB406ShortTermStability != null )
            shortTermStability = mSGB406ShortTermStability;

        return shortTermStability;
    }

    /**
     * Formats the Double with one decimal place.
     */
    public String getSGB406ShortTermStabilityLocalizedString( String defaultString )
    {
        String shortTermStabilityString = defaultString;

        if ( mSGB406ShortTermStability != null )
            shortTermStabilityString = String.format( "%.1f", mSGB406ShortTermStability );

        return shortTermStabilityString;
    }

    public String getSGB406ShortTermStabilityUSString( String defaultString )
    {
        String shortTermStabilityString = defaultString;

        if ( mSGB406ShortTermStability != null )
            shortTermStabilityString = String.format( Locale.US, "%.1f", mSGB406ShortTermStability );

        return shortTermStabilityString;
    }

    public void setSGB406EVM( Float evm )
    {
        mSGB406EVM = evm;
    }

    /**
     * Returns -1 when EVM is absent.
     */
    public float getSGB406EVM()
    {
        float evm = -1.f;

        if ( mSGB406EVM != null )
            evm = mSGB406EVM;

        return evm;
    }

    public String getSGB406EVMLocalizedString( String defaultString )
    {
        String evmString = defaultString;

        if ( mSGB406EVM != null )
            evmString = String.format( "%.1f", mSGB406EVM );

        return evmString;
    }

    public String getSGB406EVMUSString( String defaultString )
    {
        String evmString = defaultString;

        if ( mSGB406EVM != null )
            evmString = String.format( Locale.US, "%.1f", mSGB406EVM );

        return evmString;
    }

    public void setSGB406PeakToPeakAmplitude( Float peakToPeakAmplitude )
    {
        mSGB406PeakToPeakAmplitude = peakToPeakAmplitude;
    }

    /**
     * Returns the magnitude, so a stored -3.4 comes back as 3.4. Only a missing value gives -1.
     */
    public float getSGB406PeakToPeakAmplitude()
    {
        float peakToPeakAmplitude = -1.f;

        if ( mSGB406PeakToPeakAmplitude != null )
            peakToPeakAmplitude = Math.abs( mSGB406PeakToPeakAmplitude );

        return peakToPeakAmplitude;
    }

    /**
     * The localized text also shows the magnitude, matching the value passed to the limit.
     */
    public String getSGB406PeakToPeakAmplitudeLocalizedString( String defaultString )
    {
        String peakToPeakAmplitudeString = defaultString;

        if ( mSGB406PeakToPeakAmplitude != null )
            peakToPeakAmplitudeString = String.format( "%.1f", Math.abs( mSGB406PeakToPeakAmplitude ) );

        return peakToPeakAmplitudeString;
    }

    /**
     * Formats the stored value with its sign, in Locale.US.
     */
    public String getSGB406PeakToPeakAmplitudeUSString( String defaultString )
    {
        String peakToPeakAmplitudeString = defaultString;

        if ( mSGB406PeakToPeakAmplitude != null )
            peakToPeakAmplitudeString = String.format( Locale.US, "%.1f", mSGB406PeakToPeakAmplitude );

        return peakToPeakAmplitudeString;
    }

    public void setSGB406OutOfBandEmissions( Double outOfBandEmissions )
    {
        mSGB406OutOfBandEmissions = outOfBandEmissions;
    }

    /**
     * Returns -1 when absent. The measurement list passes this value to the out-of-band emissions
     * limit.
     */
    public double getSGB406OutOfBandEmissions()
    {
        double outOfBandEmissions = -1.;

        if ( mSGB406OutOfBandEmissions != null )
            outOfBandEmissions = mSGB406OutOfBandEmissions;

        return outOfBandEmissions;
    }

    public String getSGB406OutOfBandEmissionsLocalizedString( String defaultString )
    {
        String outOfBandEmissionsString = defaultString;

        if ( mSGB406OutOfBandEmissions != null )
            outOfBandEmissionsString = String.format( "%.1f", mSGB406OutOfBandEmissions );

        return outOfBandEmissionsString;
    }

    public String getSGB406OutOfBandEmissionsUSString( String defaultString )
    {
        String outOfBandEmissionsString = defaultString;

        if ( mSGB406OutOfBandEmissions != null )
            outOfBandEmissionsString = String.format( Locale.US, "%.1f", mSGB406OutOfBandEmissions );

        return outOfBandEmissionsString;
    }

    /**
     * A non-null frequency marks the burst as having a 406 signal. Passing null only clears the
     * value.
     */
    public void set406Frequency( Double frequency )
    {
        if ( frequency != null )
            mHas406 = true;
        m406Frequency = frequency;
    }

    /**
     * Package-private numeric form. It gives -1 when absent, which getMeasurementsList never
     * passes on because it checks the localized string for null first.
     */
    double get406Frequency()
    {
        return (m406Frequency != null) ? m406Frequency : -1.;
    }

    /**
     * Uses the same stability-based precision as the SGB frequency, six decimals when
     * getStability() is 2 and four otherwise.
     */
    public String get406FrequencyLocalizedString( String defaultString )
    {
        String frequencyString = defaultString;

        if ( m406Frequency != null )
        {
            TestConfiguration config = getConfiguration();
            if ( config.getModelNumber().getStability() == 2 )
                frequencyString = String.format( "%.6f", m406Frequency );
            else
                frequencyString = String.format( "%.4f", m406Frequency );
        }

        return frequencyString;
    }

    String get406FrequencyUSString( String defaultString )
    {
        String frequencyString = defaultString;

        if ( m406Frequency != null )
        {
            TestConfiguration config = getConfiguration();
            if ( config.getModelNumber().getStability() == 2 )
                frequencyString = String.format( Locale.US, "%.6f", m406Frequency );
            else
                frequencyString = String.format( Locale.US, "%.4f", m406Frequency );
        }

        return frequencyString;
    }

    /**
     * Always checks against the internal-reference 406 frequency limit. A missing frequency counts
     * as a pass.
     */
    boolean get406FrequencyLimitPassed( LimitCollection limits )
    {
        boolean isPassed = true;

        if ( m406Frequency != null )
        {
            MeasurementField frequencyField = new MeasurementField(
                    new String[] {},
                    m406Frequency,
                    limits.get406FrequencyIntRef() );

            isPassed = !frequencyField.limitFailed();
        }

        return isPassed;
    }

    /**
     * Unlike the SGB check, this compares get406Power(), which includes the cable loss again. The
     * limit comes from the input mode.
     */
    boolean get406PowerLimitPassed( LimitCollection limits )
    {
        boolean isPassed = true;

        if ( m406Power != null )
        {
            TestConfiguration config = getConfiguration();
            Limit powerLimit;
            if ( config.getInputMode().equals( TestConfiguration.InputMode.DIRECT_CONNECTION ) )
                powerLimit = limits.get406PowerDirect();
            else if ( config.getInputMode().equals( TestConfiguration.InputMode.SCREENBOX_CONNECTION ) )
                powerLimit = limits.get406PowerScnBox();
            else
                powerLimit = limits.get406PowerAnt();

            MeasurementField powerField = new MeasurementField(
                    new String[] {},
                    get406Power(),
                    powerLimit );

            isPassed = !powerField.limitFailed();
        }

        return isPassed;
    }

    /**
     * Returns true whenever the limits are disabled. With limits enabled, a missing 121 frequency
     * fails outright, and a present one is checked against the limit for the configured 121
     * training frequency.
     */
    boolean get121FrequencyLimitPassed( LimitCollection limits )
    {
        boolean isPassed = true;

        if ( limits.getEnabled() )
        {
            if ( m121Frequency != null )
            {
                MeasurementField frequencyField = new MeasurementField(
                        new String[] {},
                        m121Frequency,
                        get121FrequencyLimit( limits, getConfiguration().getTraining121() ) );

                isPassed = !frequencyField.limitFailed();
            }
            else
                isPassed = false;
        }

        return isPassed;
    }

    /**
     * A missing power counts as a pass. Otherwise get121Power(), with the cable loss re-added, is
     * checked against the limit for the current input mode.
     */
    boolean get121PowerLimitPassed( LimitCollection limits )
    {
        boolean isPassed = true;

        if ( m121Power != null )
        {
            TestConfiguration config = getConfiguration();
            Limit powerLimit;
            if ( config.getInputMode().equals( TestConfiguration.InputMode.DIRECT_CONNECTION ) )
                powerLimit = limits.get121PowerDirect();
            else if ( config.getInputMode().equals( TestConfiguration.InputMode.SCREENBOX_CONNECTION ) )
                powerLimit = limits.get121PowerScnBox();
            else
                powerLimit = limits.get121PowerAnt();

            MeasurementField powerField = new MeasurementField(
                    new String[] {},
                    get121Power(),
                    powerLimit );

            isPassed = !powerField.limitFailed();
        }

        return isPassed;
    }

    /**
     * Same rules as the 121 check: limits disabled means pass, enabled with no frequency means
     * fail, and otherwise the 243 training setting picks the limit.
     */
    boolean get243FrequencyLimitPassed( LimitCollection limits )
    {
        boolean isPassed = true;

        if ( limits.getEnabled() )
        {
            if ( m243Frequency != null )
            {
                MeasurementField frequencyField = new MeasurementField(
                        new String[] {},
                        m243Frequency,
                        get243FrequencyLimit( limits, getConfiguration().getTraining243() ) );

                isPassed = !frequencyField.limitFailed();
            }
            else
                isPassed = false;
        }

        return isPassed;
    }

    /**
     * Same pattern as the 121 power check, using the 243 power limits.
     */
    boolean get243PowerLimitPassed( LimitCollection limits )
    {
        boolean isPassed = true;

        if ( m243Power != null )
        {
            TestConfiguration config = getConfiguration();
            Limit powerLimit;
            if ( config.getInputMode().equals( TestConfiguration.InputMode.DIRECT_CONNECTION ) )
                powerLimit = limits.get243PowerDirect();
            else if ( config.getInputMode().equals( TestConfiguration.InputMode.SCREENBOX_CONNECTION ) )
                powerLimit = limits.get243PowerScnBox();
            else
                powerLimit = limits.get243PowerAnt();

            MeasurementField powerField = new MeasurementField(
                    new String[] {},
                    get243Power(),
                    powerLimit );

            isPassed = !powerField.limitFailed();
        }

        return isPassed;
    }

    /**
     * The channel limit depends on the frequency, using the AIS1 limit below
     * AIS_CHANNEL_FREQUENCY_CUTOFF and the AIS2 limit otherwise.
     */
    boolean getAISFrequencyLimitPassed( LimitCollection limits )
    {
        boolean isPassed = true;

        if ( mAisFrequency != null )
        {
            Limit frequencyLimit = mAisFrequency < AIS_CHANNEL_FREQUENCY_CUTOFF
                ? limits.getAis1Frequency()
                : limits.getAis2Frequency();

            MeasurementField frequencyField = new MeasurementField(
                    new String[] {},
                    mAisFrequency,
                    frequencyLimit );

            isPassed = !frequencyField.limitFailed();
        }

        return isPassed;
    }

    /**
     * Needs both frequency and power, because the frequency decides the channel and so which power
     * limit applies.
     */
    boolean getAISPowerLimitPassed( LimitCollection limits )
    {
        boolean isPassed = true;

        if ( (mAisFrequency != null) && (mAisPower != null) )
        {
            boolean isChannel1 = mAisFrequency < AIS_CHANNEL_FREQUENCY_CUTOFF;

            MeasurementField powerField = getAisPowerMeasurementField(
                    isChannel1,
                    getResources(),
                    limits,
                    getConfiguration() );

            isPassed = !powerField.limitFailed();
        }

        return isPassed;
    }

    /**
     * A non-null frequency marks the burst as AIS, and that makes getMeasurementsList return only
     * AIS rows.
     */
    public void setAisFrequency( Double frequency )
    {
        if ( frequency != null )
            mHasAis = true;
        mAisFrequency = frequency;
    }

    public Double getAisFrequency()
    {
        return mAisFrequency;
    }

    public boolean hasAis()
    {
        return mHasAis;
    }

    /**
     * Adds getCableLossAIS() to the stored power. mAisPower must be non-null here, because
     * unboxing a null Float throws NullPointerException. getAisPowerLocalizedString and
     * getAISPowerUSString check for null before calling it.
     */
    public Float getAisPower()
    {
        TestConfiguration config = getConfiguration();
        return mAisPower + config.getCableLossAIS();
    }

    /**
     * Compensation subtracts the AIS cable loss in every input mode, unlike setSGB406Power.
     * Example: 30.0 with a loss of 2.0 is stored as 28.0, and getAisPower returns 30.0.
     */
    public void setAisPower( Float power, boolean compensate )
    {
        Float mPower = power;

        if ( power != null )
        {
            mHasAis = true;
            if ( compensate )
            {
                TestConfiguration config = getConfiguration();
                mPower -= config.getCableLossAIS();
            }
        }

        mAisPower = mPower;
    }

    public String getAisTransmissionTime()
    {
        return mAisTransmissionTime;
    }

    public void setAisTransmissionTime( String transmissionTime )
    {
        mAisTransmissionTime = transmissionTime;
    }

    /**
     * Unboxes mAisDeltaTime, so the delta time must have been set first or a NullPointerException
     * follows.
     */
    public double getAisDeltaTime()
    {
        return mAisDeltaTime;
    }

    public void setAisDeltaTime( Double deltaTime )
    {
        mAisDeltaTime = deltaTime;
    }

    /**
     * Subtracts getCableLoss406() whenever compensate is true, whatever the input mode.
     * get406Power adds it back, so 5.0 with a loss of 2.0 is stored as 3.0 and read back as 5.0.
     */
    void set406Power( Float power, boolean compensate )
    {
        Float mPower = power;

        if ( power != null )
        {
            mHas406 = true;
            if ( compensate )
            {
                TestConfiguration config = getConfiguration();
                mPower -= config.getCableLoss406();
            }
        }

        m406Power = mPower;
    }

    /**
     * Re-adds the cable loss only for a stored value. A missing power returns plain -1, not -1
     * plus the loss.
     */
    float get406Power()
    {
        float power = -1.f;

        if ( m406Power != null )
        {
            TestConfiguration config = getConfiguration();
            power = m406Power + config.getCableLoss406();
        }

        return power;
    }

    /**
     * Formats get406Power(), so the text shows the power with the cable loss included.
     */
    public String get406PowerLocalizedString( String defaultString )
    {
        String powerString = defaultString;

        if ( m406Power != null )
            powerString = String.format( "%.1f", get406Power() );

        return powerString;
    }

    String get406PowerUSString( String defaultString )
    {
        String powerString = defaultString;

        if ( m406Power != null )
            powerString = String.format( Locale.US, "%.1f", get406Power() );

        return powerString;
    }

    void set406PreBurstLevel( Float preBurstLevel )
    {
        m406PreBurstLevel = preBurstLevel;
    }

    /**
     * Private. It feeds only the pre-burst row of getMeasurementsList.
     */
    private float get406PreBurstLevel()
    {
        float preBurstLevel = -1.f;

        if ( m406PreBurstLevel != null )
            preBurstLevel = m406PreBurstLevel;

        return preBurstLevel;
    }

    private String get406PreBurstLevelLocalizedString( String defaultString )
    {
        String preBurstLevelString = defaultString;

        if ( m406PreBurstLevel != null )
            preBurstLevelString = String.format( "%.1f", m406PreBurstLevel );

        return preBurstLevelString;
    }

    /**
     * Clamps levels below -20 to the text "<-20.0", the same rule as the SGB display helpers.
     */
    private String get406PreBurstLevelDisplayString( String defaultString )
    {
        String preBurstLevelString = defaultString;

        if ( m406PreBurstLevel != null )
        {
            if ( m406PreBurstLevel < -20.f )
                preBurstLevelString = "<-20.0";
            else
                preBurstLevelString = String.format( "%.1f", m406PreBurstLevel );
        }

        return preBurstLevelString;
    }

    String get406PreBurstLevelUSString( String defaultString )
    {
        String preBurstLevelString = defaultString;

        if ( m406PreBurstLevel != null )
            preBurstLevelString = String.format( Locale.US, "%.1f", m406PreBurstLevel );

        return preBurstLevelString;
    }

    void set406PowerRiseTime( Float riseTime )
    {
        m406PowerRiseTime = riseTime;
    }

    /**
     * Returns -1 when absent. The measurement list checks this value against the 406 rise time
     * limit.
     */
    private float get406PowerRiseTime()
    {
        float riseTime = -1.f;

        if ( m406PowerRiseTime != null )
            riseTime = m406PowerRiseTime;

        return riseTime;
    }

    /**
     * Two decimals, for example 1.5 becomes "1.50".
     */
    private String get406PowerRiseTimeLocalizedString( String defaultString )
    {
        String riseTimeString = defaultString;

        if ( m406PowerRiseTime != null )
            riseTimeString = String.format( "%.2f", m406PowerRiseTime );

        return riseTimeString;
    }

    String get406PowerRiseTimeUSString( String defaultString )
    {
        String riseTimeString = defaultString;

        if ( m406PowerRiseTime != null )
            riseTimeString = String.format( Locale.US, "%.2f", m406PowerRiseTime );

        return riseTimeString;
    }

    /**
     * Stored as given. Both report builders skip the repetition period when it is null or exactly
     * 0.
     */
    void set406RepetitionPeriod( Float repetitionPeriod )
    {
        m406RepetitionPeriod = repetitionPeriod;
    }

    private float get406RepetitionPeriod()
    {
        float repitionPeriod = -1.f;

        if ( m406RepetitionPeriod != null )
            repitionPeriod = m406RepetitionPeriod;

        return repitionPeriod;
    }

    public String get406RepetitionPeriodLocalizedString( String defaultString )
    {
        String repetitionPeriodString = defaultString;

        if ( m406RepetitionPeriod != null )
            repetitionPeriodString = String.format( "%.1f", m406RepetitionPeriod );

        return repetitionPeriodString;
    }

    public String get406RepetitionPeriodUSString( String defaultString )
    {
        String repetitionPeriodString = defaultString;

        if ( m406RepetitionPeriod != null )
            repetitionPeriodString = String.format( Locale.US, "%.1f", m406RepetitionPeriod );

        return repetitionPeriodString;
    }

    public void set406Bitrate( Float bitrate )
    {
        m406Bitrate = bitrate;
    }

    /**
     * -1 marks a missing bitrate.
     */
    public float get406Bitrate()
    {
        float bitrate = -1.f;

        if ( m406Bitrate != null )
            bitrate = m406Bitrate;

        return bitrate;
    }

    /**
     * One decimal place in the default locale.
     */
    public String get406BitrateLocalizedString( String defaultString )
    {
        String bitrateString = defaultString;

        if ( m406Bitrate != null )
            bitrateString = String.format( "%.1f", m406Bitrate );

        return bitrateString;
    }

    public String get406BitrateUSString( String defaultString )
    {
        String bitrateString = defaultString;

        if ( m406Bitrate != null )
            bitrateString = String.format( Locale.US, "%.1f", m406Bitrate );

        return bitrateString;
    }

    public void set406ModulationRiseTime( Float riseTime )
    {
        m406ModulationRiseTime = riseTime;
    }

    /**
     * Returns -1 when absent. The list picks the ELT variant of this limit for EltLocationBeacon.
     */
    public float get406ModulationRiseTime()
    {
        float riseTime = -1.f;

        if ( m406ModulationRiseTime != null )
            riseTime = m406ModulationRiseTime;

        return riseTime;
    }

    public String get406ModulationRiseTimeLocalizedString( String defaultString )
    {
        String riseTimeString = defaultString;

        if ( m406ModulationRiseTime != null )
            riseTimeString = String.format( "%.1f", m406ModulationRiseTime );

        return riseTimeString;
    }

    public String get406ModulationRiseTimeUSString( String defaultString )
    {
        String riseTimeString = defaultString;

        if ( m406ModulationRiseTime != null )
            riseTimeString = String.format( Locale.US, "%.1f", m406ModulationRiseTime );

        return riseTimeString;
    }

    public void set406ModulationFallTime( Float fallTime )
    {
        m406ModulationFallTime = fallTime;
    }

    /**
     * Returns -1 when absent. The fall time limit also has an ELT variant.
     */
    public float get406ModulationFallTime()
    {
        float fallTime = -1.f;

        if ( m406ModulationFallTime != null )
            fallTime = m406ModulationFallTime;

        return fallTime;
    }

    public String get406ModulationFallTimeLocalizedString( String defaultString )
    {
        String fallTimeString = defaultString;

        if ( m406ModulationFallTime != null )
            fallTimeString = String.format( "%.1f", m406ModulationFallTime );

        return fallTimeString;
    }

    public String get406ModulationFallTimeUSString( String defaultString )
    {
        String fallTimeString = defaultString;

        if ( m406ModulationFallTime != null )
            fallTimeString = String.format( Locale.US, "%.1f", m406ModulationFallTime );

        return fallTimeString;
    }

    public void set406PreambleTime( Float preambleTime )
    {
        m406PreambleTime = preambleTime;
    }

    /**
     * Returns -1 when no preamble time is set.
     */
    public float get406PreambleTime()
    {
        float preambleTime = -1.f;

        if ( m406PreambleTime != null )
            preambleTime = m406PreambleTime;

        return preambleTime;
    }

    public String get406PreambleTimeLocalizedString( String defaultString )
    {
        String preambleTimeString = defaultString;

        if ( m406PreambleTime != null )
            preambleTimeString = String.format( "%.1f", m406PreambleTime );

        return preambleTimeString;
    }

    public String get406PreambleTimeUSString( String defaultString )
    {
        String preambleTimeString = defaultString;

        if ( m406PreambleTime != null )
            preambleTimeString = String.format( Locale.US, "%.1f", m406PreambleTime );

        return preambleTimeString;
    }

    public void set406TransmissionTime( Float transmissionTime )
    {
        m406TransmissionTime = transmissionTime;
    }

    /**
     * Returns -1 when absent. Which transmission time limit applies depends on
     * beacon.isLongBurst().
     */
    public float get406TransmissionTime()
    {
        float transmissionTime = -1.f;

        if ( m406TransmissionTime != null )
            transmissionTime = m406TransmissionTime;

        return transmissionTime;
    }

    public String get406TransmissionTimeLocalizedString( String defaultString )
    {
        String transmissionTimeString = defaultString;

        if ( m406TransmissionTime != null )
            transmissionTimeString = String.format( "%.1f", m406TransmissionTime );

        return transmissionTimeString;
    }

    public String get406TransmissionTimeUSString( String defaultString )
    {
        String transmissionTimeString = defaultString;

        if ( m406TransmissionTime != null )
            transmissionTimeString = String.format( Locale.US, "%.1f", m406TransmissionTime );

        return transmissionTimeString;
    }

    public void set406PositivePhase( Float positivePhase )
    {
        m406PositivePhase = positivePhase;
    }

    /**
     * Returns -1 when absent, so a missing value is indistinguishable from a measured phase of
     * exactly -1.
     */
    public float get406PositivePhase()
    {
        float positivePhase = -1.f;

        if ( m406PositivePhase != null )
            positivePhase = m406PositivePhase;

        return positivePhase;
    }

    /**
     * Positive and negative phase use two decimals.
     */
    public String get406PositivePhaseLocalizedString( String defaultString )
    {
        String positivePhaseString = defaultString;

        if ( m406PositivePhase != null )
            positivePhaseString = String.format( "%.2f", m406PositivePhase );

        return positivePhaseString;
    }

    public String get406PositivePhaseUSString( String defaultString )
    {
        String positivePhaseString = defaultString;

        if ( m406PositivePhase != null )
            positivePhaseString = String.format( Locale.US, "%.2f", m406PositivePhase );

        return positivePhaseString;
    }

    public void set406NegativePhase( Float negativePhase )
    {
        m406NegativePhase = negativePhase;
    }

    /**
     * Returns -1 when absent, with the same ambiguity as the positive phase.
     */
    public float get406NegativePhase()
    {
        float negativePhase = -1.f;

        if ( m406NegativePhase != null )
            negativePhase = m406NegativePhase;

        return negativePhase;
    }

    public String get406NegativePhaseLocalizedString( String defaultString )
    {
        String negativePhaseString = defaultString;

        if ( m406NegativePhase != null )
            negativePhaseString = String.format( "%.2f", m406NegativePhase );

        return negativePhaseString;
    }

    public String get406NegativePhaseUSString( String defaultString )
    {
        String negativePhaseString = defaultString;

        if ( m406NegativePhase != null )
            negativePhaseString = String.format( Locale.US, "%.2f", m406NegativePhase );

        return negativePhaseString;
    }

    public void set406PhaseSymmetry( Float phaseSymmetry )
    {
        m406PhaseSymmetry = phaseSymmetry;
    }

    public float get406PhaseSymmetry()
    {
        float phaseSymmetry = -1.f;

        if ( m406PhaseSymmetry != null )
            phaseSymmetry = m406PhaseSymmetry;

        return phaseSymmetry;
    }

    /**
     * Phase symmetry uses one decimal.
     */
    public String get406PhaseSymmetryLocalizedString( String defaultString )
    {
        String phaseSymmetryString = defaultString;

        if ( m406PhaseSymmetry != null )
            phaseSymmetryString = String.format( "%.1f", m406PhaseSymmetry );

        return phaseSymmetryString;
    }

    public String get406PhaseSymmetryUSString( String defaultString )
    {
        String phaseSymmetryString = defaultString;

        if ( m406PhaseSymmetry != null )
            phaseSymmetryString = String.format( Locale.US, "%.1f", m406PhaseSymmetry );

        return phaseSymmetryString;
    }

    /**
     * A non-null frequency marks the 243 channel as present.
     */
    public void set243Frequency( Double frequency )
    {
        if ( frequency != null )
            mHas243 = true;
        m243Frequency = frequency;
    }

    public boolean has243()
    {
        return mHas243;
    }

    /**
     * Same stability-based precision as the other frequency strings.
     */
    public String get243FrequencyLocalizedString( String defaultString )
    {
        String frequencyString = defaultString;

        if ( m243Frequency != null )
        {
            TestConfiguration config = getConfiguration();
            if ( config.getModelNumber().getStability() == 2 )
                frequencyString = String.format( "%.6f", m243Frequency );
            else
                frequencyString = String.format( "%.4f", m243Frequency );
        }

        return frequencyString;
    }

    public String get243FrequencyUSString( String defaultString )
    {
        String frequencyString = defaultString;

        if ( m243Frequency != null )
        {
            TestConfiguration config = getConfiguration();
            if ( config.getModelNumber().getStability() == 2 )
                frequencyString = String.format( Locale.US, "%.6f", m243Frequency );
            else
                frequencyString = String.format( Locale.US, "%.4f", m243Frequency );
        }

        return frequencyString;
    }

    /**
     * Returns -1 when absent. getMeasurementsList passes it to the limit chosen by the 243
     * training setting.
     */
    public double get243Frequency()
    {
        return (m243Frequency != null) ? m243Frequency : -1.;
    }

    /**
     * Subtracts getCableLoss243() whenever compensate is true, in every input mode, and any
     * non-null power marks the 243 channel as present.
     */
    public void set243Power( Float power, boolean compensate )
    {
        Float mPower = power;

        if ( power != null )
        {
            mHas243 = true;
            if ( compensate )
            {
                TestConfiguration config = getConfiguration();
                mPower -= config.getCableLoss243();
            }
        }

        m243Power = mPower;
    }

    /**
     * Adds the 243 cable loss back to the stored value. A missing power gives -1.
     */
    public float get243Power()
    {
        float power = -1.f;

        if ( m243Power != null )
        {
            TestConfiguration config = getConfiguration();
            power = m243Power + config.getCableLoss243();
        }

        return power;
    }

    public String get243PowerLocalizedString( String defaultString )
    {
        String powerString = defaultString;

        if ( m243Power != null )
            powerString = String.format( "%.1f", get243Power() );

        return powerString;
    }

    public String get243PowerUSString( String defaultString )
    {
        String powerString = defaultString;

        if ( m243Power != null )
            powerString = String.format( Locale.US, "%.1f", get243Power() );

        return powerString;
    }

    /**
     * Null or empty text is ignored, so an earlier direction stays in place and this setter cannot
     * clear it.
     */
    public void set243SweepDirection( String sweepDirection )
    {
        if ( (sweepDirection != null) && (sweepDirection.length() > 0) )
            m243SweepDirection = sweepDirection;
    }

    public String get243SweepDirection()
    {
        return m243SweepDirection;
    }

    /**
     * Callers pass null to learn whether a direction exists. getMeasurementsString and
     * getMeasurementsList add the row only when a string comes back.
     */
    public String get243SweepDirectionString( String defaultString )
    {
        return (m243SweepDirection != null) ? m243SweepDirection : defaultString;
    }

    public void set243UpperAudioFrequency( Integer audioFrequency )
    {
        m243UpperAudioFrequency = audioFrequency;
    }

    /**
     * Returns -1 when absent. The value is an int, shown with no decimals.
     */
    public int get243UpperAudioFrequency()
    {
        return (m243UpperAudioFrequency != null) ? m243UpperAudioFrequency : -1;
    }

    /**
     * Formats as a whole number with %d.
     */
    public String get243UpperAudioFrequencyLocalizedString( String defaultString )
    {
        String audioFrequencyString = defaultString;

        if ( m243UpperAudioFrequency != null )
            audioFrequencyString = String.format( "%d", m243UpperAudioFrequency );

        return audioFrequencyString;
    }

    public String get243UpperAudioFrequencyUSString( String defaultString )
    {
        String audioFrequencyString = defaultString;

        if ( m243UpperAudioFrequency != null )
            audioFrequencyString = String.format( Locale.US, "%d", m243UpperAudioFrequency );

        return audioFrequencyString;
    }

    public void set243LowerAudioFrequency( Integer audioFrequency )
    {
        m243LowerAudioFrequency = audioFrequency;
    }

    public int get243LowerAudioFrequency()
    {
        return (m243LowerAudioFrequency != null) ? m243LowerAudioFrequency : -1;
    }

    /**
     * A stored 0 is treated like a missing value and returns the default. Callers depend on
     * getting back that same default object for their identity comparisons.
     */
    public String get243LowerAudioFrequencyLocalizedString( String defaultString )
    {
        String audioFrequencyString = defaultString;

        if ( (m243LowerAudioFrequency != null) && (m243LowerAudioFrequency != 0) )
            audioFrequencyString = String.format( "%d", m243LowerAudioFrequency );

        return audioFrequencyString;
    }

    public String get243LowerAudioFrequencyUSString( String defaultString )
    {
        String audioFrequencyString = defaultString;

        if ( (m243LowerAudioFrequency != null) && (m243LowerAudioFrequency != 0) )
            audioFrequencyString = String.format( Locale.US, "%d", m243LowerAudioFrequency );

        return audioFrequencyString;
    }

    public void set243AudioSweepRange( Integer audioSweepRange )
    {
        m243AudioSweepRange = audioSweepRange;
    }

    public int get243AudioSweepRange()
    {
        return (m243AudioSweepRange != null) ? m243AudioSweepRange : -1;
    }

    /**
     * The sweep range is formatted only when the lower audio frequency is present and non-zero.
     * With a lower frequency of 0 the range falls back to the default even if it was measured.
     */
    public String get243AudioSweepRangeLocalizedString( String defaultString )
    {
        String audioSweepRangeString = defaultString;

        if ( m243AudioSweepRange != null )
            if ( (m243LowerAudioFrequency != null) && (m243LowerAudioFrequency != 0) )
                audioSweepRangeString = String.format( "%d", m243AudioSweepRange );

        return audioSweepRangeString;
    }

    public String get243AudioSweepRangeUSString( String defaultString )
    {
        String audioSweepRangeString = defaultString;

        if ( m243AudioSweepRange != null )
            if ( (m243LowerAudioFrequency != null) && (m243LowerAudioFrequency != 0) )
                audioSweepRangeString = String.format( Locale.US, "%d", m243AudioSweepRange );

        return audioSweepRangeString;
    }

    /**
     * Ignores null or empty text, so an existing index cannot be cleared through this setter.
     */
    public void set243ModulationIndex( String modulationIndex )
    {
        if ( (modulationIndex != null) && (modulationIndex.length() > 0) )
            m243ModulationIndex = modulationIndex;
    }

    public String get243ModulationIndex()
    {
        return m243ModulationIndex;
    }

    /**
     * The stored text is returned unchanged, so the localized and US forms are identical. The
     * report builders hide the value "N/A".
     */
    public String get243ModulationIndexLocalizedString( String defaultString )
    {
        return (m243ModulationIndex != null) ? m243ModulationIndex : defaultString;
    }

    public String get243ModulationIndexUSString( String defaultString )
    {
        return (m243ModulationIndex != null) ? m243ModulationIndex : defaultString;
    }

    void set243SweepRate( Float sweepRate )
    {
        m243SweepRate = sweepRate;
    }

    /**
     * Returns -1 when no sweep rate is set.
     */
    float get243SweepRate()
    {
        return (m243SweepRate != null) ? m243SweepRate : -1.f;
    }

    public String get243SweepRateLocalizedString( String defaultString )
    {
        String sweepRateString = defaultString;

        if ( m243SweepRate != null )
            sweepRateString = String.format( "%.1f", m243SweepRate );

        return sweepRateString;
    }

    String get243SweepRateUSString( String defaultString )
    {
        String sweepRateString = defaultString;

        if ( m243SweepRate != null )
            sweepRateString = String.format( Locale.US, "%.1f", m243SweepRate );

        return sweepRateString;
    }

    void set243DutyCycle( Float dutyCycle )
    {
        m243DutyCycle = dutyCycle;
    }

    public float get243DutyCycle()
    {
        return (m243DutyCycle != null) ? m243DutyCycle : -1.f;
    }

    /**
     * Private. getMeasurementsString and getMeasurementsList call it with a null default to decide
     * whether to add a duty cycle row.
     */
    private String get243DutyCycleLocalizedString( String defaultString )
    {
        String dutyCycleString = defaultString;

        if ( m243DutyCycle != null )
            dutyCycleString = String.format( "%.1f", m243DutyCycle );

        return dutyCycleString;
    }

    String get243DutyCycleUSString( String defaultString )
    {
        String dutyCycleString = defaultString;

        if ( m243DutyCycle != null )
            dutyCycleString = String.format( Locale.US, "%.1f", m243DutyCycle );

        return dutyCycleString;
    }

    /**
     * Formats getAisPower(), which adds the AIS cable loss back. The null check here protects that
     * getter's unboxing.
     */
    public String getAisPowerLocalizedString( String defaultString )
    {
        String powerString = defaultString;

        if ( mAisPower != null )
            powerString = String.format( "%.1f", getAisPower() );

        return powerString;
    }

    /**
     * Same stability-based precision as the other channels' frequency strings.
     */
    public String getAisFrequencyLocalizedString( String defaultString )
    {
        String frequencyString = defaultString;

        if ( mAisFrequency != null )
        {
            TestConfiguration config = getConfiguration();
            if ( config.getModelNumber().getStability() == 2 )
                frequencyString = String.format( "%.6f", mAisFrequency );
            else
                frequencyString = String.format( "%.4f", mAisFrequency );
        }

        return frequencyString;
    }

    String getAisFrequencyUSString( String defaultString )
    {
        String frequencyString = defaultString;

        if ( mAisFrequency != null )
        {
            TestConfiguration config = getConfiguration();
            if ( config.getModelNumber().getStability() == 2 )
                frequencyString = String.format( Locale.US, "%.6f", mAisFrequency );
            else
                frequencyString = String.format( Locale.US, "%.4f", mAisFrequency );
        }

        return frequencyString;
    }

    /**
     * US-locale twin of getAisPowerLocalizedString.
     */
    String getAISPowerUSString( String defaultString )
    {
        String powerString = defaultString;

        if ( mAisPower != null )
            powerString = String.format( Locale.US, "%.1f", getAisPower() );

        return powerString;
    }

    /**
     * A non-null frequency marks the 121 channel as present.
     */
    void set121Frequency( Double frequency )
    {
        if ( frequency != null )
            mHas121 = true;
        m121Frequency = frequency;
    }

    /**
     * Returns -1 when absent.
     */
    double get121Frequency()
    {
        return (m121Frequency != null) ? m121Frequency : -1.;
    }

    public boolean has121()
    {
        return mHas121;
    }

    /**
     * Six decimals when getStability() is 2, four otherwise.
     */
    public String get121FrequencyLocalizedString( String defaultString )
    {
        String frequencyString = defaultString;

        if ( m121Frequency != null )
        {
            TestConfiguration config = getConfiguration();
            if ( config.getModelNumber().getStability() == 2 )
                frequencyString = String.format( "%.6f", m121Frequency );
            else
                frequencyString = String.format( "%.4f", m121Frequency );
        }

        return frequencyString;
    }

    public String get121FrequencyUSString( String defaultString )
    {
        String frequencyString = defaultString;

        if ( m121Frequency != null )
        {
            TestConfiguration config = getConfiguration();
            if ( config.getModelNumber().getStability() == 2 )
                frequencyString = String.format( Locale.US, "%.6f", m121Frequency );
            else
                frequencyString = String.format( Locale.US, "%.4f", m121Frequency );
        }

        return frequencyString;
    }

    /**
     * Subtracts getCableLoss121() whenever compensate is true, in every input mode.
     */
    public void set121Power( Float power, boolean compensate )
    {
        Float mPower = power;

        if ( power != null )
        {
            mHas121 = true;
            if ( compensate )
            {
                TestConfiguration config = getConfiguration();
                mPower -= config.getCableLoss121();
            }
        }

        m121Power = mPower;
    }

    /**
     * Adds the 121 cable loss back. A missing power returns plain -1.
     */
    public float get121Power()
    {
        float power = -1.f;

        if ( m121Power != null )
        {
            TestConfiguration config = getConfiguration();
            power = m121Power + config.getCableLoss121();
        }

        return power;
    }

    public String get121PowerLocalizedString( String defaultString )
    {
        String powerString = defaultString;

        if ( m121Power != null )
            powerString = String.format( "%.1f", get121Power() );

        return powerString;
    }

    public String get121PowerUSString( String defaultString )
    {
        String powerString = defaultString;

        if ( m121Power != null )
            powerString = String.format( Locale.US, "%.1f", get121Power() );

        return powerString;
    }

    /**
     * Ignores null or empty text, so the first non-empty direction set stays until another
     * non-empty value replaces it.
     */
    public void set121SweepDirection( String sweepDirection )
    {
        if ( (sweepDirection != null) && (sweepDirection.length() > 0) )
            m121SweepDirection = sweepDirection;
    }

    public String get121SweepDirection()
    {
        return m121SweepDirection;
    }

    public String get121SweepDirectionString( String defaultString )
    {
        return (m121SweepDirection != null) ? m121SweepDirection : defaultString;
    }

    public void set121UpperAudioFrequency( Integer audioFrequency )
    {
        m121UpperAudioFrequency = audioFrequency;
    }

    public int get121UpperAudioFrequency()
    {
        return (m121UpperAudioFrequency != null) ? m121UpperAudioFrequency : -1;
    }

    public String get121UpperAudioFrequencyLocalizedString( String defaultString )
    {
        String audioFrequencyString = defaultString;

        if ( m121UpperAudioFrequency != null )
            audioFrequencyString = String.format( "%d", m121UpperAudioFrequency );

        return audioFrequencyString;
    }

    public String get121UpperAudioFrequencyUSString( String defaultString )
    {
        String audioFrequencyString = defaultString;

        if ( m121UpperAudioFrequency != null )
            audioFrequencyString = String.format( Locale.US, "%d", m121UpperAudioFrequency );

        return audioFrequencyString;
    }

    public void set121LowerAudioFrequency( Integer audioFrequency )
    {
        m121LowerAudioFrequency = audioFrequency;
    }

    public int get121LowerAudioFrequency()
    {
        return (m121LowerAudioFrequency != null) ? m121LowerAudioFrequency : -1;
    }

    /**
     * A lower frequency of 0 counts as absent and returns the caller's default object unchanged.
     */
    public String get121LowerAudioFrequencyLocalizedString( String defaultString )
    {
        String audioFrequencyString = defaultString;

        if ( (m121LowerAudioFrequency != null) && (m121LowerAudioFrequency != 0) )
            audioFrequencyString = String.format( "%d", m121LowerAudioFrequency );

        return audioFrequencyString;
    }

    public String get121LowerAudioFrequencyUSString( String defaultString )
    {
        String audioFrequencyString = defaultString;

        if ( (m121LowerAudioFrequency != null) && (m121LowerAudioFrequency != 0) )
            audioFrequencyString = String.format( Locale.US, "%d", m121LowerAudioFrequency );

        return audioFrequencyString;
    }

    public void set121AudioSweepRange( Integer audioSweepRange )
    {
        m121AudioSweepRange = audioSweepRange;
    }

    public int get121AudioSweepRange()
    {
        return (m121AudioSweepRange != null) ? m121AudioSweepRange : -1;
    }

    /**
     * The range appears only when the lower audio frequency is non-zero, just as for the 243
     * channel.
     */
    public String get121AudioSweepRangeLocalizedString( String defaultString )
    {
        String audioSweepRangeString = defaultString;

        if ( m121AudioSweepRange != null )
            if ( (m121LowerAudioFrequency != null) && (m121LowerAudioFrequency != 0) )
                audioSweepRangeString = String.format( "%d", m121AudioSweepRange );

        return audioSweepRangeString;
    }

    public String get121AudioSweepRangeUSString( String defaultString )
    {
        String audioSweepRangeString = defaultString;

        if ( m121AudioSweepRange != null )
            if ( (m121LowerAudioFrequency != null) && (m121LowerAudioFrequency != 0) )
                audioSweepRangeString = String.format( Locale.US, "%d", m121AudioSweepRange );

        return audioSweepRangeString;
    }

    /**
     * Same empty-text rule as the sweep direction setter.
     */
    public void set121ModulationIndex( String modulationIndex )
    {
        if ( (modulationIndex != null) && (modulationIndex.length() > 0) )
            m121ModulationIndex = modulationIndex;
    }

    public String get121ModulationIndex()
    {
        return m121ModulationIndex;
    }

    public String get121ModulationIndexLocalizedString( String defaultString )
    {
        return (m121ModulationIndex != null) ? m121ModulationIndex : defaultString;
    }

    public String get121ModulationIndexUSString( String defaultString )
    {
        return (m121ModulationIndex != null) ? m121ModulationIndex : defaultString;
    }

    public void set121SweepRate( Float sweepRate )
    {
        m121SweepRate = sweepRate;
    }

    /**
     * Returns -1 when no sweep rate is set.
     */
    public float get121SweepRate()
    {
        return (m121SweepRate != null) ? m121SweepRate : -1.f;
    }

    public String get121SweepRateLocalizedString( String defaultString )
    {
        String sweepRateString = defaultString;

        if ( m121SweepRate != null )
            sweepRateString = String.format( "%.1f", m121SweepRate );

        return sweepRateString;
    }

    public String get121SweepRateUSString( String defaultString )
    {
        String sweepRateString = defaultString;

        if ( m121SweepRate != null )
            sweepRateString = String.format( Locale.US, "%.1f", m121SweepRate );

        return sweepRateString;
    }

    public void set121DutyCycle( Float dutyCycle )
    {
        m121DutyCycle = dutyCycle;
    }

    /**
     * Returns -1 when absent.
     */
    public float get121DutyCycle()
    {
        return (m121DutyCycle != null) ? m121DutyCycle : -1.f;
    }

    public String get121DutyCycleLocalizedString( String defaultString )
    {
        String dutyCycleString = defaultString;

        if ( m121DutyCycle != null )
            dutyCycleString = String.format( "%.1f", m121DutyCycle );

        return dutyCycleString;
    }

    public String get121DutyCycleUSString( String defaultString )
    {
        String dutyCycleString = defaultString;

        if ( m121DutyCycle != null )
            dutyCycleString = String.format( Locale.US, "%.1f", m121DutyCycle );

        return dutyCycleString;
    }

    /**
     * Builds the short styled summary. An SGB burst gets rotating field, serial, beacon type and
     * burst mode rows. A decodable first-generation 406 burst gets protocol, identity and burst
     * mode. An AIS burst gets only its identity. Any other burst gets an empty result. Red marks
     * errors and limit mismatches.
     */
    @Override
    public Spannable getSummarySpannable()
    {
        Resources resources = getResources();
        Beacon beacon = getBeacon();
        Context context = getContext().getApplicationContext();
        // The limits come from the LimitData instance fetched with the application context, not
        // from a caller-supplied collection.
        LimitData limitData = LimitData.get( context );
        LimitCollection limits = limitData.getLimitCollection();

        FormattedSpannableStringBuilder builder = new FormattedSpannableStringBuilder();

        if ( hasSGB406() )
        {
            BeaconDataField[] beaconDataFields = beacon.getBeaconDataFields();

            // For a second-generation error beacon the red identity is appended first. Control
            // then skips the decoded branch below and reaches the placeholder rows.
            if ( beacon instanceof ErrorSecondGenBeacon )
            {
                appendIdentityString( builder, beacon );
                builder.append( "\n" );
            }

            if ( !(beacon instanceof ErrorSecondGenBeacon) )
            {
                // A non-zero return is a string resource id for the verification error, and 0
                // means the message checked out.
                int errorMessage = getBeacon().verifySecondGenMessage();
                if ( errorMessage != 0 )
                {
                    builder.append(
                            getResources().getString( R.string.beacon_ident_error ) + " ",
                            new StyleSpan( Typeface.BOLD ),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
                    builder.append(
                            getResources().getString( errorMessage ),
                            new StyleSpan( Typeface.NORMAL ),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );

                    // The red span starts at 0 and covers everything appended so far. On this path
                    // the builder was empty before the error label, so it covers exactly the error
                    // label and message.
                    builder.setSpan(
                            new ForegroundColorSpan( Color.RED ),
                            0,
                            builder.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
                    builder.append( "\n" );
                }

                // Index 12 of the data fields holds the rotating field. It is flagged only when
                // limits are enabled, the rotating field limit is enabled, and its text differs
                // from the selected value in LimitRotatingFieldSgb.
                if (   limits.getEnabled() &&
                       limits.get406SgbRotatingField().getEnabled() &&
                       !beaconDataFields[ 12 ].getString().equals(
                       ((LimitRotatingFieldSgb) limits.get406SgbRotatingField()).getSelectedRotatingField() ) )
                {
                    builder.append(
                            resources.getString( R.string.file_view_rotating_field_label ),
                            new StyleSpan( Typeface.BOLD ),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
                    // The start is the current length minus the label length, so only the label
                    // just appended turns red and earlier text keeps its style.
                    builder.setSpan(
                            new ForegroundColorSpan( Color.RED ),
                            builder.length() - resources.getString( R.string.file_view_rotating_field_label ).length(),
                            builder.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
                    builder.append( " " );
                    builder.append(
                            beaconDataFields[ 12 ].getString(),
                            new ForegroundColorSpan( Color.RED ),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
                    builder.append( "\n" );
                }
                else
                {
                    builder.append(
                            resources.getString( R.string.file_view_rotating_field_label ),
                            new StyleSpan( Typeface.BOLD ),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
                    builder.append( " " );
                    builder.append( beaconDataFields[ 12 ].getString() );
                    builder.append( "\n" );
                }

                // Index 1 supplies the serial number, shown as an integer.
                builder.append(
                        resources.getString( R.string.beacon_data_serial_number_label ),
                        new StyleSpan( Typeface.BOLD ),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
                builder.append( " " );
                builder.append( String.valueOf( beaconDataFields[ 1 ].getInteger() ) );
                builder.append( "\n" );

                // Index 10 supplies the beacon type text.
                builder.append(
                        resources.getString( R.string.beacon_data_beacon_type_label ),
                        new StyleSpan( Typeface.BOLD ),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
                builder.append( " " );
                builder.append( beaconDataFields[ 10 ].getString() );
                builder.append( "\n" );

                builder.append(
                        resources.getString( R.string.beacon_data_burst_mode_label ),
                        new StyleSpan( Typeface.BOLD ),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
                builder.append( " " );
                builder.append( getSGB406IqPnSequenceString( "-----" ) );

                // The decoded SGB summary ends here without a trailing newline.
                return builder;
            }

            // On the error path the rotating field cannot be read, so the label is red whenever
            // the rotating field limit is enabled, and every value shows "-----".
            if ( limits.getEnabled() && limits.getLimit406Sgb().RotatingField.getEnabled() )
            {
                builder.append(
                        resources.getString( R.string.file_view_rotating_field_label ),
                        new StyleSpan( Typeface.BOLD ),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
                builder.setSpan(
                        new ForegroundColorSpan( Color.RED ),
                        builder.length() - resources.getString( R.string.file_view_rotating_field_label ).length(),
                        builder.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
                builder.append( " -----",
                        new ForegroundColorSpan( Color.RED ),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
            }
            else
            {
                builder.append(
                        resources.getString( R.string.file_view_rotating_field_label ),
                        new StyleSpan( Typeface.BOLD ),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
                builder.append( " -----" );
            }
            builder.append( "\n" );

            builder.append(
                    resources.getString( R.string.beacon_data_serial_number_label ),
                    new StyleSpan( Typeface.BOLD ),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
            builder.append( " -----" );
            builder.append( "\n" );

            builder.append(
                    resources.getString( R.string.beacon_data_beacon_type_label ),
                    new StyleSpan( Typeface.BOLD ),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
            builder.append( " -----" );
            builder.append( "\n" );

            builder.append(
                    resources.getString( R.string.beacon_data_burst_mode_label ),
                    new StyleSpan( Typeface.BOLD ),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
            builder.append( " " );
            builder.append( getSGB406IqPnSequenceString( "-----" ) );

            return builder;
        }
        else if ( has406() && !(beacon instanceof MeasurementBeacon) && !(beacon instanceof UnmodulatedBeacon) )
        {
            // The protocol row is added only when the beacon provides a 15-digit hex string.
            // Otherwise the summary starts with the identity.
            if ( beacon.getHex15String() != null )
            {
                // The comparison uses the localized protocol description text against the protocol
                // selected in LimitProtocol, so both must come from the same resource strings.
                if (   limits.getEnabled() &&
                       limits.get406Protocol().getEnabled() &&
                       !resources.getString( beacon.getProtocolDescriptionId() ).equals(
                       ((LimitProtocol) limits.get406Protocol()).getSelectedProtocol() ) )
                {
                    builder.append(
                            resources.getString( R.string.file_view_protocol_label ),
                            new StyleSpan( Typeface.BOLD ),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
                    builder.setSpan(
                            new ForegroundColorSpan( Color.RED ),
                            builder.length() - resources.getString( R.string.file_view_protocol_label ).length(),
                            builder.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
                    builder.append( " " );
                    builder.append(
                            resources.getString( beacon.getProtocolDescriptionId() ),
                            new ForegroundColorSpan( Color.RED ),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
                }
                else
                {
                    builder.append(
                            resources.getString( R.string.file_view_protocol_label ),
                            new StyleSpan( Typeface.BOLD ),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
                    builder.append( " " );
                    builder.append( resources.getString( beacon.getProtocolDescriptionId() ) );
                }

                builder.append( "\n" );
            }

            // appendIdentityString decides itself whether to draw the identity in red.
            appendIdentityString( builder, beacon );
            builder.append( "\n" );

            builder.append(
                    resources.getString( R.string.beacon_data_burst_mode_label ),
                    new StyleSpan( Typeface.BOLD ),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
            builder.append( " " );
            // The burst mode text comes from a string resource the beacon chooses.
            builder.append( resources.getString( beacon.getBurstResource() ) );
            return builder;
        }

        // The else-if above already required a 406 signal and a non-measurement beacon. AIS bursts
        // and the remaining cases reach this point, and only AIS adds text.
        if ( hasAis() )
            appendIdentityString( builder, beacon );

        return builder;
    }

    /**
     * Appends the long ident with its label, split at ":" so the label part can be bolded. For
     * error and flagged return-link beacons everything is drawn red instead.
     */
    private void appendIdentityString( FormattedSpannableStringBuilder builder, Beacon beacon )
    {
        String identString = getBeaconIdentString( Beacon.IdentType.LONG, true );

        // Java's && binds tighter than ||, so the isNewProtocolIdentification condition applies
        // only to ReturnLinkBeacon. Each of the three error types matches on its own.
        if (   (beacon instanceof ErrorSecondGenBeacon) ||
               (beacon instanceof ErrorBeacon) ||
               (beacon instanceof AisErrorBeacon) ||
               (beacon instanceof ReturnLinkBeacon)
                   && ((ReturnLinkBeacon) beacon).isNewProtocolIdentification() )
        {
            String[] parts = identString.split( ":" );
            if ( parts.length > 1 )
            {
                // Example: for "ID: ABC" the code appends "ID:" in red. The bold span then starts
                // at length minus 2 minus 1, which covers "ID:", and " ABC" follows in red.
                builder.append( parts[ 0 ] + ":", new ForegroundColorSpan( Color.RED ), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );

                builder.setSpan(
                        new StyleSpan( Typeface.BOLD ),
                        builder.length() - parts[ 0 ].length() - 1,
                        builder.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );

                // Only the first two pieces are appended, so any text after a second ":" does not
                // appear.
                builder.append( parts[ 1 ], new ForegroundColorSpan( Color.RED ), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
            }
            else
                builder.append( identString, new ForegroundColorSpan( Color.RED ), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );

            return;
        }

        // On the normal path the label and colon are bold and the value is plain. With no colon in
        // the text, the whole string is bolded with ":" appended after it.
        String[] parts = identString.split( ":" );
        builder.append( parts[ 0 ] + ":", new StyleSpan( Typeface.BOLD ), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );

        if ( parts.length > 1 )
            builder.append( parts[ 1 ] );
    }

    /**
     * Measurement and unmodulated beacons have no decoded ident, so they are identified by
     * frequency in MHz. All other beacons use their ident data field, rendered according to its
     * data type and optionally prefixed by its label.
     */
    @Override
    public String getBeaconIdentString( Beacon.IdentType type, boolean includeLabel )
    {
        Resources resources = getResources();

        String identString = "";
        Beacon beacon = getBeacon();
        if ( beacon instanceof MeasurementBeacon || beacon instanceof UnmodulatedBeacon )
        {
            // The first available frequency wins, in the order 406, 121, 243. With none the
            // invalid-data text stays in place before the MHz label.
            String frequencyString = resources.getString( R.string.beacon_data_invalid );
            if ( has406() )
                frequencyString = get406FrequencyLocalizedString( frequencyString );
            else if ( has121() )
                frequencyString = get121FrequencyLocalizedString( frequencyString );
            else if ( has243() )
                frequencyString = get243FrequencyLocalizedString( frequencyString );

            identString = frequencyString + " " + resources.getString( R.string.beacon_measurement_MHz_label );
        }
        else
        {
            BeaconDataField field = beacon.getBeaconIdent( type );
            // An UNKNOWN ident field leaves the result as the empty string, and includeLabel does
            // not change that.
            if ( field.getDataType() != BeaconDataField.DataType.UNKNOWN )
            {
                String labelString = "";
                if ( includeLabel )
                    labelString = resources.getString( field.getNameResource() ) + " ";

                switch ( field.getDataType() )
                {
                    case STRING:
                        identString = labelString + field.getString();
                        break;

                    case INTEGER:
                        identString = labelString + field.getInteger();
                        break;

                    case LONG:
                        identString = labelString + field.getLong();
                        break;

                    case STRING_RESOURCE:
                        identString = labelString + resources.getString( field.getStringResource() );
                        break;

                    // Any other data type yields only the label text, or "" when includeLabel is
                    // false.
                    default:
                        identString = labelString;
                        break;
                }
            }
        }

        return identString;
    }

    /**
     * Turns every known beacon data field into a display-only name/value row. It then adds a
     * manufacturer row when a TAC code matches. When a position is available it adds a distance
     * row that is checked against a limit chosen by beacon type.
     */
    @Override
    public ArrayList<MeasurementField> getDecodedDetailsList( LimitCollection limits )
    {
        ArrayList<MeasurementField> decodedDetailsList = new ArrayList<>();

        Resources resources = getResources();
        String na = resources.getString( R.string.beacon_data_invalid );

        TestConfiguration config = getConfiguration();
        // Holds the value of the TAC_CODE field and stays 0 when there is none. If several fields
        // had that type, the last one would win.
        int mcc = 0;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences( getContext() );

        BeaconDataField[] fields = getBeacon().getBeaconDataFields();
        for ( BeaconDataField field : fields )
        {
            // UNKNOWN fields are skipped entirely, so they leave no blank row.
            if ( field.getDataType() == BeaconDataField.DataType.UNKNOWN )
                continue;

            String[] valueData = new String[]
            {
                resources.getString( field.getNameResource() ),
                ""
            };

            switch ( field.getDataType() )
            {
                case STRING:
                    valueData[ 1 ] = field.getString();
                    break;

                case INTEGER:
                    valueData[ 1 ] = "" + field.getInteger();
                    break;

                case LONG:
                    valueData[ 1 ] = "" + field.getLong();
                    break;

                case STRING_RESOURCE:
                    valueData[ 1 ] = resources.getString( field.getStringResource() );
                    break;

                case COUNTRY_CODE:
                    int country = field.getCountryCode();
                    // Shows the country name followed by the numeric code in parentheses, or an
                    // "unknown" text when CountryCodes has no name for the code.
                    String countryString = CountryCodes.get().getCountry( country );
                    if ( countryString == null )
                        countryString = resources.getString( R.string.file_view_country_code_unknown );
                    valueData[ 1 ] = countryString + " (" + country + ")";
                    break;

                case TAC_CODE:
                    mcc = field.getInteger();
                    valueData[ 1 ] = mcc + "";
                    break;

                case POSITION_LATITUDE:
                case POSITION_LONGITUDE:
                    // The coordinate format preference is stored as text and parsed to an int
                    // here. The SGB flag is also passed so the field can format the position its
                    // own way.
                    valueData[ 1 ] = field.getFormattedPosition(
                            Integer.parseInt( preferences.getString(
                            resources.getString( R.string.pref_key_coord_format ),
                            resources.getString( R.string.pref_general_coord_format_default ) ) ),
                            hasSGB406() );
                    break;

                default:
                    break;
            }

            // A null value and null limit make the row purely informational.
            decodedDetailsList.add( new MeasurementField( valueData, null, null ) );
        }

        if ( mcc > 0 )
        {
            // The TAC lookup runs only for a positive code. A null result adds no row.
            TacData tacData = TacCodes.get().getTacData( mcc );
            if ( tacData != null )
            {
                String[] valueData = new String[]
                {
                    resources.getString( R.string.beacon_data_manufacturer_label ),
                    ""
                };
                valueData[ 1 ] = tacData.getManufacturer() + "\n";

                ArrayList<String> models = tacData.getModels();
                // No models shows the "unknown model" text, and one model shows it after the
                // singular label. Two or more are joined after the plural label, so ["A", "B"]
                // produces " A,  B".
                if ( models.size() < 2 )
                {
                    valueData[ 1 ] += resources.getString( R.string.beacon_data_model_label ) + " ";
                    if ( models.size() == 0 )
                        valueData[ 1 ] += resources.getString( R.string.beacon_data_model_unknown );
                    else
                        valueData[ 1 ] += models.get( 0 );
                }
                else
                {
                    valueData[ 1 ] += resources.getString( R.string.beacon_data_models_label );

                    // Despite its name, this flag becomes true after the first model. Every later
                    // model is therefore preceded by a comma and two spaces.
                    boolean firstTime = false;
                    for ( String model : models )
                    {
                        valueData[ 1 ] += ((firstTime) ? ",  " : " ") + model;
                        firstTime = true;
                    }
                }

                decodedDetailsList.add( new MeasurementField( valueData, null, null ) );
            }
        }

        // The distance row needs both the burst's own position and both reference coordinates in
        // preferences. If either is missing, nothing is added.
        if ( hasValidPosition() )
        {
            preferences = PreferenceManager.getDefaultSharedPreferences( getContext() );
            String latitudeKey = resources.getString( R.string.pref_key_location_latitude );
            String longitudeKey = resources.getString( R.string.pref_key_location_longitude );

            if ( preferences.contains( latitudeKey ) && preferences.contains( longitudeKey ) )
            {
                // The reference coordinates are stored as floats and widened to double. The
                // default 0 is never used because contains() was checked first.
                double bootLatitude = (double) preferences.getFloat(
                        latitudeKey,
                        0 );

                double bootLongitude = (double) preferences.getFloat(
                        longitudeKey,
                        0 );

                double deltaDistance = deltaDistance(
                        getLatitude(),
                        getLongitude(),
                        bootLatitude,
                        bootLongitude );

                String[] valueData = new String[]
                {
                    resources.getString( R.string.beacon_data_delta_distance_label ),
                    String.format(
                        resources.getString( R.string.beacon_data_delta_distance_format ),
                        deltaDistance )
                };

                // AIS beacons use the AIS distance limit. First-generation 406 bursts use the ULP
                // limit for UserBeacon and the standard limit otherwise, and SGB bursts use the
                // SGB limit.
                if ( getBeacon() instanceof AisBeacon )
                    decodedDetailsList.add( new MeasurementField(
                            valueData,
                            deltaDistance,
                            limits.getAisDeltaDistance() ) );
                else if ( !hasSGB406() )
                    decodedDetailsList.add( new MeasurementField(
                            valueData,
                            deltaDistance,
                            ( getBeacon() instanceof UserBeacon )
                                ? limits.get406DeltaDistanceUlp()
                                : limits.get406DeltaDistance() ) );
                else
                    decodedDetailsList.add( new MeasurementField(
                            valueData,
                            deltaDistance,
                            limits.get406SgbDeltaDistance() ) );
            }
        }

        return decodedDetailsList;
    }

    /**
     * Great-circle distance by the spherical law of cosines, in metres. The angle in degrees
     * becomes nautical miles at 60 per degree, then statute miles at 1.1515 each, then metres at
     * 1609.344 each. One degree apart gives about 111,190 m, and identical points give acos(1),
     * which is 0.
     */
    private double deltaDistance( double lat1, double lng1, double lat2, double lng2 )
    {
        double theta = lng1 - lng2;
        double dist = Math.acos( Math.sin( deg2rad( lat1 ) ) * Math.sin( deg2rad( lat2 ) ) +
                Math.cos( deg2rad( lat1 ) ) * Math.cos( deg2rad( lat2 ) ) * Math.cos( deg2rad( theta ) ) );
        dist = rad2deg( dist );
        dist = dist * 60.d * 1.1515d * 1609.344d;

        return dist;
    }

    /**
     * Plain degree and radian conversions used only by deltaDistance.
     */
    private double deg2rad( double deg )
    {
        return ( deg * Math.PI / 180.d );
    }

    private double rad2deg( double rad )
    {
        return ( rad * 180.d / Math.PI );
    }

    /**
     * Builds the plain-text report in sections: 406 values, then the 121/243 heading and each
     * low-band channel or its not-detected line. It uses no limits and no styling, and a
     * measurement that is not present leaves out its line.
     */
    @Override
    public String getMeasurementsString()
    {
        Resources resources = getResources();
        String invalidString = resources.getString( R.string.beacon_data_invalid );

        StringBuilder measurementsString = new StringBuilder();

        TestConfiguration config = getConfiguration();
        TestConfiguration.InputMode inputMode = config.getInputMode();

        if ( has406() )
        {
            measurementsString.append( resources.getString( R.string.beacon_measurement_406measurements_label ) );
            measurementsString.append( "\n" );

            // A null default shows whether a frequency exists, so the "not detected" text can take
            // the place of the frequency line.
            String frequencyString = get406FrequencyLocalizedString( null );
            if ( frequencyString != null )
                measurementsString.append( String.format(
                        resources.getString( R.string.beacon_measurement_406frequency ),
                        frequencyString ) );
            else
                measurementsString.append( resources.getString( R.string.beacon_measurement_406_not_detected ) );

            measurementsString.append( "\n" );
            String powerLabel;
            if ( inputMode.equals( TestConfiguration.InputMode.DIRECT_CONNECTION ) )
            {
                // In direct mode with a non-zero cable loss, the label states the loss value
                // itself.
                if ( config.getCableLoss406() != 0. )
                    powerLabel = String.format(
                            resources.getString( R.string.beacon_measurement_406power_cableloss_label ),
                            config.getCableLoss406() );
                else
                    powerLabel = resources.getString( R.string.beacon_measurement_406power_label );
            }
            else if ( inputMode.equals( TestConfiguration.InputMode.SCREENBOX_CONNECTION ) )
                powerLabel = resources.getString( R.string.beacon_measurement_406power_screenbox_label );
            else
                powerLabel = resources.getString( R.string.beacon_measurement_406power_internal_label );
            // The power value includes the cable loss because the localized getter adds it back.
            // The units are dBm in direct mode and percent otherwise.
            measurementsString.append( powerLabel + " " + get406PowerLocalizedString( invalidString ) +
                    getPowerUnitsString() );

            // Unmodulated beacons report only frequency and power. All timing and phase lines are
            // skipped.
            if ( !(getBeacon() instanceof UnmodulatedBeacon) )
            {
                measurementsString.append( "\n" );
                measurementsString.append( String.format(
                        resources.getString( R.string.beacon_measurement_406power_risetime ),
                        get406PowerRiseTimeLocalizedString( invalidString ) ) );
                measurementsString.append( "\n" );

                // Unlike the measurement list, this uses the unclamped string, so a level of -35.2
                // appears as "-35.2".
                String preBurstString = get406PreBurstLevelLocalizedString( null );
                if ( preBurstString != null )
                {
                    measurementsString.append( String.format(
                            resources.getString( R.string.beacon_measurement_406preburst_level ),
                            preBurstString ) );
                    measurementsString.append( "\n" );
                }

                // A zero period is treated as not measured and leaves out the line.
                if (   m406RepetitionPeriod != null &&
                     ( m406RepetitionPeriod != 0.f ) )
                {
                    measurementsString.append( String.format(
                            resources.getString( R.string.beacon_measurement_406repetition_period ),
                            get406RepetitionPeriodLocalizedString( invalidString ) ) );

                    measurementsString.append( "\n" );
                }

                measurementsString.append( String.format(
                        resources.getString( R.string.beacon_measurement_406bitrate ),
                        get406BitrateLocalizedString( invalidString ) ) );
                measurementsString.append( "\n" );

                measurementsString.append( String.format(
                        resources.getString( R.string.beacon_measurement_406preamble ),
                        get406PreambleTimeLocalizedString( invalidString ) ) );
                measurementsString.append( "\n" );

                measurementsString.append( String.format(
                        resources.getString( R.string.beacon_measurement_406transmission_time ),
                        get406TransmissionTimeLocalizedString( invalidString ) ) );
                measurementsString.append( "\n" );

                measurementsString.append( String.format(
                        resources.getString( R.string.beacon_measurement_406modulation_rise_time ),
                        get406ModulationRiseTimeLocalizedString( invalidString ) ) );
                measurementsString.append( "\n" );

                measurementsString.append( String.format(
                        resources.getString( R.string.beacon_measurement_406modulation_fall_time ),
                        get406ModulationFallTimeLocalizedString( invalidString ) ) );
                measurementsString.append( "\n" );

                measurementsString.append( String.format(
                        resources.getString( R.string.beacon_measurement_406positive_phase ),
                        get406PositivePhaseLocalizedString( invalidString ) ) );
                measurementsString.append( "\n" );

                measurementsString.append( String.format(
                        resources.getString( R.string.beacon_measurement_406negative_phase ),
                        get406NegativePhaseLocalizedString( invalidString ) ) );
                measurementsString.append( "\n" );

                measurementsString.append( String.format(
                        resources.getString( R.string.beacon_measurement_406phase_symmetry ),
                        get406PhaseSymmetryLocalizedString( invalidString ) ) );
            }
        }

        // A channel listed in getRxChannels() should be reported even if nothing was detected on
        // it.
        boolean has121TrainingData = config.getRxChannels().contains( TestConfiguration.RxChannel.RX_121 );
        boolean has243TrainingData = config.getRxChannels().contains( TestConfiguration.RxChannel.RX_243 );

        if ( has121() || has243() || has121TrainingData || has243TrainingData )
        {
            // The blank line separates this block from any 406 text already written, and the
            // report never starts with empty lines.
            if ( measurementsString.length() > 0 )
            {
                measurementsString.append( "\n" );
                measurementsString.append( "\n" );
            }

            measurementsString.append( resources.getString( R.string.beacon_measurement_243measurements_label ) );
        }

        if ( has121() )
        {
            measurementsString.append( "\n" );
            measurementsString.append( String.format(
                    resources.getString( R.string.beacon_measurement_121frequency ),
                    get121FrequencyLocalizedString( invalidString ) ) );
            measurementsString.append( "\n" );

            String powerLabel;
            if ( inputMode.equals( TestConfiguration.InputMode.DIRECT_CONNECTION ) )
            {
                if ( config.getCableLoss121() != 0. )
                    powerLabel = String.format(
                            resources.getString( R.string.beacon_measurement_121power_cableloss_label ),
                            config.getCableLoss121() );
                else
                    powerLabel = resources.getString( R.string.beacon_measurement_121power_label );
            }
            else if ( inputMode.equals( TestConfiguration.InputMode.SCREENBOX_CONNECTION ) )
                powerLabel = resources.getString( R.string.beacon_measurement_121power_screenbox_label );
            else
                powerLabel = resources.getString( R.string.beacon_measurement_121power_internal_label );
            measurementsString.append( powerLabel + " " + get121PowerLocalizedString( invalidString ) +
                    getPowerUnitsString() );

            String sweepDirectionString = get121SweepDirectionString( null );
            if ( sweepDirectionString != null )
            {
                measurementsString.append( "\n" );
                measurementsString.append( String.format(
                        resources.getString( R.string.beacon_measurement_121sweep_direction ),
                        sweepDirectionString ) );
            }

            String lowerAudioFrequency = get121LowerAudioFrequencyLocalizedString( invalidString );
            String upperAudioFrequency = get121UpperAudioFrequencyLocalizedString( invalidString );
            // The check is on identity, not text: it relies on the getters returning the very
            // invalidString object when a value is missing. Passing an equal but separate string
            // would always look present.
            if ( (lowerAudioFrequency != invalidString) || (upperAudioFrequency != invalidString) )
            {
                measurementsString.append( "\n" );
                measurementsString.append( String.format(
                    resources.getString( R.string.beacon_measurement_121audio_frequency ),
                    lowerAudioFrequency,
                    upperAudioFrequency ) );
            }

            String audioSweepRange = get121AudioSweepRangeLocalizedString( invalidString );
            // The sweep range line also appears when only the audio frequencies exist. In that
            // case it shows the invalid-data text.
            if (   (lowerAudioFrequency != invalidString) ||
                   (upperAudioFrequency != invalidString) ||
                   (audioSweepRange != invalidString) )
            {
                measurementsString.append( "\n" );
                measurementsString.append( String.format(
                        resources.getString( R.string.beacon_measurement_121sweep_range ),
                        audioSweepRange ) );
            }

            String sweepRateString = get121SweepRateLocalizedString( null );
            if ( sweepRateString != null )
            {
                measurementsString.append( "\n" );
                measurementsString.append( String.format(
                        resources.getString( R.string.beacon_measurement_121sweep_rep_rate ),
                        sweepRateString ) );
            }

            String modulationIndexString = get121ModulationIndexLocalizedString( null );
            // A modulation index of "N/A" is left out, just like a missing one.
            if (   (modulationIndexString != null) &&
                   !modulationIndexString.equals( "N/A" ) )
            {
                measurementsString.append( "\n" );
                measurementsString.append( String.format(
                        resources.getString( R.string.beacon_measurement_121modulation_index ),
                        modulationIndexString ) );
            }

            String dutyCycleString = get121DutyCycleLocalizedString( null );
            if ( dutyCycleString != null )
            {
                measurementsString.append( "\n" );
                measurementsString.append( String.format(
                        resources.getString( R.string.beacon_measurement_121duty_cycle ),
                        dutyCycleString ) );
            }
        }
        else if ( has121TrainingData )
        {
            // The channel was configured but nothing was detected on it, so only the not-detected
            // line is written.
            measurementsString.append( "\n" );
            measurementsString.append(
                    resources.getString( R.string.beacon_measurement_121_not_detected ) );
        }

        if ( has243() )
        {
            // The 243 block mirrors the 121 block line for line, using the 243 fields, cable loss
            // and resources.
            measurementsString.append( "\n" );
            measurementsString.append( String.format(
                    resources.getString( R.string.beacon_measurement_243frequency ),
                    get243FrequencyLocalizedString( invalidString ) ) );
            measurementsString.append( "\n" );

            String powerLabel;
            if ( inputMode.equals( TestConfiguration.InputMode.DIRECT_CONNECTION ) )
            {
                if ( config.getCableLoss243() != 0. )
                    powerLabel = String.format(
                            resources.getString( R.string.beacon_measurement_243power_cableloss_label ),
                            config.getCableLoss243() );
                else
                    powerLabel = resources.getString( R.string.beacon_measurement_243power_label );
            }
            else if ( inputMode.equals( TestConfiguration.InputMode.SCREENBOX_CONNECTION ) )
                powerLabel = resources.getString( R.string.beacon_measurement_243power_screenbox_label );
            else
                powerLabel = resources.getString( R.string.beacon_measurement_243power_internal_label );
            measurementsString.append( powerLabel + " " + get243PowerLocalizedString( invalidString ) +
                    getPowerUnitsString() );

            String sweepDirectionString = get243SweepDirectionString( null );
            if ( sweepDirectionString != null )
            {
                measurementsString.append( "\n" );
                measurementsString.append( String.format(
                        resources.getString( R.string.beacon_measurement_243sweep_direction ),
                        sweepDirectionString ) );
            }

            String lowerAudioFrequency = get243LowerAudioFrequencyLocalizedString( invalidString );
            String upperAudioFrequency = get243UpperAudioFrequencyLocalizedString( invalidString );
            // Same identity test as in the 121 block, relying on the default string object
            // returned unchanged.
            if ( (lowerAudioFrequency != invalidString) || (upperAudioFrequency != invalidString) )
            {
                measurementsString.append( "\n" );
                measurementsString.append( String.format(
                        resources.getString( R.string.beacon_measurement_243audio_frequency ),
                        lowerAudioFrequency,
                        upperAudioFrequency ) );
            }

            String audioSweepRange = get243AudioSweepRangeLocalizedString( invalidString );
            if (   (lowerAudioFrequency != invalidString) ||
                   (upperAudioFrequency != invalidString) ||
                   (audioSweepRange != invalidString) )
            {
                measurementsString.append( "\n" );
                measurementsString.append( String.format(
                        resources.getString( R.string.beacon_measurement_243sweep_range ),
                        audioSweepRange ) );
            }

            String sweepRateString = get243SweepRateLocalizedString( null );
            if ( sweepRateString != null )
            {
                measurementsString.append( "\n" );
                measurementsString.append( String.format(
                        resources.getString( R.string.beacon_measurement_243sweep_rep_rate ),
                        sweepRateString ) );
            }

            String modulationIndexString = get243ModulationIndexLocalizedString( null );
            if (   (modulationIndexString != null) &&
                   !modulationIndexString.equals( "N/A" ) )
            {
                measurementsString.append( "\n" );
                measurementsString.append( String.format(
                        resources.getString( R.string.beacon_measurement_243modulation_index ),
                        modulationIndexString ) );
            }

            String dutyCycleString = get243DutyCycleLocalizedString( null );
            if ( dutyCycleString != null )
            {
                measurementsString.append( "\n" );
                measurementsString.append( String.format(
                        resources.getString( R.string.beacon_measurement_243duty_cycle ),
                        dutyCycleString ) );
            }
        }
        else if ( has243TrainingData )
        {
            measurementsString.append( "\n" );
            measurementsString.append(
                    resources.getString( R.string.beacon_measurement_243_not_detected ) );
        }

        // The report has no trailing newline. Every line break is written before the next line.
        return measurementsString.toString();
    }

    /**
     * Builds the rows shown in the measurement table, each pairing label text with a value and a
     * limit so the table can mark failures. An AIS burst returns only AIS rows. Otherwise it lists
     * the first-generation or SGB 406 block, an empty separator row, and then the 121 and 243
     * blocks or their not-detected rows.
     */
    @Override
    public ArrayList<MeasurementField> getMeasurementsList( LimitCollection limits )
    {
        Resources resources = getResources();
        String invalidString = resources.getString( R.string.beacon_data_invalid );

        TestConfiguration config = getConfiguration();
        TestConfiguration.InputMode inputMode = config.getInputMode();

        ArrayList<MeasurementField> measurementsList = new ArrayList<>();

        // AIS bursts return early, so any 406, 121 or 243 values on the same burst never reach
        // this list.
        if ( hasAis() )
        {
            // Unboxing needs a stored frequency. hasAis() can also become true through setAisPower
            // alone.
            boolean isChannel1 = mAisFrequency < AIS_CHANNEL_FREQUENCY_CUTOFF;

            if ( isChannel1 )
            {
                String[] channelData = new String[]
                {
                    resources.getString( R.string.beacon_measurement_ais_channel ),
                    "AIS1"
                };
                measurementsList.add( new MeasurementField( channelData, null, null ) );
                // The AIS frequency text uses the 406 frequency format resource.
                String[] frequencyData = new String[]
                {
                    resources.getString( R.string.beacon_measurement_ais_frequency ),
                    String.format(
                        resources.getString( R.string.beacon_measurement_406frequency_format ),
                        getAisFrequencyLocalizedString( invalidString ) )
                };
                measurementsList.add( new MeasurementField(
                        frequencyData,
                        getAisFrequency(),
                        limits.getAis1Frequency() ) );
                measurementsList.add( getAisPowerMeasurementField(
                        isChannel1,
                        resources,
                        limits,
                        config ) );
            }
            else
            {
                String[] channelData = new String[]
                {
                    resources.getString( R.string.beacon_measurement_ais_channel ),
                    "AIS2"
                };
                measurementsList.add( new MeasurementField( channelData, null, null ) );
                String[] frequencyData = new String[]
                {
                    resources.getString( R.string.beacon_measurement_ais_frequency ),
                    String.format(
                        resources.getString( R.string.beacon_measurement_406frequency_format ),
                        getAisFrequencyLocalizedString( invalidString ) )
                };
                measurementsList.add( new MeasurementField(
                        frequencyData,
                        getAisFrequency(),
                        limits.getAis2Frequency() ) );
                measurementsList.add( getAisPowerMeasurementField(
                        isChannel1,
                        resources,
                        limits,
                        config ) );
            }

            String transmissionTimeString;

            // The AIS transmission time must have been set, because equals is called on it. "N/A"
            // is shown without formatting.
            if ( mAisTransmissionTime.equals( "N/A" ) )
                transmissionTimeString = mAisTransmissionTime;
            else
                transmissionTimeString = String.format(
                        resources.getString( R.string.beacon_measurement_transmission_time_format ),
                        mAisTransmissionTime );

            String[] transmissionTimeData = new String[]
            {
                resources.getString( R.string.beacon_measurement_ais_transmission_time ),
                transmissionTimeString
            };
            measurementsList.add( new MeasurementField( transmissionTimeData, null, null ) );

            return measurementsList;
        }

        // First-generation rows appear only when no SGB data exists. An SGB burst gets the SGB
        // block below instead.
        if ( has406() && !hasSGB406() )
        {
            String[] labelData = new String[]
            {
                resources.getString( R.string.beacon_measurement_406measurements_label )
            };
            measurementsList.add( new MeasurementField( labelData, null, null ) );

            // A null default detects a missing frequency, and a not-detected row takes the place
            // of the frequency row.
            String frequencyString = get406FrequencyLocalizedString( null );
            if ( frequencyString != null )
            {
                String[] frequencyData = new String[]
                {
                    resources.getString( R.string.beacon_measurement_406frequency_label ),
                    String.format(
                        resources.getString( R.string.beacon_measurement_406frequency_format ),
                        frequencyString )
                };
                measurementsList.add( new MeasurementField(
                        frequencyData,
                        get406Frequency(),
                        limits.get406FrequencyIntRef() ) );
            }
            else
            {
                String[] notDetectedData = new String[]
                {
                    resources.getString( R.string.beacon_measurement_406_not_detected )
                };
                measurementsList.add( new MeasurementField( notDetectedData, null, null ) );
            }

            // The same input mode choice selects both the label and the limit, so the two always
            // describe the same connection.
            String powerLabel;
            Limit powerLimit;
            if ( inputMode.equals( TestConfiguration.InputMode.DIRECT_CONNECTION ) )
            {
                powerLabel = (config.getCableLoss406() != 0.)
                    ? String.format(
                        resources.getString( R.string.beacon_measurement_406power_cableloss_label ),
                        config.getCableLoss406() )
                : resources.getString( R.string.beacon_measurement_406power_label );
                powerLimit = limits.get406PowerDirect();
            }
            else if ( inputMode.equals( TestConfiguration.InputMode.SCREENBOX_CONNECTION ) )
            {
                powerLabel = resources.getString( R.string.beacon_measurement_406power_screenbox_label );
                powerLimit = limits.get406PowerScnBox();
            }
            else
            {
                powerLabel = resources.getString( R.string.beacon_measurement_406power_internal_label );
                powerLimit = limits.get406PowerAnt();
            }
            String[] powerData = new String[]
            {
                powerLabel,
                get406PowerLocalizedString( invalidString ) + getPowerUnitsString()
            };
            // The value for the limit includes the cable loss again, matching the text beside it.
            measurementsList.add( new MeasurementField( powerData, get406Power(), powerLimit ) );

            Beacon beacon = getBeacon();
            // Unmodulated beacons stop after frequency and power, with no timing, modulation or
            // phase rows.
            if ( !(beacon instanceof UnmodulatedBeacon) )
            {
                String[] riseTimeData = new String[]
                {
                    resources.getString( R.string.beacon_measurement_406power_risetime_label ),
                    String.format(
                        resources.getString( R.string.beacon_measurement_406power_risetime_format ),
                        get406PowerRiseTimeLocalizedString( invalidString ) )
                };
                measurementsList.add( new MeasurementField(
                        riseTimeData,
                        get406PowerRiseTime(),
                        limits.get406RiseTime() ) );

                // The display string clamps levels below -20 to "<-20.0", while the limit still
                // gets the exact level.
                String preBurstString = get406PreBurstLevelDisplayString( null );
                if ( preBurstString != null )
                {
                    String[] preBurstData = new String[]
                    {
                        resources.getString( R.string.beacon_measurement_406preburst_level_label ),
                        String.format(
                            resources.getString( R.string.beacon_measurement_406preburst_level_format ),
                            preBurstString )
                    };
                    measurementsList.add( new MeasurementField(
                            preBurstData,
                            get406PreBurstLevel(),
                            limits.get406PreBurst() ) );
                }

                String[] preambleData = new String[]
                {
                    resources.getString( R.string.beacon_measurement_406preamble_label ),
                    String.format(
                        resources.getString( R.string.beacon_measurement_406preamble_format ),
                        get406PreambleTimeLocalizedString( invalidString ) )
                };
                measurementsList.add( new MeasurementField(
                        preambleData,
                        get406PreambleTime(),
                        limits.get406Preamble() ) );

                // Long bursts and short bursts are checked against separate transmission time
                // limits.
                Limit transmissionTimeLimit = beacon.isLongBurst()
                    ? limits.get406TransmissionTimeLong()
                    : limits.get406TransmissionTimeShort();
                String[] transmissionTimeData = new String[]
                {
                    resources.getString( R.string.beacon_measurement_406transmission_time_label ),
                    String.format(
                        resources.getString( R.string.beacon_measurement_406transmission_time_format ),
                        get406TransmissionTimeLocalizedString( invalidString ) )
                };
                measurementsList.add( new MeasurementField(
                        transmissionTimeData,
                        get406TransmissionTime(),
                        transmissionTimeLimit ) );

                // A repetition period of 0 is treated as missing. ELT location beacons get their
                // own period limit.
                if (   m406RepetitionPeriod != null &&
                     ( m406RepetitionPeriod != 0.f ) )
                {
                    Limit repetitionPeriodLimit = (beacon instanceof EltLocationBeacon)
                        ? limits.get406RepPeriodEltDt()
                        : limits.get406RepPeriod();
                    String[] repetitionPeriodData = new String[]
                    {
                        resources.getString( R.string.beacon_measurement_406repetition_period_label ),
                        String.format(
                            resources.getString( R.string.beacon_measurement_406repetition_period_format ),
                            get406RepetitionPeriodLocalizedString( invalidString ) )
                    };
                    measurementsList.add( new MeasurementField(
                            repetitionPeriodData,
                            get406RepetitionPeriod(),
                            repetitionPeriodLimit ) );
                }

                // EltLocationBeacon switches the bit rate and both modulation time limits to their
                // ELT variants. The other 406 rows use the same limit for every beacon.
                Limit bitRateLimit = (beacon instanceof EltLocationBeacon)
                    ? limits.get406BitRateEltDt()
                    : limits.get406BitRate();
                String[] bitrateData = new String[]
                {
                    resources.getString( R.string.beacon_measurement_406bitrate_label ),
                    String.format(
                        resources.getString( R.string.beacon_measurement_406bitrate_format ),
                        get406BitrateLocalizedString( invalidString ) )
                };
                measurementsList.add( new MeasurementField(
                        bitrateData,
                        get406Bitrate(),
                        bitRateLimit ) );

                Limit modulationRiseTimeLimit = (beacon instanceof EltLocationBeacon)
                    ? limits.get406ModulationRiseTimeEltDt()
                    : limits.get406ModulationRiseTime();
                String[] modulationRiseTimeData = new String[]
                {
                    resources.getString( R.string.beacon_measurement_406modulation_rise_time_label ),
                    String.format(
                        resources.getString( R.string.beacon_measurement_406modulation_rise_time_format ),
                        get406ModulationRiseTimeLocalizedString( invalidString ) )
                };
                measurementsList.add( new MeasurementField(
                        modulationRiseTimeData,
                        get406ModulationRiseTime(),
                        modulationRiseTimeLimit ) );

                Limit modulationFallTimeLimit = (beacon instanceof EltLocationBeacon)
                    ? limits.get406ModulationFallTimeEltDt()
                    : limits.get406ModulationFallTime();
                String[] modulationFallTimeData = new String[]
                {
                    resources.getString( R.string.beacon_measurement_406modulation_fall_time_label ),
                    String.format(
                        resources.getString( R.string.beacon_measurement_406modulation_fall_time_format ),
                        get406ModulationFallTimeLocalizedString( invalidString ) )
                };
                measurementsList.add( new MeasurementField(
                        modulationFallTimeData,
                        get406ModulationFallTime(),
                        modulationFallTimeLimit ) );

                String[] positivePhaseData = new String[]
                {
                    resources.getString( R.string.beacon_measurement_406positive_phase_label ),
                    String.format(
                        resources.getString( R.string.beacon_measurement_406positive_phase_format ),
                        get406PositivePhaseLocalizedString( invalidString ) )
                };
                measurementsList.add( new MeasurementField(
                        positivePhaseData,
                        get406PositivePhase(),
                        limits.get406PositivePhase() ) );

                String[] negativePhaseData = new String[]
                {
                    resources.getString( R.string.beacon_measurement_406negative_phase_label ),
                    String.format(
                        resources.getString( R.string.beacon_measurement_406negative_phase_format ),
                        get406NegativePhaseLocalizedString( invalidString ) )
                };
                measurementsList.add( new MeasurementField(
                        negativePhaseData,
                        get406NegativePhase(),
                        limits.get406NegativePhase() ) );

                String[] phaseSymmetryData = new String[]
                {
                    resources.getString( R.string.beacon_measurement_406phase_symmetry_label ),
                    String.format(
                        resources.getString( R.string.beacon_measurement_406phase_symmetry_format ),
                        get406PhaseSymmetryLocalizedString( invalidString ) )
                };
                measurementsList.add( new MeasurementField(
                        phaseSymmetryData,
                        get406PhaseSymmetry(),
                        limits.get406PhaseSymmetry() ) );
            }
        }

        // The SGB block covers the measurements the first-generation block shares plus fall time,
        // post-burst level, chip rates, IQ values, EVM, amplitude and emissions.
        if ( hasSGB406() )
        {
            String[] labelData = new String[]
            {
                resources.getString( R.string.beacon_measurement_406measurements_label )
            };
            measurementsList.add( new MeasurementField( labelData, null, null ) );

            String frequencyString = getSGB406FrequencyLocalizedString( null );
            if ( frequencyString != null )
            {
                String[] frequencyData = new String[]
                {
                    resources.getString( R.string.beacon_measurement_406frequency_label ),
                    String.format(
                        resources.getString( R.string.beacon_measurement_406frequency_format ),
                        frequencyString )
                };
                measurementsList.add( new MeasurementField(
                        frequencyData,
                        getSGB406Frequency(),
                        limits.get406SgbFrequency() ) );
            }
            else
            {
                String[] notDetectedData = new String[]
                {
                    resources.getString( R.string.beacon_measurement_406_not_detected )
                };
                measurementsList.add( new MeasurementField( notDetectedData, null, null ) );
            }

            String powerLabel;
            Limit powerLimit;
            if ( inputMode.equals( TestConfiguration.InputMode.DIRECT_CONNECTION ) )
            {
                powerLabel = (config.getCableLoss406() != 0.)
                    ? String.format(
                        resources.getString( R.string.beacon_measurement_406power_cableloss_label ),
                        config.getCableLoss406() )
                : resources.getString( R.string.beacon_measurement_406power_label );
                powerLimit = limits.get406SgbPowerDirect();
            }
            else if ( inputMode.equals( TestConfiguration.InputMode.SCREENBOX_CONNECTION ) )
            {
                powerLabel = resources.getString( R.string.beacon_measurement_406power_screenbox_label );
                powerLimit = limits.get406SgbPowerScnBox();
            }
            else
            {
                powerLabel = resources.getString( R.string.beacon_measurement_406power_internal_label );
                powerLimit = limits.get406SgbPowerAnt();
            }
            String[] powerData = new String[]
            {
                powerLabel,
                getSGB406PowerLocalizedString( invalidString ) + getPowerUnitsString()
            };
            // The SGB value passed here is the stored one, without the cable loss that the text
            // beside it includes.
            measurementsList.add( new MeasurementField( powerData, getSGB406Power(), powerLimit ) );

            String[] riseTimeData = new String[]
            {
                resources.getString( R.string.beacon_measurement_406power_risetime_label ),
                String.format(
                    resources.getString( R.string.beacon_measurement_406power_risetime_format ),
                    getSGB406PowerRiseTimeLocalizedString( invalidString ) )
            };
            measurementsList.add( new MeasurementField(
                    riseTimeData,
                    getSGB406PowerRiseTime(),
                    limits.get406SgbRiseTime() ) );

            String[] fallTimeData = new String[]
            {
                resources.getString( R.string.beacon_measurement_406power_falltime_label ),
                String.format(
                    resources.getString( R.string.beacon_measurement_406power_falltime_format ),
                    getSGB406PowerFallTimeLocalizedString( invalidString ) )
            };
            measurementsList.add( new MeasurementField(
                    fallTimeData,
                    getSGB406PowerFallTime(),
                    limits.get406SgbFallTime() ) );

            // Pre-burst and post-burst rows appear only when their levels exist. Both use the
            // clamping display strings.
            String preBurstLevelString = getSGB406PreBurstLevelDisplayString( null );
            if ( preBurstLevelString != null )
            {
                String[] preBurstLevelData = new String[]
                {
                    resources.getString( R.string.beacon_measurement_406preburst_level_label ),
                    String.format(
                        resources.getString( R.string.beacon_measurement_406preburst_level_format ),
                        preBurstLevelString )
                };
                measurementsList.add( new MeasurementField(
                        preBurstLevelData,
                        getSGB406PreBurstLevel(),
                        limits.get406SgbPreBurstLevel() ) );
            }

            String postBurstLevelString = getSGB406PostBurstLevelDisplayString( null );
            if ( postBurstLevelString != null )
            {
                String[] postBurstLevelData = new String[]
                {
                    resources.getString( R.string.beacon_measurement_406postburst_level_label ),
                    String.format(
                        resources.getString( R.string.beacon_measurement_406preburst_level_format ),
                        postBurstLevelString )
                };
                measurementsList.add( new MeasurementField(
                        postBurstLevelData,
                        getSGB406PostBurstLevel(),
                        limits.get406SgbPostBurstLevel() ) );
            }

            String[] transmissionTimeData = new String[]
            {
                resources.getString( R.string.beacon_measurement_406transmission_time_label ),
                String.format(
                    resources.getString( R.string.beacon_measurement_406transmission_time_format ),
                    getSGB406TransmissionTimeLocalizedString( invalidString ) )
            };
            measurementsList.add( new MeasurementField(
                    transmissionTimeData,
                    getSGB406TransmissionTime(),
                    limits.get406SgbTransmissionTime() ) );

            // The repetition period row is left out for a null or zero period.
            if (   mSGB406RepetitionPeriod != null &&
                 ( mSGB406RepetitionPeriod != 0.f ) )
            {
                String[] repetitionPeriodData = new String[]
                {
                    resources.getString( R.string.beacon_measurement_406repetition_period_label ),
                    String.format(
                        resources.getString( R.string.beacon_measurement_406repetition_period_format ),
                        getSGB406RepetitionPeriodLocalizedString( invalidString ) )
                };
                measurementsList.add( new MeasurementField(
                        repetitionPeriodData,
                        getSGB406RepetitionPeriod(),
                        limits.get406SgbPulseRepetitionPeriod() ) );
            }

            String[] bitrateData = new String[]
            {
                resources.getString( R.string.beacon_measurement_406bitrate_label ),
                String.format(
                    resources.getString( R.string.beacon_measurement_406bitrate_format ),
                    getSGB406BitrateLocalizedString( invalidString ) )
            };
            measurementsList.add( new MeasurementField(
                    bitrateData,
                    getSGB406Bitrate(),
                    limits.get406SgbBitRate() ) );

            String[] chiprateData = new String[]
            {
                resources.getString( R.string.beacon_measurement_406chiprate_label ),
                String.format(
                    resources.getString( R.string.beacon_measurement_406chiprate_format ),
                    getSGB406ChiprateLocalizedString( invalidString ) )
            };
            measurementsList.add( new MeasurementField(
                    chiprateData,
                    getSGB406Chiprate(),
                    limits.get406SgbChipRate() ) );

            String[] chiprateVariationData = new String[]
            {
                resources.getString( R.string.beacon_measurement_406chiprate_variation_label ),
                String.format(
                    resources.getString( R.string.beacon_measurement_406chiprate_variation_format ),
                    getSGB406ChiprateVariationLocalizedString( invalidString ) )
            };
            measurementsList.add( new MeasurementField(
                    chiprateVariationData,
                    getSGB406ChiprateVariation(),
                    limits.get406SgbChipRateVariation() ) );

            String[] iqRelativeOffsetData = new String[]
            {
                resources.getString( R.string.beacon_measurement_406i_q_relative_offset_label ),
                String.format(
                    resources.getString( R.string.beacon_measurement_406i_q_relative_offset_format ),
                    getSGB406IQRelativeOffsetLocalizedString( invalidString ) )
            };
            measurementsList.add( new MeasurementField(
                    iqRelativeOffsetData,
                    getSGB406IQRelativeOffset(),
                    limits.get406SgbIqRelativeOffset() ) );

            String[] iqPnSequenceData = new String[]
            {
                resources.getString( R.string.beacon_measurement_406i_q_pn_sequence_label ),
                String.format(
                    resources.getString( R.string.beacon_measurement_406i_q_pn_sequence_format ),
                    getSGB406IqPnSequenceString( invalidString ) )
            };
            // The IQ PN sequence goes to its limit as the raw String, or null when absent.
            measurementsList.add( new MeasurementField(
                    iqPnSequenceData,
                    getSGB406IqPnSequence(),
                    limits.get406SgbIqPnSequence() ) );

            String[] evmData = new String[]
            {
                resources.getString( R.string.beacon_measurement_406evm_label ),
                String.format(
                    resources.getString( R.string.beacon_measurement_406evm_format ),
                    getSGB406EVMLocalizedString( invalidString ) )
            };
            measurementsList.add( new MeasurementField(
                    evmData,
                    getSGB406EVM(),
                    limits.get406SgbEvm() ) );

            String[] peakToPeakAmplitudeData = new String[]
            {
                resources.getString( R.string.beacon_measurement_406peak_to_peak_amplitude_label ),
                String.format(
                    resources.getString( R.string.beacon_measurement_406peak_to_peak_amplitude_format ),
                    getSGB406PeakToPeakAmplitudeLocalizedString( invalidString ) )
            };
            // The magnitude is used here, so negative stored amplitudes are checked as positive.
            measurementsList.add( new MeasurementField(
                    peakToPeakAmplitudeData,
                    getSGB406PeakToPeakAmplitude(),
                    limits.get406SgbPeakToPeakAmplitude() ) );

            String[] outOfBandEmissionsData = new String[]
            {
                resources.getString( R.string.beacon_measurement_406out_of_band_emissions_label ),
                String.format(
                    resources.getString( R.string.beacon_measurement_406out_of_band_emissions_format ),
                    getSGB406OutOfBandEmissionsLocalizedString( invalidString ) )
            };
            measurementsList.add( new MeasurementField(
                    outOfBandEmissionsData,
                    getSGB406OutOfBandEmissions(),
                    limits.get406SgbOutOfBandEmissions() ) );
        }

        // An empty-label row separates the low-band rows from anything above. It is added only
        // when the list already has rows.
        boolean has121TrainingData = config.getRxChannels().contains( TestConfiguration.RxChannel.RX_121 );
        boolean has243TrainingData = config.getRxChannels().contains( TestConfiguration.RxChannel.RX_243 );
        if (   ( has121() || has243() ||  has121TrainingData || has243TrainingData ) &&
               ( measurementsList.size() > 0 ) )
        {
            String[] emptyData = {};
            measurementsList.add( new MeasurementField( emptyData, null, null ) );
        }

        if ( has121() )
        {
            String[] labelData = new String[]
            {
                resources.getString( R.string.beacon_measurement_121measurements_label )
            };
            measurementsList.add( new MeasurementField( labelData, null, null ) );

            String[] frequencyData = new String[]
            {
                resources.getString( R.string.beacon_measurement_121frequency_label ),
                String.format(
                    resources.getString( R.string.beacon_measurement_121frequency_format ),
                    get121FrequencyLocalizedString( invalidString ) )
            };
            measurementsList.add( new MeasurementField(
                    frequencyData,
                    get121Frequency(),
                    get121FrequencyLimit( limits, config.getTraining121() ) ) );

            String powerLabel;
            Limit powerLimit;
            if ( inputMode.equals( TestConfiguration.InputMode.DIRECT_CONNECTION ) )
            {
                powerLabel = (config.getCableLoss121() != 0.)
                    ? String.format(
                        resources.getString( R.string.beacon_measurement_121power_cableloss_label ),
                        config.getCableLoss121() )
                : resources.getString( R.string.beacon_measurement_121power_label );
                powerLimit = limits.get121PowerDirect();
            }
            else if ( inputMode.equals( TestConfiguration.InputMode.SCREENBOX_CONNECTION ) )
            {
                powerLabel = resources.getString( R.string.beacon_measurement_121power_screenbox_label );
                powerLimit = limits.get121PowerScnBox();
            }
            else
            {
                powerLabel = resources.getString( R.string.beacon_measurement_121power_internal_label );
                powerLimit = limits.get121PowerAnt();
            }
            String[] powerData = new String[]
            {
                powerLabel,
                get121PowerLocalizedString( invalidString ) + getPowerUnitsString()
            };
            measurementsList.add( new MeasurementField( powerData, get121Power(), powerLimit ) );

            // The direction row is added only when a direction was stored. Its limit is cast to
            // LimitExact, and a different limit type would throw ClassCastException.
            String sweetDirectionString = get121SweepDirectionString( null );
            if ( sweetDirectionString != null )
            {
                LimitExact sweepDirectionlimit = (LimitExact) limits.get121SweepDirection();
                String[] sweepDirectionData = new String[]
                {
                    resources.getString( R.string.beacon_measurement_121sweep_direction_label ),
                    String.format(
                        resources.getString( R.string.beacon_measurement_121sweep_direction_format ),
                        sweetDirectionString )
                };
                measurementsList.add( new MeasurementField(
                        sweepDirectionData,
                        get121SweepDirection(),
                        sweepDirectionlimit ) );
            }

            String lowerAudioFrequencyString = get121LowerAudioFrequencyLocalizedString( invalidString );
            String upperAudioFrequencyString = get121UpperAudioFrequencyLocalizedString( invalidString );
            // Same identity test against invalidString as in the text report. When either audio
            // frequency exists, both rows are added, upper first.
            if ( (lowerAudioFrequencyString != invalidString) || (upperAudioFrequencyString != invalidString) )
            {
                String[] audioFrequencyUpperData = new String[]
                {
                    resources.getString( R.string.beacon_measurement_121audio_upper_frequency_label ),
                    String.format(
                        resources.getString( R.string.beacon_measurement_121audio_frequency_format ),
                        upperAudioFrequencyString )
                };
                measurementsList.add( new MeasurementField(
                        audioFrequencyUpperData,
                        get121UpperAudioFrequency(),
                        limits.get121AudioUpper() ) );

                String[] audioFrequencyLowerData = new String[]
                {
                    resources.getString( R.string.beacon_measurement_121audio_lower_frequency_label ),
                    String.format(
                        resources.getString( R.string.beacon_measurement_121audio_frequency_format ),
                        lowerAudioFrequencyString )
                };
                measurementsList.add( new MeasurementField(
                        audioFrequencyLowerData,
                        get121LowerAudioFrequency(),
                        limits.get121AudioLower() ) );
            }

            String audioSweepRangeString = get121AudioSweepRangeLocalizedString( invalidString );
            // The sweep range row is added when any of the three values exists, and it can show
            // the invalid-data text.
            if (   (lowerAudioFrequencyString != invalidString) ||
                   (upperAudioFrequencyString != invalidString) ||
                   (audioSweepRangeString != invalidString) )
            {
                String[] audioSweepRangeData = new String[]
                {
                    resources.getString( R.string.beacon_measurement_121sweep_range_label ),
                    String.format(
                        resources.getString( R.string.beacon_measurement_121sweep_range_format ),
                        audioSweepRangeString )
                };
                measurementsList.add( new MeasurementField(
                        audioSweepRangeData,
                        get121AudioSweepRange(),
                        limits.get121AudioRange() ) );
            }

            String sweepRateString = get121SweepRateLocalizedString( null );
            if ( sweepRateString != null )
            {
                String[] sweepRateData = new String[]
                {
                    resources.getString( R.string.beacon_measurement_121sweep_rep_rate_label ),
                    String.format(
                        resources.getString( R.string.beacon_measurement_121sweep_rep_rate_format ),
                        sweepRateString )
                };
                measurementsList.add( new MeasurementField(
                        sweepRateData,
                        get121SweepRate(),
                        limits.get121SweepRate() ) );
            }

            // A modulation index of "N/A" or no index at all leaves out the row.
            String modulationIndexString = get121ModulationIndexLocalizedString( null );
            if (   (modulationIndexString != null) &&
                   !modulationIndexString.equals( "N/A" ) )
            {
                String[] modulationIndexData = new String[]
                {
                    resources.getString( R.string.beacon_measurement_121modulation_index_label ),
                    String.format(
                        resources.getString( R.string.beacon_measurement_121modulation_index_format ),
                        modulationIndexString )
                };
                measurementsList.add( new MeasurementField(
                        modulationIndexData,
                        get121ModulationIndex(),
                        limits.get121ModulationIndex() ) );
            }

            String dutyCycleString = get121DutyCycleLocalizedString( null );
            if ( dutyCycleString != null )
            {
                String[] dutyCycleData = new String[]
                {
                    resources.getString( R.string.beacon_measurement_121duty_cycle_label ),
                    String.format(
                        resources.getString( R.string.beacon_measurement_121duty_cycle_format ),
                        dutyCycleString )
                };
                measurementsList.add( new MeasurementField(
                        dutyCycleData,
                        get121DutyCycle(),
                        limits.get121DutyCycle() ) );
            }
        }
        else if ( has121TrainingData )
        {
            // The 121 channel was configured but not detected, so a single not-detected row stands
            // for the whole block.
            String[] notDetectedData = new String[]
            {
                resources.getString( R.string.beacon_measurement_121_not_detected )
            };
            measurementsList.add( new MeasurementField( notDetectedData, null, null ) );
        }

        if ( has243() )
        {
            // The 243 block repeats the 121 pattern with its own fields, training limits, cable
            // loss and resources.
            String[] labelData = new String[]
            {
                resources.getString( R.string.beacon_measurement_243measurements_label )
            };
            measurementsList.add( new MeasurementField( labelData, null, null ) );

            String[] frequencyData = new String[]
            {
                resources.getString( R.string.beacon_measurement_243frequency_label ),
                String.format(
                    resources.getString( R.string.beacon_measurement_243frequency_format ),
                    get243FrequencyLocalizedString( invalidString ) )
            };
            measurementsList.add( new MeasurementField(
                    frequencyData,
                    get243Frequency(),
                    get243FrequencyLimit( limits, config.getTraining243() ) ) );

            String powerLabel;
            Limit powerLimit;
            if ( inputMode.equals( TestConfiguration.InputMode.DIRECT_CONNECTION ) )
            {
                powerLabel = (config.getCableLoss243() != 0.)
                    ? String.format(
                        resources.getString( R.string.beacon_measurement_243power_cableloss_label ),
                        config.getCableLoss243() )
                : resources.getString( R.string.beacon_measurement_243power_label );
                powerLimit = limits.get243PowerDirect();
            }
            else if ( inputMode.equals( TestConfiguration.InputMode.SCREENBOX_CONNECTION ) )
            {
                powerLabel = resources.getString( R.string.beacon_measurement_243power_screenbox_label );
                powerLimit = limits.get243PowerScnBox();
            }
            else
            {
                powerLabel = resources.getString( R.string.beacon_measurement_243power_internal_label );
                powerLimit = limits.get243PowerAnt();
            }
            String[] powerData = new String[]
            {
                powerLabel,
                get243PowerLocalizedString( invalidString ) + getPowerUnitsString()
            };
            measurementsList.add( new MeasurementField( powerData, get243Power(), powerLimit ) );

            String sweetDirectionString = get243SweepDirectionString( null );
            if ( sweetDirectionString != null )
            {
                LimitExact sweepDirectionlimit = (LimitExact) limits.get243SweepDirection();
                String[] sweepDirectionData = new String[]
                {
                    resources.getString( R.string.beacon_measurement_243sweep_direction_label ),
                    String.format(
                        resources.getString( R.string.beacon_measurement_243sweep_direction_format ),
                        sweetDirectionString )
                };
                measurementsList.add( new MeasurementField(
                        sweepDirectionData,
                        get243SweepDirection(),
                        sweepDirectionlimit ) );
            }

            String lowerAudioFrequencyString = get243LowerAudioFrequencyLocalizedString( invalidString );
            String upperAudioFrequencyString = get243UpperAudioFrequencyLocalizedString( invalidString );
            // Identity comparison with invalidString, the same as in the 121 block.
            if ( (lowerAudioFrequencyString != invalidString) || (upperAudioFrequencyString != invalidString) )
            {
                String[] audioFrequencyUpperData = new String[]
                {
                    resources.getString( R.string.beacon_measurement_243audio_upper_frequency_label ),
                    String.format(
                        resources.getString( R.string.beacon_measurement_243audio_frequency_format ),
                        upperAudioFrequencyString )
                };
                measurementsList.add( new MeasurementField(
                        audioFrequencyUpperData,
                        get243UpperAudioFrequency(),
                        limits.get243AudioUpper() ) );

                String[] audioFrequencyLowerData = new String[]
                {
                    resources.getString( R.string.beacon_measurement_243audio_lower_frequency_label ),
                    String.format(
                        resources.getString( R.string.beacon_measurement_243audio_frequency_format ),
                        lowerAudioFrequencyString )
                };
                measurementsList.add( new MeasurementField(
                        audioFrequencyLowerData,
                        get243LowerAudioFrequency(),
                        limits.get243AudioLower() ) );
            }

            String audioSweepRangeString = get243AudioSweepRangeLocalizedString( invalidString );
            if (   (lowerAudioFrequencyString != invalidString) ||
                   (upperAudioFrequencyString != invalidString) ||
                   (audioSweepRangeString != invalidString) )
            {
                String[] audioSweepRangeData = new String[]
                {
                    resources.getString( R.string.beacon_measurement_243sweep_range_label ),
                    String.format(
                        resources.getString( R.string.beacon_measurement_243sweep_range_format ),
                        audioSweepRangeString )
                };
                measurementsList.add( new MeasurementField(
                        audioSweepRangeData,
                        get243AudioSweepRange(),
                        limits.get243AudioRange() ) );
            }

            String sweepRateString = get243SweepRateLocalizedString( null );
            if ( sweepRateString != null )
            {
                String[] sweepRateData = new String[]
                {
                    resources.getString( R.string.beacon_measurement_243sweep_rep_rate_label ),
                    String.format(
                        resources.getString( R.string.beacon_measurement_243sweep_rep_rate_format ),
                        sweepRateString )
                };
                measurementsList.add( new MeasurementField(
                        sweepRateData,
                        get243SweepRate(),
                        limits.get243SweepRate() ) );
            }

            String modulationIndexString = get243ModulationIndexLocalizedString( null );
            if (   (modulationIndexString != null) &&
                   !modulationIndexString.equals( "N/A" ) )
            {
                String[] modulationIndexData = new String[]
                {
                    resources.getString( R.string.beacon_measurement_243modulation_index_label ),
                    String.format(
                        resources.getString( R.string.beacon_measurement_243modulation_index_format ),
                        modulationIndexString )
                };
                measurementsList.add( new MeasurementField(
                        modulationIndexData,
                        get243ModulationIndex(),
                        limits.get243ModulationIndex() ) );
            }

            String dutyCycleString = get243DutyCycleLocalizedString( null );
            if ( dutyCycleString != null )
            {
                String[] dutyCycleData = new String[]
                {
                    resources.getString( R.string.beacon_measurement_243duty_cycle_label ),
                    String.format(
                        resources.getString( R.string.beacon_measurement_243duty_cycle_format ),
                        dutyCycleString )
                };
                measurementsList.add( new MeasurementField(
                        dutyCycleData,
                        get243DutyCycle(),
                        limits.get243DutyCycle() ) );
            }
        }
        else if ( has243TrainingData )
        {
            // The 243 channel was configured but nothing was detected on it.
            String[] notDetectedData = new String[]
            {
                resources.getString( R.string.beacon_measurement_243_not_detected )
            };
            measurementsList.add( new MeasurementField( notDetectedData, null, null ) );
        }

        return measurementsList;
    }

    /**
     * Builds the AIS power row. Input mode picks the label, and both input mode and channel pick
     * the limit.
     */
    private MeasurementField getAisPowerMeasurementField(
            boolean isChannel1,
            Resources resources,
            LimitCollection limits,
            TestConfiguration config )
    {
        // Each branch replaces these initial values.
        String powerLabel = "";
        Limit powerLimit = null;

        if ( config.getInputMode().equals( TestConfiguration.InputMode.DIRECT_CONNECTION ) )
        {
            if ( isChannel1 )
                powerLimit = limits.getAis1PowerDirect();
            else
                powerLimit = limits.getAis2PowerDirect();

            // In direct mode a non-zero AIS cable loss is written into the label. With zero loss
            // the plain label is used.
            powerLabel = (config.getCableLossAIS() != 0.)
                ? String.format(
                    resources.getString( R.string.beacon_measurement_ais_power_cableloss_label ),
                    config.getCableLossAIS() )
                : resources.getString( R.string.beacon_measurement_ais_power_label );
        }
        else if ( config.getInputMode().equals( TestConfiguration.InputMode.SCREENBOX_CONNECTION ) )
        {
            powerLabel = resources.getString( R.string.beacon_measurement_ais_power_screenbox_label );

            if ( isChannel1 )
                powerLimit = limits.getAis1PowerScnBox();
            else
                powerLimit = limits.getAis2PowerScnBox();
        }
        else
        {
            powerLabel = resources.getString( R.string.beacon_measurement_ais_power_internal_label );

            if ( isChannel1 )
                powerLimit = limits.getAis1PowerAnt();
            else
                powerLimit = limits.getAis2PowerAnt();
        }

        String invalidString = resources.getString( R.string.beacon_data_invalid );
        String[] powerData = new String[]
        {
            powerLabel,
            getAisPowerLocalizedString( invalidString ) + getPowerUnitsString()
        };

        // getAisPower() unboxes mAisPower, so getMeasurementsList and getAISPowerLimitPassed need
        // an AIS power to be set before calling this.
        return new MeasurementField(
            powerData,
            getAisPower(),
            powerLimit );
    }

    /**
     * Maps each 121 training frequency to its own limit. The default branch covers any other
     * setting and uses the internal-reference limit.
     */
    private Limit get121FrequencyLimit( LimitCollection limits, TestConfiguration.Training121 training121 )
    {
        Limit limit;

        switch ( training121 )
        {
            case TRAINING_121_375:
                limit = limits.get121FrequencyTraining121_375();
                break;

            case TRAINING_121_400:
                limit = limits.get121FrequencyTraining121_400();
                break;

            case TRAINING_121_600:
                limit = limits.get121FrequencyTraining121_600();
                break;

            case TRAINING_121_650:
                limit = limits.get121FrequencyTraining121_650();
                break;

            case TRAINING_121_775:
                limit = limits.get121FrequencyTraining121_775();
                break;

            case TRAINING_122_550:
                limit = limits.get121FrequencyTraining122_550();
                break;

            default:
                limit = limits.get121FrequencyIntRef();
                break;
        }

        return limit;
    }

    /**
     * Maps each 243 training setting to its frequency limit, with the internal-reference limit as
     * the fallback.
     */
    private Limit get243FrequencyLimit( LimitCollection limits, TestConfiguration.Training243 training243 )
    {
        Limit limit;

        switch ( training243 )
        {
            case TRAINING_242_750:
                limit = limits.get243FrequencyTraining242_750();
                break;

            case TRAINING_243_200:
                limit = limits.get243FrequencyTraining243_200();
                break;

            case TRAINING_243_300:
                limit = limits.get243FrequencyTraining243_300();
                break;

            case TRAINING_243_400:
                limit = limits.get243FrequencyTraining243_400();
                break;

            case TRAINING_245_000:
                limit = limits.get243FrequencyTraining245_000();
                break;

            case TRAINING_245_100:
                limit = limits.get243FrequencyTraining245_100();
                break;

            default:
                limit = limits.get243FrequencyIntRef();
                break;
        }

        return limit;
    }

    /**
     * The power units match the input mode: dBm for direct connection, percent for screen box and
     * antenna modes. A leading space lets callers append the result directly after the number.
     */
    public String getPowerUnitsString()
    {
        Resources resources = getResources();
        String units;

        TestConfiguration config = getConfiguration();

        if ( config.getInputMode().equals( TestConfiguration.InputMode.DIRECT_CONNECTION ) )
            units = " " + resources.getString( R.string.beacon_measurement_dBm_label );
        else
            units = " " + resources.getString( R.string.beacon_measurement_percent_label );

        return units;
    }

    /**
     * Returns the persistent plot for a known id, or null for any other index.
     */
    @Override
    public Plot getPlot( int index )
    {
        switch ( index )
        {
            case POWER_PLOT_ID:
                return mPowerPlot;

            case SPECTRUM_PLOT_ID:
                return mSpectrumPlot;

            case PHASE_PLOT_ID:
                return mPhasePlot;

            default:
                return null;
        }
    }

    /**
     * Only the spectrum plot is checked. Limits must be enabled and spectrum data present, and the
     * first-generation or SGB mask is chosen by hasSGB406().
     */
    @Override
    public boolean testPlot( int index, LimitCollection limits )
    {
        if ( index != SPECTRUM_PLOT_ID )
            return false;

        if ( !hasSpectrumPlotData() || !limits.getEnabled() )
            return false;

        if ( !hasSGB406() && limits.getLimit406().SpectrumMask.getEnabled() )
        {
            // A missing or disabled mask means no test was made, so false is returned.
            LimitMask mask = (LimitMask) limits.get406SpectrumMask();
            if ( (mask == null) || !mask.getEnabled() )
                return false;

            // Returns the negation of TestArray on the amplitude values alone. The frequency array
            // is not consulted.
            return !mask.TestArray( mSpectrumPlotAmplitude );
        }

        if ( hasSGB406() && limits.getLimit406Sgb().SpectrumMask.getEnabled() )
        {
            LimitMaskSgb mask = (LimitMaskSgb) limits.get406SgbSpectrumMask();
            if ( (mask == null) || !mask.getEnabled() )
                return false;

            return !mask.TestArray( mSpectrumPlotAmplitude );
        }

        // Reached when the mask that applies to this burst type is disabled in its limit group.
        return false;
    }

    public Plot getPowerPlot()
    {
        return mPowerPlot;
    }

    public Plot getSpectrumPlot()
    {
        return mSpectrumPlot;
    }

    public Plot getPhasePlot()
    {
        return mPhasePlot;
    }

    /**
     * Stores the caller's arrays without copying, so later changes by the caller show in the next
     * render.
     */
    public void setPowerPlotData( Number[] power, Number[] time )
    {
        mPowerPlotPower = power;
        mPowerPlotTime = time;
    }

    /**
     * Null and empty arrays both count as no data. Only the power array is checked, not the time
     * array.
     */
    public boolean hasPowerPlotData()
    {
        return (mPowerPlotPower != null) && (mPowerPlotPower.length > 0 );
    }

    public Number[] getPowerPlotPowerValues()
    {
        return mPowerPlotPower;
    }

    public void setAisPowerGraphicsData( Number[] data )
    {
        mAisPowerGraphicsData = data;
    }

    public boolean hasAisPowerGraphicsData()
    {
        return (mAisPowerGraphicsData != null) && (mAisPowerGraphicsData.length > 0);
    }

    public Number[] getAisPowerGraphicsData()
    {
        return mAisPowerGraphicsData;
    }

    /**
     * Keeps the raw byte. has406RfDumpData then tests it for exactly 1.
     */
    public void set406RfDumpData( byte rfDumpData )
    {
        m406RfDumpData = rfDumpData;
    }

    public boolean has406RfDumpData()
    {
        return m406RfDumpData == 1;
    }

    public Number[] getPowerPlotTimeValues()
    {
        return mPowerPlotTime;
    }

    /**
     * Redraws the persistent power plot from the stored arrays. SGB bursts use a different domain
     * label, and the SGB flag is passed to finishNewPlot.
     */
    public void renderPowerPlot()
    {
        Resources resources = getResources();
        mPowerPlot.startNewPlot( resources.getString( R.string.power_graph_title ) );

        if ( hasSGB406() )
            mPowerPlot.setDomainLabel( resources.getString( R.string.power_graph_domain_label_sgb ) );
        else
            mPowerPlot.setDomainLabel( resources.getString( R.string.power_graph_domain_label ) );

        mPowerPlot.setRangeLabel( resources.getString( R.string.power_graph_range_label ) );

        // hideZeroValues is called before the series is added, as the other render methods also
        // do.
        mPowerPlot.hideZeroValues();
        mPowerPlot.addSeries(
                mPowerPlotTime,
                mPowerPlotPower,
                Plot.newDataFormatter() );
        mPowerPlot.finishNewPlot( hasSGB406() );
    }

    /**
     * Builds a new Plot on each call with the print data formatter. The on-screen plot is left as
     * it is.
     */
    public Plot getPowerPrintPlot()
    {
        Plot powerPrintPlot = new Plot( getContext() );
        Resources resources = getResources();

        powerPrintPlot.startNewPlot( resources.getString( R.string.power_graph_title ) );

        if ( hasSGB406() )
            powerPrintPlot.setDomainLabel( resources.getString( R.string.power_graph_domain_label_sgb ) );
        else
            powerPrintPlot.setDomainLabel( resources.getString( R.string.power_graph_domain_label ) );

        powerPrintPlot.setRangeLabel( resources.getString( R.string.power_graph_range_label ) );

        powerPrintPlot.hideZeroValues();
        powerPrintPlot.addSeries(
                mPowerPlotTime,
                mPowerPlotPower,
                Plot.newPrintDataFormatter() );
        powerPrintPlot.renderPrintPlot( hasSGB406(), false );

        return powerPrintPlot;
    }

    public void setSpectrumPlotData( Number[] amplitude, Number[] frequency )
    {
        mSpectrumPlotAmplitude = amplitude;
        mSpectrumPlotFrequency = frequency;
    }

    /**
     * Only a non-empty amplitude array counts as spectrum data, and testPlot relies on this check.
     */
    public boolean hasSpectrumPlotData()
    {
        return (mSpectrumPlotAmplitude != null) && (mSpectrumPlotAmplitude.length > 0 );
    }

    public Number[] getSpectrumPlotAmplitudeValues()
    {
        return mSpectrumPlotAmplitude;
    }

    public Number[] getSpectrumPlotFrequencyValues()
    {
        return mSpectrumPlotFrequency;
    }

    /**
     * Draws the spectrum with a mask outline. It uses the configured mask when limits and the
     * spectrum mask are enabled, and the default mask otherwise. The mask corners come in dB and
     * are converted to plot units.
     */
    @Override
    public void renderSpectrumPlot( Context context )
    {
        Resources resources = getResources();
        mSpectrumPlot.startNewPlot( resources.getString( R.string.spectrum_graph_title ) );
        mSpectrumPlot.hideZeroValues();

        // Limits are fetched with the passed-in context, not with the burst's own context.
        LimitData limitData = LimitData.get( context );
        LimitCollection limits = limitData.getLimitCollection();

        if ( !hasSGB406() )
        {
            mSpectrumPlot.setRangeLabel( resources.getString( R.string.spectrum_graph_range_label ) );
            mSpectrumPlot.setDomainLabel( resources.getString( R.string.spectrum_graph_domain_label ) );

            LimitMask spectrumMask;
            if ( limits.getEnabled() && limits.getLimit406().SpectrumMask.getEnabled() )
                spectrumMask = (LimitMask) limits.get406SpectrumMask();
            else
                spectrumMask = limits.getLimit406().getDefaultSpectrumMask( context );

            // Corner1 sets the mask top, corners 2 and 3 the inner steps, and corner4 the bottom.
            // The x positions 4 and 52 are fixed.
            Number top = dbToPixel( spectrumMask.getCorner1() );
            Number upperLeft = 4;
            Number upperRight = 52;
            Number lowerLeft = dbToPixel( spectrumMask.getCorner2() );
            Number lowerRight = dbToPixel( spectrumMask.getCorner3() );
            Number bottom = dbToPixel( spectrumMask.getCorner4() );

            // Step outline: each x after the first appears twice so the line rises vertically,
            // giving 18 points. The outline is symmetric about x = 100, so 52 and 148 mirror each
            // other, as do 4 and 196.
            Number[] maskDomainValues = {
                0,
                upperLeft,
                upperLeft,
                upperRight,
                upperRight,
                72,
                72,
                88,
                88,
                112,
                112,
                128,
                128,
                148,
                148,
                196,
                196,
                200 };


            // The range array follows the domain array point for point. 150 in the middle equals
            // dbToPixel(0), which forms the centre peak between x = 88 and x = 112.
            Number[] maskRangeValues = {
                bottom, bottom, lowerRight, lowerRight, lowerLeft, lowerLeft, top, top,
                150, 150,
                top, top, lowerLeft, lowerLeft, lowerRight, lowerRight, bottom, bottom };

            // The measured series is added first and the mask second.
            mSpectrumPlot.addSeries(
                mSpectrumPlotFrequency,
                mSpectrumPlotAmplitude,
                Plot.newDataFormatter() );

            mSpectrumPlot.addSeries(
                maskDomainValues,
                maskRangeValues,
                Plot.newMaskFormatter() );

            mSpectrumPlot.finishNewSpectrumPlot( hasSGB406() );
        }
        else
        {
            mSpectrumPlot.setRangeLabel( resources.getString( R.string.spectrum_graph_range_label ) );
            mSpectrumPlot.setDomainLabel( resources.getString( R.string.spectrum_graph_domain_label_sgb ) );

            LimitMaskSgb spectrumMask;
            if ( limits.getEnabled() && limits.getLimit406Sgb().SpectrumMask.getEnabled() )
                spectrumMask = (LimitMaskSgb) limits.get406SgbSpectrumMask();
            else
                spectrumMask = limits.getLimit406Sgb().getDefaultSpectrumMask( context );

            // The SGB mask has three corners, top, middle and bottom, converted with the SGB
            // offset.
            Number top = dbToPixelSgb( spectrumMask.getCorner1() );
            Number middleLeft = dbToPixelSgb( spectrumMask.getCorner2() );
            Number bottomLeft = dbToPixelSgb( spectrumMask.getCorner3() );
            // The label shows corner1 in raw dB, not in plot units.
            Number maskLabel = spectrumMask.getCorner1();

            // Spectrum mask outline for SGB 406 signals, in plot units.
            final Number[] maskDomainValues = {
                0,
                223,
                317, 317,
                1033, 1033,
                1127,
                1350
                };


            // Pairs point for point with the 8 domain values. The shape climbs from the bottom
            // through the middle step to the top and back, symmetric about x = 675 because 1350 -
            // 223 = 1127 and 1350 - 317 = 1033.
            Number[] maskRangeValues = {
                bottomLeft,
                bottomLeft, middleLeft,
                top, top,
                middleLeft,
                bottomLeft,
                bottomLeft };

            mSpectrumPlot.addSeries(
                    mSpectrumPlotFrequency,
                    mSpectrumPlotAmplitude,
                    Plot.newDataFormatter() );
            // The SGB mask series carries a label, while the first-generation mask above is added
            // without one.
            mSpectrumPlot.addSeriesWithLabel(
                    maskDomainValues,
                    maskRangeValues,
                    Plot.newMaskFormatter(),
                    maskLabel );

            mSpectrumPlot.finishNewSpectrumPlot( hasSGB406() );
        }
    }

    /**
     * Builds a new printable first-generation spectrum plot from the mask passed in, with the same
     * outline as the screen version. The domain label is always the non-SGB one, while
     * renderPrintPlot still receives hasSGB406().
     */
    public Plot getSpectrumPrintPlot( LimitMask spectrumMask )
    {
        Plot spectrumPlot = new Plot( getContext() );
        Resources resources = getResources();

        spectrumPlot.startNewPlot( resources.getString( R.string.spectrum_graph_title ) );
        spectrumPlot.setDomainLabel( resources.getString( R.string.spectrum_graph_domain_label ) );
        spectrumPlot.setRangeLabel( resources.getString( R.string.spectrum_graph_range_label ) );

        spectrumPlot.hideZeroValues();

        Number top = dbToPixel( spectrumMask.getCorner1() );
        Number upperLeft = 4;
        Number upperRight = 52;
        Number lowerLeft = dbToPixel( spectrumMask.getCorner2() );
        Number lowerRight = dbToPixel( spectrumMask.getCorner3() );
        Number bottom = dbToPixel( spectrumMask.getCorner4() );

        Number[] maskDomainValues = {
            0, upperLeft, upperLeft, upperRight, upperRight,
            72, 72, 88, 88,
            112, 112, 128, 128,
            148, 148, 196, 196,
            200 };

        Number[] maskRangeValues = {
            bottom, bottom, lowerRight, lowerRight, lowerLeft, lowerLeft, top, top,
            150, 150,
            top, top, lowerLeft, lowerLeft, lowerRight, lowerRight, bottom, bottom };

        spectrumPlot.addSeries(
            mSpectrumPlotFrequency,
            mSpectrumPlotAmplitude,
            Plot.newPrintDataFormatter() );

        spectrumPlot.addSeries(
            maskDomainValues,
            maskRangeValues,
            Plot.newPrintMaskFormatter() );

        spectrumPlot.renderPrintPlot( hasSGB406(), true );

        return spectrumPlot;
    }

    /**
     * Printable SGB spectrum built from the given SGB mask, with the same 8-point outline and
     * corner1 label as renderSpectrumPlot.
     */
    public Plot getSpectrumPrintPlotSgb( LimitMaskSgb spectrumMaskSgb )
    {
        Plot spectrumPlot = new Plot( getContext() );
        Resources resources = getResources();

        spectrumPlot.startNewPlot( resources.getString( R.string.spectrum_graph_title ) );
        spectrumPlot.setDomainLabel( resources.getString( R.string.spectrum_graph_domain_label_sgb ) );
        spectrumPlot.setRangeLabel( resources.getString( R.string.spectrum_graph_range_label ) );

        spectrumPlot.hideZeroValues();
        Number top = dbToPixelSgb( spectrumMaskSgb.getCorner1() );
        Number middleLeft = dbToPixelSgb( spectrumMaskSgb.getCorner2() );
        Number bottomLeft = dbToPixelSgb( spectrumMaskSgb.getCorner3() );
        Number maskLabel = spectrumMaskSgb.getCorner1();


        // Spectrum mask outline for SGB 406 signals, in plot units.
        final Number[] maskDomainValues = {
            0,
            223,
            317, 317,
            1033, 1033,
            1127,
            1350
        };


        Number[] maskRangeValues = {
            bottomLeft,
            bottomLeft, middleLeft,
            top, top,
            middleLeft,
            bottomLeft,
            bottomLeft };

        spectrumPlot.addSeries(
                mSpectrumPlotFrequency,
                mSpectrumPlotAmplitude,
                Plot.newPrintDataFormatter() );

        spectrumPlot.addSeriesWithLabel(
                maskDomainValues,
                maskRangeValues,
                Plot.newPrintMaskFormatter(),
                maskLabel );

        spectrumPlot.renderPrintPlot( hasSGB406(), true );

        return spectrumPlot;
    }

    // Converts a dB level to the spectrum plot's vertical units.
    private static Number dbToPixel( Number dbValue )
    {
        // Maps dB to plot units as 2.5 times the value plus 150. Example: -20 dB gives -50 + 150 =
        // 100, and 0 dB gives 150.
        double pixelValue;

        pixelValue = 5. * dbValue.floatValue();
        pixelValue /= 2.;
        pixelValue += 150.;

        return pixelValue;
    }

    /**
     * Same 2.5 scale with a 187.5 offset for the SGB plot. Example: -20 dB gives 137.5, and 0 dB
     * gives 187.5.
     */
    private static Number dbToPixelSgb( Number dbValue )
    {
        double pixelValue;

        pixelValue = 5. * dbValue.floatValue();
        pixelValue /= 2.;
        pixelValue += 187.5;

        return pixelValue;
    }

    /**
     * Stores the caller's arrays by reference. hasPhasePlotData looks only at the phase array.
     */
    public void setPhasePlotData( Number[] phaseValues, Number[] timeValues )
    {
        mPhasePlotPhase = phaseValues;
        mPhasePlotTime = timeValues;
    }

    public boolean hasPhasePlotData()
    {
        return (mPhasePlotPhase != null) && (mPhasePlotPhase.length > 0 );
    }

    public Number[] getPhasePlotPhaseValues()
    {
        return mPhasePlotPhase;
    }

    public Number[] getPhasePlotTimeValues()
    {
        return mPhasePlotTime;
    }

    /**
     * Unlike the power and spectrum plots, hideZeroValues is not called here, so zero phase
     * samples are drawn.
     */
    public void renderPhasePlot()
    {
        Resources resources = getResources();
        mPhasePlot.startNewPlot( resources.getString( R.string.phase_graph_title ) );
        mPhasePlot.setDomainLabel( resources.getString( R.string.phase_graph_domain_label ) );
        mPhasePlot.setRangeLabel( resources.getString( R.string.phase_graph_range_label ) );
        mPhasePlot.addSeries(
                mPhasePlotTime,
                mPhasePlotPhase,
                Plot.newDataFormatter() );
        mPhasePlot.finishNewPlot( hasSGB406() );
    }

    /**
     * New printable phase plot on each call, using the print formatter and the same labels as the
     * screen plot.
     */
    public Plot getPhasePrintPlot()
    {
        Plot phasePlot = new Plot( getContext() );
        Resources resources = getResources();

        phasePlot.startNewPlot( resources.getString( R.string.phase_graph_title ) );
        phasePlot.setDomainLabel( resources.getString( R.string.phase_graph_domain_label ) );
        phasePlot.setRangeLabel( resources.getString( R.string.phase_graph_range_label ) );

        phasePlot.addSeries(
                mPhasePlotTime,
                mPhasePlotPhase,
                Plot.newPrintDataFormatter() );

        phasePlot.renderPrintPlot( hasSGB406(), false );

        return phasePlot;
    }

    /**
     * Debug text with the burst number, each channel flag and the beacon's full hex string on a
     * second line. It calls getBeacon() without a null check, so a beacon must be set first.
     */
    @Override
    public String toString()
    {
        String stringVal = "Burst #" + getBurstNumber();

        stringVal += " 406: " + has406();
        stringVal += " Has 121: " + has121();
        stringVal += " Has 243: " + has243();
        stringVal += " Has SGB 406: " + hasSGB406();
        stringVal += " AIS: " + hasAis();
        stringVal += "\n" + getBeacon().getFullHexString();

        return stringVal;
    }

}
