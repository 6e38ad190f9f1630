package com.brarovia.beacontest;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;
import android.preference.PreferenceManager;
import android.print.PrintAttributes;
import android.print.pdf.PrintedPdfDocument;
import android.util.TypedValue;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.brarovia.limit.Limit406;

import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Fills the calibration certificate layout from one test's data and the limit file, then draws it
 * onto a single Letter-size PDF page.
 */
public class CalibrationReport extends PDFReport {	
	public static final int REPORT_TYPE_CALIBRATION = 0;
	public static final int REPORT_TYPE_PRECALIBRATION = 1;
	//The following variables are used to set values for the tables
	private static final int TABLE_TEXT_PADDING_LEFT = 2;
	private static final int TABLE_TEXT_PADDING_TOP = 1;
	private static final int TABLE_TEXT_PADDING_RIGHT = 2;
	private static final float TABLE_TEXT_SIZE = 18;
	private static final int TABLE_TEXT_PADDING_BOTTOM = 1;
	private static final int TABLE_TEXT_END_PADDING_RIGHT = 4;
	protected static final int PDF_TOP_MARGIN = 50;
	protected static final int PDF_BOTTOM_MARGIN = 50;
	/**
	 * Overwritten by every createPDF call from its calRequiresAisLimits argument.
	 */
	public boolean showAisColumns = false;
	
	/**
	 * Collects the data points shown on the calibration certificate into a
	 * single structure for ease of handling throughout the certificate creation process.
	 */
	public static class CalibrationReportData{
		/**
		 * Reports are full calibrations unless a caller sets REPORT_TYPE_PRECALIBRATION.
		 */
		public int reportType = REPORT_TYPE_CALIBRATION;
		public boolean passedLimits;
		/**
		 * A nullable Boolean lets null mean "no as-found result". populateConditions then treats
		 * the unit as new.
		 */
		public Boolean passedLimitsFound;
		public TestData testData;
		public Date calibrationDate;
		public Date calibrationDueDate;
		public String temperature;
		public String humidity;
		public CalLimitFileAdapter limitAdapter;
		public String technician;
	}
	
	public CalibrationReport(){	}
	
	/*
	 * Create a PDF calibration report based on the given calibration report
	 * data and write the output into the given OutputStream.  We use Android's
	 * PrintedPdfDocument for the PDF generation (see PDFReport): the certificate
	 * view is drawn onto a single page and the document is written out without
	 * showing any print UI.
	 * 
	 * @param context The application's context
	 * @param calData The data points to use on the certificate
	 * @param outStream The stream to place the output PDF
	 * @param calRequiresAisLimits Whether the AIS rows are shown on the certificate
	 * @throws IOException Any problem writing the PDF to the stream
	 */
	public void createPDF(Context context, CalibrationReportData calData, OutputStream outStream, boolean calRequiresAisLimits) throws IOException {
		// Create a new PdfDocument with the PrintedPdfDocument class
		PrintedPdfDocument document = new PrintedPdfDocument(context, getPDFPrintAttrs());
		try {
	    // Start a single page
		PdfDocument.Page page = document.startPage(1);
		
		// The content rect is recorded before generateReport draws the view onto this page.
		setPDFContentRect(page.getInfo().getContentRect());
		
		// Must be set before generateReport, which reads it to decide whether the AIS rows stay.
		// The field keeps this value for later calls on the same instance.
		showAisColumns = calRequiresAisLimits;
		
	    generateReport(context, page, calData);
	    
	    // Finish the page
	    document.finishPage(page);
	    //Write the created pdf to the given outstream
	    document.writeTo(outStream);
		} finally {
	    // Close resources and close the (PDF) file
	    document.close();
		}
	    // The caller's stream is closed here as well, so nothing more can be written to it after
	    // this call.
	    outStream.close();
	}
	
	@Override
	protected PrintAttributes getPDFPrintAttrs() {
		return (new PrintAttributes.Builder())
		.setColorMode(PrintAttributes.COLOR_MODE_COLOR)
		.setMediaSize(PrintAttributes.MediaSize.NA_LETTER)
		.setResolution(new PrintAttributes.Resolution("BeaconTestPDF", "600dpi", 600, 600))
		.setMinMargins(new PrintAttributes.Margins(1000,PDF_TOP_MARGIN,1000,PDF_BOTTOM_MARGIN))
		.build();
	}
	
	/**
	 * Intermediate layer around generating the actual PDF here.
	 * We inflate the certificate layout, populate the necessary fields 
	 * from the BeaconTest data and then draw it onto the given page 
	 * using the convenience functions of the inherited base class.
	 * @param context The application's context
	 * @param page The Page to place the generated PDF details
	 * @param calData The data points to use on the certificate
	 */
	private void generateReport(Context context, PdfDocument.Page page, CalibrationReportData calData){
		// A fresh layout is inflated for every report, so the appending setters below start from
		// the layout's own label text.
		View view = inflatePDFView(context, R.layout.calibration_certificate);
						
		populateStandards(context, view, calData.limitAdapter.getStandards());
		populateConditions(context, view, calData);
		populateMeasurements(context, view, calData);
		populateTechnician(context, view, calData);
		populateTestDate(context, view, calData);
		// The AIS rows are filled first and then removed, so populateMeasurements reads the AIS
		// bursts whether or not the rows are shown.
		if(!showAisColumns)
			hideAISTableRows(view);
		drawPDFView(view, page);
	}
	
	/**
	 * Populate the calibration standards table with rows from the given list.
	 * @param context The application's context
	 * @param view The template view to populate with the given data.
	 * @param standards The parsed data set from the limit file for the calibration standards to
	 * place on the certificate directly.
	 */
	private void populateStandards(Context context, View view, ArrayList<String[]> standards)	{
		TableLayout calStandards = (TableLayout) view.findViewById(R.id.calibration_report_standards_table);
		
		// One LayoutParams instance is shared by every row, and another by every non-last cell.
		// Changing it changes them all.
		TableLayout.LayoutParams tableRowLayoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
		tableRowLayoutParams.setMargins(1, 0, 1, 1);
		
		TableRow.LayoutParams textViewLayoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
		textViewLayoutParams.setMargins(0, 0, 1, 0);

		TableRow.LayoutParams textViewEndLayoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
		
		for(String [] row : standards){
			TableRow tr = new TableRow(view.getContext());
			tr.setLayoutParams(tableRowLayoutParams);
			for(int i = 0; i<row.length;i++){
				String col = row[i];
				TextView textView = new TextView(view.getContext());
				// The last cell gets the wider right padding and layout params without margins.
				// The other cells keep a 1-unit right margin between them.
				if(i == row.length-1){
					textView.setLayoutParams(textViewEndLayoutParams);
					textView.setPadding(TABLE_TEXT_PADDING_LEFT, TABLE_TEXT_PADDING_TOP, TABLE_TEXT_END_PADDING_RIGHT, TABLE_TEXT_PADDING_BOTTOM);
				}
				else{
					textView.setLayoutParams(textViewLayoutParams);
					textView.setPadding(TABLE_TEXT_PADDING_LEFT, TABLE_TEXT_PADDING_TOP, TABLE_TEXT_PADDING_RIGHT, TABLE_TEXT_PADDING_BOTTOM);
				}//Columns 2 and 3 hold dates
				// Zero-based columns 2 and 3 of each standards row are passed through modifyDate;
				// every other column is printed as read.
				if(i == 2 || i == 3)
					col = modifyDate(col);
				textView.setText(col);
				textView.setTextColor(Color.BLACK);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TABLE_TEXT_SIZE);
				textView.setBackgroundColor(Color.WHITE);

				tr.addView(textView);
			}
			calStandards.addView(tr);
		}
	}
	
	/**
	 * Format the given date, assumed to be in "MM dd yyyy" text form, 
	 * into an alternate text representation in the format "MMM dd, yyyy".
	 * If the date can't be parsed it is returned unchanged.
	 * @param col The date string to reformat
	 * @return The reformatted date string
	 */
	private String modifyDate(String col) {
		try{
		Calendar cal = Calendar.getInstance();

		String[] parts = col.split(" ");//MM dd yyyy
		// Calendar months are zero-based, hence the -1. set() keeps the current time of day, which
		// is not printed. The input needs three space-separated numeric parts, or the catch below
		// returns it unchanged. Calendar is lenient by default, so an out-of-range month or day
		// rolls over instead of failing.
		cal.set(Integer.parseInt(parts[2]), Integer.parseInt(parts[0])-1, Integer.parseInt(parts[1]));

		// No locale is given, so the month abbreviation follows the device's default locale.
		SimpleDateFormat textOnlyFormat = new SimpleDateFormat("MMM dd, yyyy");
		col = textOnlyFormat.format(cal.getTime());
		}catch(Exception e){
			
		}
		return col;
	}
	
	/**
	 * Populate the calibration conditions information: model number, serial number,
	 * dates, temperature, humidity and the as-found / as-left tolerance states.
	 * For pre-calibration reports the as-left fields are hidden and the as-found
	 * state is taken from passedLimits.
	 * @param context The application's context
	 * @param view The template view to populate with the given data.
	 * @param calData The data points to use to populate this section of the certificate
	 */
	private void populateConditions(Context context, View view, CalibrationReportData calData){
		// The full month name follows the device's default locale. The same format is used for the
		// table title, the calibration date and the due date.
		DateFormat format = new SimpleDateFormat("MMMM dd, yyyy");
		TextView confirmation = (TextView)view.findViewById(R.id.calibration_report_measurement_as_left);
		TextView confirmationlabel = (TextView)view.findViewById(R.id.calibration_report_measurement_as_left_label);
		TextView confirmationfound = (TextView)view.findViewById(R.id.calibration_report_measurement_as_found_condition);
		TextView confirmationlabelfound = (TextView)view.findViewById(R.id.calibration_report_measurement_as_found_condition_label);

		TextView model = (TextView)view.findViewById(R.id.calibration_report_model_number);
		TextView calStart = (TextView)view.findViewById(R.id.calibration_report_measurement_caldate_label);
		model.setText(calData.testData.getConfiguration().getModelNumber().toString());
		
		TextView tableTitle = (TextView)view.findViewById(R.id.calibration_report_measurement_table_title);
		
		Date d = null;
		
		// The confirmation date is stored as yyyyMMdd
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// The confirmation date is expected as yyyyMMdd. The year comes from chars 0-3 and the
		// month from 4-5. The day is everything from char 6 on, so a single-digit day also parses.
		// populateTestDate parses the same preference the same way, so keep the two in step.
		String calibrationDateConfirmationString = prefs.getString(context.getResources().getString(R.string.pref_key_last_calibration_date_confirmation), "");
		
		int calibrationDateConfirmationyear = Integer.parseInt(calibrationDateConfirmationString.substring(0,4)); 
		// Calendar months are zero-based, so the stored month is lowered by one.
		int calibrationDateConfirmationmonth = Integer.parseInt(calibrationDateConfirmationString.substring(4,6))-1; 
		int calibrationDateConfirmationday = Integer.parseInt(calibrationDateConfirmationString.substring(6,calibrationDateConfirmationString.length())); 
		Calendar cal = Calendar.getInstance(); 
		cal.set(calibrationDateConfirmationyear, calibrationDateConfirmationmonth, calibrationDateConfirmationday); 
		
		d = cal.getTime();

		// For pre-calibration only the as-found state is shown, and it is taken from passedLimits.
		// The as-left view and label are removed, and their margins are zeroed along with those of
		// the as-found view.
		if(calData.reportType == REPORT_TYPE_PRECALIBRATION){
			calStart.setText(R.string.calibration_report_measurement_pre_caldate_label);
			confirmation.setVisibility(View.GONE);
			confirmationlabel.setVisibility(View.GONE);
			setMargins(confirmation, 0, 0, 0, 0); setMargins(confirmationlabel, 0, 0, 0, 0); setMargins(confirmationfound, 0, 0, 0, 0);
			// The title's format string receives the confirmation date read above, not
			// calibrationDate.
			tableTitle.setText(String.format(context.getString(R.string.calibration_report_measurement_precalibration_data_title), format.format(d)));
			confirmationfound.setText(calData.passedLimits ? context.getString(R.string.calibration_before_calibration_in_tolerance_label) : context.getString(R.string.calibration_before_calibration_out_of_tolerance_label));
		} else {
			calStart.setText(R.string.calibration_report_measurement_caldate_label);
			tableTitle.setText(String.format(context.getString(R.string.calibration_report_measurement_data_title), format.format(d)));
			if(calData.passedLimits)
				 confirmation.setText(context.getString(R.string.calibration_before_calibration_in_tolerance_label));
			 else
				 confirmation.setText(context.getString(R.string.calibration_before_calibration_out_of_tolerance_label));
			// A null passedLimitsFound means there is no as-found result. The as-found fields are
			// removed and the as-left text set above is replaced by the new-unit label.
			if(calData.passedLimitsFound != null)
				confirmationfound.setText(calData.passedLimitsFound.booleanValue() ? context.getString(R.string.calibration_before_calibration_in_tolerance_label) : context.getString(R.string.calibration_before_calibration_out_of_tolerance_label));
			else {
				confirmationfound.setVisibility(View.GONE);
				confirmationlabelfound.setVisibility(View.GONE);
				confirmation.setText(context.getString(R.string.calibration_before_calibration_new_unit_label));
			}
		}
		
		TextView serial = (TextView)view.findViewById(R.id.calibration_report_measurement_serial);
		// "%d" requires getSerialNumber to return an integral type; a floating or string value
		// throws IllegalFormatConversionException.
		serial.setText(String.format("%d",calData.testData.getConfiguration().getSerialNumber()));
		
		TextView caldate = (TextView)view.findViewById(R.id.calibration_report_measurement_caldate);
		caldate.setText(format.format(calData.calibrationDate));
		
		TextView calduedate = (TextView)view.findViewById(R.id.calibration_report_calibration_due_date);
		calduedate.setText(format.format(calData.calibrationDueDate));
		
		String tempFormat = context.getString(R.string.calibration_report_measurement_temperature_format);
		TextView temperature = (TextView)view.findViewById(R.id.calibration_report_temperature);
		// The temperature and humidity strings are inserted into the resource formats as given,
		// without numeric formatting here.
		temperature.setText(String.format(tempFormat, calData.temperature));

		String humidityFormat = context.getString(R.string.calibration_report_measurement_humidity_format);
		TextView humidity = (TextView)view.findViewById(R.id.calibration_report_humidity);
		humidity.setText(String.format(humidityFormat, calData.humidity));
	}
	
	/**
	 * The view's layout params must be TableRow.LayoutParams, or the cast throws. Use this only on
	 * views placed directly in a TableRow.
	 */
	public static void setMargins (View v, int l, int t, int r, int b) {
		TableRow.LayoutParams p = (TableRow.LayoutParams) v.getLayoutParams();
		p.setMargins(l, t, r, b);
		v.setLayoutParams(p);
	}
	
	/**
	 * Populate the table of calibration measurements found on the certificate.
	 * Each row gets the reference, limits and measured value, followed by a check 
	 * mark or "X" to indicate pass or fail.
	 * @param context The application's context
	 * @param view The template view to populate with the given data
	 * @param calData The data points to use to populate this section of the certificate
	 */
	private void populateMeasurements(Context context, View view, CalibrationReportData calData){
		CalLimitFileAdapter limitAdapter = calData.limitAdapter;
		// The first burst of the test data must be an EpirbBurst; it supplies all 406, 121.5 and
		// 243 measurements.
		EpirbBurst burst = (EpirbBurst)calData.testData.getBurst(0);
		
		// AIS channel 1 is below 162 MHz, channel 2 above
		EpirbBurst AISBurst1 = null, AISBurst2 = null;
		for (EpirbBurst ais : calData.testData.getAisBursts()){
			// Only the first burst above 162.0 is kept as channel 2, and only the first below it
			// as channel 1. The continue stops a burst from being taken for both channels. A burst
			// at exactly 162.0 is assigned to neither.
			if(AISBurst2 == null && ais.getAisFrequency() > 162.0){
				AISBurst2 = ais;
				continue;
			}
			if(AISBurst1 == null && ais.getAisFrequency() < 162.0)
				AISBurst1 = ais;
		}
		
		TableRow row;

		row = (TableRow)view.findViewById(R.id.calibration_report_measurement_15_hex_id_row);
		populateMeasurementRow(row,limitAdapter.get15HexId(), burst.getBeacon().getHex15String());
		
		row = (TableRow)view.findViewById(R.id.calibration_report_measurement_406_frequency_row);
		populateMeasurementRow(row, limitAdapter.get406FrequencyReference(), burst.get406Frequency(),limitAdapter.get406FrequencyLowerLimit(), limitAdapter.get406FrequencyUpperLimit(), context.getString(R.string.calibration_report_measurement_406_frequency_format));		

		row = (TableRow)view.findViewById(R.id.calibration_report_measurement_406_power_row);
		populateMeasurementRow(row, limitAdapter.get406PowerReference(), burst.get406Power(),limitAdapter.get406PowerLowerLimit(), limitAdapter.get406PowerUpperLimit(), context.getString(R.string.calibration_report_measurement_406_power_format));
		
		row = (TableRow)view.findViewById(R.id.calibration_report_measurement_406_positive_phase_row);
		populateMeasurementRow(row, limitAdapter.get406PositivePhaseReference(), burst.get406PositivePhase(), limitAdapter.get406PositivePhaseLowerLimit(), limitAdapter.get406PositivePhaseUpperLimit(), context.getString(R.string.calibration_report_measurement_406_positive_phase_format));
		
		row = (TableRow)view.findViewById(R.id.calibration_report_measurement_406_negative_phase_row);
		populateMeasurementRow(row, limitAdapter.get406NegativePhaseReference(), burst.get406NegativePhase(), limitAdapter.get406NegativePhaseLowerLimit(), limitAdapter.get406NegativePhaseUpperLimit(), context.getString(R.string.calibration_report_measurement_406_negative_phase_format));
		
		row = (TableRow)view.findViewById(R.id.calibration_report_measurement_406_rise_time_row);
		populateMeasurementRow(row, limitAdapter.get406ModulationRisetimeReference(), burst.get406ModulationRiseTime(), limitAdapter.get406ModulationRisetimeLowerLimit(), limitAdapter.get406ModulationRisetimeUpperLimit(), context.getString(R.string.calibration_report_measurement_406_rise_time_format));		

		row = (TableRow)view.findViewById(R.id.calibration_report_measurement_406_fall_time_row);
		populateMeasurementRow(row, limitAdapter.get406ModulationFalltimeReference(), burst.get406ModulationFallTime(), limitAdapter.get406ModulationFalltimeLowerLimit(), limitAdapter.get406ModulationFalltimeUpperLimit(), context.getString(R.string.calibration_report_measurement_406_fall_time_format));		

		row = (TableRow)view.findViewById(R.id.calibration_report_measurement_406_symmetry_row);
		populateMeasurementRow(row, limitAdapter.get406ModulationSymmetryReference(), burst.get406PhaseSymmetry(), limitAdapter.get406ModulationSymmetryLowerLimit(), limitAdapter.get406ModulationSymmetryUpperLimit(), context.getString(R.string.calibration_report_measurement_406_symmetry_format));		

		row = (TableRow)view.findViewById(R.id.calibration_report_measurement_406_bitrate_row);
		populateMeasurementRow(row, limitAdapter.get406ModulationBitrateReference(), burst.get406Bitrate(), limitAdapter.get406ModulationBitrateLowerLimit(), limitAdapter.get406ModulationBitrateUpperLimit(), context.getString(R.string.calibration_report_measurement_406_bitrate_format));		

		row = (TableRow)view.findViewById(R.id.calibration_report_measurement_406_preamble_row);
		populateMeasurementRow(row, limitAdapter.get406PreambleReference(), burst.get406PreambleTime(), limitAdapter.get406PreambleLowerLimit(), limitAdapter.get406PreambleUpperLimit(), context.getString(R.string.calibration_report_measurement_406_preamble_format));		

		row = (TableRow)view.findViewById(R.id.calibration_report_measurement_406_spectral_mask_row);
		// The reference "Pass" must match the exact strings returned by Check406SpectrumMask,
		// ignoring case.
		populateMeasurementRow(row, "Pass", Check406SpectrumMask(burst, context));
		
		row = (TableRow)view.findViewById(R.id.calibration_report_measurement_121_frequency_row);
		populateMeasurementRow(row, limitAdapter.get121FrequencyReference(),burst.get121Frequency(),limitAdapter.get121FrequencyLowerLimit(), limitAdapter.get121FrequencyUpperLimit(), context.getString(R.string.calibration_report_measurement_121_frequency_format));

		row = (TableRow)view.findViewById(R.id.calibration_report_measurement_121_power_row);
		populateMeasurementRow(row, limitAdapter.get121PowerReference(),burst.get121Power(),limitAdapter.get121PowerLowerLimit(), limitAdapter.get121PowerUpperLimit(), context.getString(R.string.calibration_report_measurement_121_power_format));

		row = (TableRow)view.findViewById(R.id.calibration_report_measurement_121_sweep_direction_row);
		populateMeasurementRow(row, limitAdapter.get121SweepReference(), burst.get121SweepDirection());
		
		row = (TableRow)view.findViewById(R.id.calibration_report_measurement_121_lower_audio_row);
		populateMeasurementRow(row, limitAdapter.get121AudioLowerReference(), burst.get121LowerAudioFrequency(), limitAdapter.get121AudioLowerLowerLimit(), limitAdapter.get121AudioLowerUpperLimit(), context.getString(R.string.calibration_report_measurement_121_lower_audio_format));		

		row = (TableRow)view.findViewById(R.id.calibration_report_measurement_121_upper_audio_row);
		populateMeasurementRow(row, limitAdapter.get121AudioUpperReference(), burst.get121UpperAudioFrequency(), limitAdapter.get121AudioUpperLowerLimit(), limitAdapter.get121AudioUpperUpperLimit(), context.getString(R.string.calibration_report_measurement_121_upper_audio_format));
		
		row = (TableRow)view.findViewById(R.id.calibration_report_measurement_121_duty_cycle_row);
		populateMeasurementRow(row, limitAdapter.get121DutycycleReference(), burst.get121DutyCycle(), limitAdapter.get121DutycycleLowerLimit(), limitAdapter.get121DutycycleUpperLimit(), context.getString(R.string.calibration_report_measurement_121_duty_cycle_format));

		row = (TableRow)view.findViewById(R.id.calibration_report_measurement_121_modulation_row);
		populateModIndexMeasurementRow(row, limitAdapter.get121ModulationFactorReference(), burst.get121ModulationIndex(), limitAdapter.get121ModulationFactorLowerLimit(), limitAdapter.get121ModulationFactorUpperLimit(), context.getString(R.string.calibration_report_measurement_121_modulation_format));

		row = (TableRow)view.findViewById(R.id.calibration_report_measurement_121_sweep_rate_row);
		populateMeasurementRow(row, limitAdapter.get121SweeprateReference(), burst.get121SweepRate(), limitAdapter.get121SweeprateLowerLimit(), limitAdapter.get121SweeprateUpperLimit(), context.getString(R.string.calibration_report_measurement_121_sweep_rate_format));

		row = (TableRow)view.findViewById(R.id.calibration_report_measurement_243_frequency_row);
		populateMeasurementRow(row, limitAdapter.get243FrequencyReference(), burst.get243Frequency(),limitAdapter.get243FrequencyLowerLimit(), limitAdapter.get243FrequencyUpperLimit(), context.getString(R.string.calibration_report_measurement_243_frequency_format));

		row = (TableRow)view.findViewById(R.id.calibration_report_measurement_243_power_row);
		populateMeasurementRow(row, limitAdapter.get243PowerReference(), burst.get243Power(),limitAdapter.get243PowerLowerLimit(), limitAdapter.get243PowerUpperLimit(), context.getString(R.string.calibration_report_measurement_243_power_format));

		row = (TableRow)view.findViewById(R.id.calibration_report_measurement_243_sweep_direction_row);
		populateMeasurementRow(row, limitAdapter.get243SweepReference(), burst.get243SweepDirection());
		
		row = (TableRow)view.findViewById(R.id.calibration_report_measurement_243_lower_audio_row);
		populateMeasurementRow(row, limitAdapter.get243AudioLowerReference(), burst.get243LowerAudioFrequency(), limitAdapter.get243AudioLowerLowerLimit(), limitAdapter.get243AudioLowerUpperLimit(), context.getString(R.string.calibration_report_measurement_243_lower_audio_format));

		row = (TableRow)view.findViewById(R.id.calibration_report_measurement_243_upper_audio_row);
		populateMeasurementRow(row, limitAdapter.get243AudioUpperReference(), burst.get243UpperAudioFrequency(), limitAdapter.get243AudioUpperLowerLimit(), limitAdapter.get243AudioUpperUpperLimit(), context.getString(R.string.calibration_report_measurement_243_upper_audio_format));
		
		row = (TableRow)view.findViewById(R.id.calibration_report_measurement_243_duty_cycle_row);
		populateMeasurementRow(row, limitAdapter.get243DutycycleReference(), burst.get243DutyCycle(), limitAdapter.get243DutycycleLowerLimit(), limitAdapter.get243DutycycleUpperLimit(), context.getString(R.string.calibration_report_measurement_243_duty_cycle_format));

		row = (TableRow)view.findViewById(R.id.calibration_report_measurement_243_modulation_row);
		populateModIndexMeasurementRow(row, limitAdapter.get243ModulationFactorReference(), burst.get243ModulationIndex(), limitAdapter.get243ModulationFactorLowerLimit(), limitAdapter.get243ModulationFactorUpperLimit(), context.getString(R.string.calibration_report_measurement_243_modulation_format));	

		row = (TableRow)view.findViewById(R.id.calibration_report_measurement_243_sweep_rate_row);
		populateMeasurementRow(row, limitAdapter.get243SweeprateReference(), burst.get243SweepRate(), limitAdapter.get243SweeprateLowerLimit(), limitAdapter.get243SweeprateUpperLimit(), context.getString(R.string.calibration_report_measurement_243_sweep_rate_format));

		if(AISBurst1 != null){
		row = (TableRow)view.findViewById(R.id.calibration_report_measurement_AIS1_frequency_row);
		populateMeasurementRow(row, limitAdapter.getAIS1FrequencyReference(), AISBurst1.getAisFrequency().doubleValue(),limitAdapter.getAIS1FrequencyLowerLimit(), limitAdapter.getAIS1FrequencyUpperLimit(), context.getString(R.string.calibration_report_measurement_AIS_frequency_format));		

		row = (TableRow)view.findViewById(R.id.calibration_report_measurement_AIS1_power_row);
		populateMeasurementRow(row, limitAdapter.getAIS1PowerReference(), AISBurst1.getAisPower().floatValue(),limitAdapter.getAIS1PowerLowerLimit(), limitAdapter.getAIS1PowerUpperLimit(), context.getString(R.string.calibration_report_measurement_AIS_power_format));		
		}
		if(AISBurst2 != null){

		row = (TableRow)view.findViewById(R.id.calibration_report_measurement_AIS2_frequency_row);
		populateMeasurementRow(row, limitAdapter.getAIS2FrequencyReference(), AISBurst2.getAisFrequency().doubleValue(),limitAdapter.getAIS2FrequencyLowerLimit(), limitAdapter.getAIS2FrequencyUpperLimit(), context.getString(R.string.calibration_report_measurement_AIS_frequency_format));		

		row = (TableRow)view.findViewById(R.id.calibration_report_measurement_AIS2_power_row);
		populateMeasurementRow(row, limitAdapter.getAIS2PowerReference(), AISBurst2.getAisPower().floatValue(),limitAdapter.getAIS2PowerLowerLimit(), limitAdapter.getAIS2PowerUpperLimit(), context.getString(R.string.calibration_report_measurement_AIS_power_format));		
		}

		row = (TableRow)view.findViewById(R.id.calibration_report_measurement_AIS_message_crc_row);
		// The CRC row is judged from the channel 1 burst alone.
		if(AISBurst1 != null)
			populateMeasurementRow(row, "Pass", CheckAisCrcPass(AISBurst1));
	}
	
	/**
	 * Determine the pass/fail state of the CRC check result from the given AIS burst and
	 * return the matching string for use in populateMeasurementRow().
	 * @param aisBurst The AIS burst whose decoded message is checked
	 * @return Either "Pass" or "Fail".
	 */
	private String CheckAisCrcPass(EpirbBurst aisBurst){
		// A decode failure is detected by the beacon's protocol description id being the error
		// string resource, not by a separate CRC flag.
		if(aisBurst.getBeacon().getProtocolDescriptionId() == R.string.beacon_protocol_description_error)
			return "Fail";
		else
			return "Pass";
	}
	
	/**
	 * Determine the pass/fail state of the 406MHz spectrum mask test by checking the 
	 * given burst's spectrum plot against the default spectrum mask from Limit406.
	 * @param burst The 406MHz burst to process
	 * @param context The application's environment
	 * @return Either "Pass" or "Fail".
	 */
	private String Check406SpectrumMask(EpirbBurst burst, Context context){
		Limit406 limit406 = new Limit406(context);
		// A new Limit406 is built on every call. The pass state comes from testing the burst's
		// spectrum amplitudes against the default mask.
		boolean spectrumMaxPass = limit406.getDefaultSpectrumMask(context).TestArray(burst.getSpectrumPlotAmplitudeValues());
		
		if(spectrumMaxPass)
			return "Pass";
		else
			return "Fail";
	}
	
	/**
	 * Hide the AIS related rows of the measurement table.
	 * @param view The containing view in the template to hide the rows from
	 */
	private void hideAISTableRows(View view){
			// Each AIS row is set to GONE so it takes no space in the table; all five ids must
			// exist in the layout.
			TableRow row = (TableRow)view.findViewById(R.id.calibration_report_measurement_AIS1_frequency_row);
			row.setVisibility(View.GONE);
			row = (TableRow)view.findViewById(R.id.calibration_report_measurement_AIS2_frequency_row);
			row.setVisibility(View.GONE);
			row = (TableRow)view.findViewById(R.id.calibration_report_measurement_AIS1_power_row);
			row.setVisibility(View.GONE);
			row = (TableRow)view.findViewById(R.id.calibration_report_measurement_AIS2_power_row);
			row.setVisibility(View.GONE);
			row = (TableRow)view.findViewById(R.id.calibration_report_measurement_AIS_message_crc_row);
			row.setVisibility(View.GONE);
	}
	
	/**
	 * Utility function to populate the given measurement table row on the certificate from 
	 * the given text values.  The row passes if the measured text equals the reference, 
	 * ignoring case.
	 * @param row The table row to update
	 * @param expectedText The reference text
	 * @param measuredText The measured text
	 */
	private void populateMeasurementRow(TableRow row, String expectedText, String measuredText){
		TextView cell;
		
		// Measurement rows must hold at least six cells: 1 reference, 2 lower limit, 3 upper
		// limit, 4 measured value and 5 pass mark. Cell 0 is kept as the layout defines it.
		cell = (TextView)row.getVirtualChildAt(1);
		cell.setText(expectedText);
		
		// Text rows have no numeric limits, so the lower-limit cell states the required text and
		// cell 3 is left as laid out.
		cell = (TextView)row.getVirtualChildAt(2);
		cell.setText("Must be "+expectedText);
		
		cell = (TextView)row.getVirtualChildAt(4);
		cell.setText(measuredText);
		
		cell = (TextView)row.getVirtualChildAt(5);
		// The comparison ignores case, so "pass" and "Pass" both match. A null measured text
		// always fails. expectedText must not be null.
		if(measuredText != null && measuredText.toLowerCase().equals(expectedText.toLowerCase()))
			cell.setText("\u2713");
		else
			cell.setText(" X");
	}
	
	/**
	 * Utility function to populate the given measurement table row on the certificate from 
	 * the given measurement values.  The reference, the lower and upper limits and the 
	 * measured value are formatted with the given format, and the value passes if it lies 
	 * within the limits or its formatted text equals one of the formatted limits.
	 * 
	 * @param row The table row to update
	 * @param nominalValue The nominal value to calibrate against for this test
	 * @param value The calibration process determined value
	 * @param min The lower tolerance limit for the given nominal reference value
	 * @param max The upper tolerance limit for the given nominal reference value
	 * @param format A descriptive float format for populating the table row
	 */
	private void populateMeasurementRow(TableRow row, double nominalValue, double value, double min, double max, String format){
		TextView cell;
		
		cell = (TextView)row.getVirtualChildAt(1);
		// Locale.US keeps '.' as the decimal separator on every device, so the limit and value
		// texts compared below are always built the same way.
		cell.setText(String.format(Locale.US, format,nominalValue));
		
		cell = (TextView)row.getVirtualChildAt(2);
		String minText = String.format(Locale.US, format,min);
		cell.setText(minText);
		
		cell = (TextView)row.getVirtualChildAt(3);
		String maxText = String.format(Locale.US, format,max);
		cell.setText(maxText);
		
		cell = (TextView)row.getVirtualChildAt(4);
		String valueText = String.format(Locale.US, format,value);
		cell.setText(valueText);
		
		cell = (TextView)row.getVirtualChildAt(5);
		// The formatted-text comparisons let a value just outside a limit pass when it rounds to
		// the limit as printed, so the check mark always agrees with the numbers on the page. For
		// example, with format "%.1f" and max 5.0, a value of 5.04 prints as "5.0", equals maxText
		// and passes, while 5.06 prints as "5.1" and fails.
		if((value >= min && value <= max) || valueText.equals(maxText) || valueText.equals(minText))
			cell.setText("\u2713");
		else
			cell.setText(" X");
	}
	
	/**
	 * Utility function to populate a modulation index row, where the measured value is 
	 * given as text.  A null value is shown as "Null", "N/A" is shown as is, any other 
	 * value is parsed and formatted with the given format before being checked against 
	 * the limits.
	 * @param row The table row to update
	 * @param nominalValue The nominal value to calibrate against for this test
	 * @param value The calibration process determined value
	 * @param min The lower tolerance limit for the given nominal reference value
	 * @param max The upper tolerance limit for the given nominal reference value
	 * @param format A descriptive float format for populating the table row
	 */
	private void populateModIndexMeasurementRow(TableRow row, double nominalValue, String value, double min, double max, String format){
		TextView cell;
		
		cell = (TextView)row.getVirtualChildAt(1);
		cell.setText(String.format(Locale.US, format,nominalValue));
		
		cell = (TextView)row.getVirtualChildAt(2);
		String minText = String.format(Locale.US, format,min);
		cell.setText(minText);
		
		cell = (TextView)row.getVirtualChildAt(3);
		String maxText = String.format(Locale.US, format,max);
		cell.setText(maxText);
		
		double floatValue = -1;
		cell = (TextView)row.getVirtualChildAt(4);
		if(value == null){
			value = "Null";
			cell.setText(value);
		} else if(!value.equals("N/A")){
			// Text other than null or "N/A" must parse as a float, or NumberFormatException leaves
			// this method. The parsed float is widened to double, so "0.1" compares as about
			// 0.100000001; formatting hides that in the printed text.
			floatValue = Float.parseFloat(value);
			value = String.format(Locale.US, format,floatValue);
			cell.setText(value);
		} else	cell.setText(value);
		
		cell = (TextView)row.getVirtualChildAt(5);
		// floatValue stays -1 when the value is null or "N/A". Such a row passes only if -1 lies
		// within [min, max] or the shown text ("Null" or "N/A") equals a formatted limit. Any
		// other text is parsed and then compared like a number, both as a value and as formatted
		// text.
		if((floatValue >= min && floatValue <= max) || value.equals(maxText) || value.equals(minText))
			cell.setText("\u2713");
		else
			cell.setText(" X");
	}
	
	/**
	 * Append the name of the calibration technician from the supplied calibration 
	 * report data to the technician label on the certificate.
	 * @param context The application's environment
	 * @param view The template view to populate with the name
	 * @param calData The calibration report data from which we obtain the technician name
	 */
	private void populateTechnician(Context context, View view, CalibrationReportData calData){
		TextView technician = (TextView)view.findViewById(R.id.calibration_report_technician);
		// The name is appended after the label text from the layout, separated by a space.
		technician.setText(technician.getText()+" "+calData.technician);
	}	
	
	/**
	 * Append the last calibration confirmation date, stored in the preferences 
	 * as yyyyMMdd, to the test date label on the certificate.
	 * @param context The application's environment
	 * @param view The template view to populate with the date
	 * @param calData The calibration report data
	 */
	private void populateTestDate(Context context, View view, CalibrationReportData calData){
		TextView testDate = (TextView) view.findViewById(R.id.calibration_report_testdate);
		Date d = null;
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String calibrationDateConfirmationString = prefs.getString(context.getResources().getString(R.string.pref_key_last_calibration_date_confirmation), "");
		
		int calibrationDateConfirmationyear = Integer.parseInt(calibrationDateConfirmationString.substring(0,4)); 
		int calibrationDateConfirmationmonth = Integer.parseInt(calibrationDateConfirmationString.substring(4,6))-1; 
		int calibrationDateConfirmationday = Integer.parseInt(calibrationDateConfirmationString.substring(6,calibrationDateConfirmationString.length())); 
		Calendar cal = Calendar.getInstance(); 
		cal.set(calibrationDateConfirmationyear, calibrationDateConfirmationmonth, calibrationDateConfirmationday); 

		d = cal.getTime();

		DateFormat format = new SimpleDateFormat("MMMM dd, yyyy");
		// The date is appended after the label text from the layout. The month name follows the
		// device's default locale.
		testDate.setText(testDate.getText()+" "+format.format(d));
	}
}
