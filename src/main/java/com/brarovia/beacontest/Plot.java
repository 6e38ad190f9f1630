package com.brarovia.beacontest;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.androidplot.ui.Anchor;
import com.androidplot.ui.HorizontalPositioning;
import com.androidplot.ui.Size;
import com.androidplot.ui.SizeMode;
import com.androidplot.ui.TextOrientation;
import com.androidplot.ui.VerticalPositioning;
import com.androidplot.ui.widget.TextLabelWidget;
import com.androidplot.util.PixelUtils;
import com.androidplot.xy.BoundaryMode;
import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.PointLabelFormatter;
import com.androidplot.xy.PointLabeler;
import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.xy.XYGraphWidget;
import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;
import com.brarovia.radiointerface.RadioService;

import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * Builds one plot at a time: startNewPlot, then addSeries or addSeriesWithLabel, then exactly one
 * of finishNewSpectrumPlot, finishNewPlot or renderPrintPlot. Each of those renders the plot and
 * drops it, so every new image needs startNewPlot again.
 */
public class Plot {

    private static final float GRAPH_LABEL_SPACING= 10.0f;

    private Context mContext;
    private Bitmap mCachedBitmap;
    private String mCacheFileName;
    private XYPlot mXYPlot;
    private boolean hideZeroValues = false;
    private Bitmap.CompressFormat mCacheFormat;

    public Plot(Context ctx) {
        mContext = ctx;
    }

    public void setCacheFile(String fileName, Bitmap.CompressFormat format) {
        mCacheFileName = fileName;
        mCacheFormat = format;
    }

    /**
     * @param fileName PNG Cache File Name
     *
     * Initializes a new PNG cache file and creates it when the plot
     * is complete.
     */
    public void setPNGCacheFile(String fileName) {
        mCacheFileName = fileName;
        mCacheFormat = Bitmap.CompressFormat.PNG;
    }

    /**
     * @param plotTitle
     *
     * Start a brand new plot and prepares it for series data.
     */
    public void startNewPlot(String plotTitle) {
        mXYPlot = new XYPlot(mContext, plotTitle);
    }

    public void setDomainLabel(String label) {
        mXYPlot.setDomainLabel(label);
    }

    public void setRangeLabel(String label) {
        mXYPlot.setRangeLabel(label);
    }

    /**
     * This replaces any point label formatter and labeler already on lapf, so a formatter shared
     * by several series shows only the last value.
     */
    public void setPointLabel(LineAndPointFormatter lapf, Number value) {
        final Number lapfValue = value;
        PointLabelFormatter plf = new PointLabelFormatter();

        // Values above -20 get a vertical offset of 10 + 5 = 15 pixels, others 5. The horizontal
        // offset is always 10 + 35 = 45.
        if (value.floatValue() > -20) {
            plf.vOffset = Plot.GRAPH_LABEL_SPACING + 5;
        }
        else {
            plf.vOffset = 5;
        }

        plf.hOffset = Plot.GRAPH_LABEL_SPACING + 35;

        // Devices below API 26 get 12sp instead of 9sp.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            plf.getTextPaint().setTextSize(PixelUtils.spToPix(9));
        }
        else {
            //Increases font size
            plf.getTextPaint().setTextSize(PixelUtils.spToPix(12));
        }
        plf.getTextPaint().setColor(Color.RED);
        lapf.setPointLabelFormatter(plf);
        lapf.setPointLabeler(new PointLabeler() {
            @Override
            public String getLabel(XYSeries series, int index) {

                // Only the fifth point, index 4, gets a label, so the marker appears only when the
                // series has at least five points.
                if (index == 4) {
                    return String.valueOf(lapfValue) + " dBc";
                } else {
                    return "";
                }
            }
        });

    }

    /**
     * @param xValues
     * @param yValues
     * @param lapf - newDataFormatter() for normal series, newMaskFormatter() for mask series
     * @param value - marker value shown in dBc
     *
     * Adds series data to the plot and formats it according to the properties of lapf
     * as well as the point label with a single marker for "value"
     */
    public void addSeriesWithLabel(Number[] xValues, Number[] yValues, LineAndPointFormatter lapf, Number value) {
        if (hideZeroValues) {
            hideZeroValues(xValues,yValues);
        }

        setPointLabel(lapf, value);
        // The series title is empty because configurePlot removes the legend.
        SimpleXYSeries series = new SimpleXYSeries(Arrays.asList(xValues), Arrays.asList(yValues), "");
        mXYPlot.addSeries(series, lapf);
    }

    /**
     * @param xValues
     * @param yValues
     * @param lapf - newDataFormatter() for normal series, newMaskFormatter() for mask series
     *
     * Adds series data to the plot and formats it according to the properties of lapf
     */
    public void addSeries(Number[] xValues, Number[] yValues, LineAndPointFormatter lapf) {
        if (hideZeroValues) {
            hideZeroValues(xValues,yValues);
        }

        SimpleXYSeries series = new SimpleXYSeries(Arrays.asList(xValues), Arrays.asList(yValues), "");
        mXYPlot.addSeries(series, lapf);
    }

    /**
     * if any value in yValues is exactly 0, then it sets yValues[] to -1
     * this is done to hide any zero values on mask or power series data.
     * this could be banded data so we want to allow it if it's not zero.
     */
    public void hideZeroValues() {
		// The flag is never cleared and applies to every later series added to this Plot.
		hideZeroValues = true;
	}

	/**
	 * The array is changed in place, so the caller's yValues also shows -1 afterwards. The loop
	 * runs over xValues.length, so yValues must be at least that long.
	 */
	private void hideZeroValues(Number[] xValues, Number[] yValues) {	
        for(int i=0; i<xValues.length; i++)
        {
        	// The numeric value is compared, so Integer, Double and Float zeros are all replaced.
        	if(yValues[i].doubleValue() == 0)
        		yValues[i] = -1;
        }
	}
    
    /**
     * @return Formatter LineAndPointFormatter(Yellow, no fill)
     */
    public static LineAndPointFormatter newDataFormatter() {
        LineAndPointFormatter formatter = new LineAndPointFormatter();
        formatter.getFillPaint().setColor(Color.TRANSPARENT);
        formatter.getLinePaint().setColor(Color.rgb(255, 255, 0));
        // The vertex paint is the same object as the line paint, so recoloring one recolors the
        // other.
        formatter.setVertexPaint(formatter.getLinePaint());
        return formatter;
    }

    public static LineAndPointFormatter newPrintDataFormatter() {
        LineAndPointFormatter formatter = new LineAndPointFormatter();
        formatter.getFillPaint().setColor(Color.TRANSPARENT);
        formatter.getLinePaint().setColor(Color.BLACK);
        formatter.setVertexPaint(formatter.getLinePaint());
        return formatter;
    }

    /**
     * @return Formatter LineAndPointFormatter(Red, no fill)
     */
    public static LineAndPointFormatter newMaskFormatter() {
        LineAndPointFormatter formatter = new LineAndPointFormatter();
        formatter.getFillPaint().setColor(Color.TRANSPARENT);
        formatter.getLinePaint().setColor(Color.rgb(244, 6, 6));
        formatter.setVertexPaint(formatter.getLinePaint());
        return formatter;
    }

    public static LineAndPointFormatter newPrintMaskFormatter() {
        LineAndPointFormatter formatter = new LineAndPointFormatter();
        formatter.getFillPaint().setColor(Color.TRANSPARENT);
        formatter.getLinePaint().setColor(Color.RED);
        formatter.setVertexPaint(formatter.getLinePaint());
        return formatter;
    }

    /**
     * @param hasSGB406
     * Stop Configuring Plot and renders it to the cache file
     */
    public void finishNewSpectrumPlot(boolean hasSGB406) {
        Resources res = mContext.getResources();
        configurePlot(mXYPlot, res, Color.BLACK, Color.TRANSPARENT, Color.WHITE);
        configurePlotGraphWidget(mXYPlot.getGraph(), res, Color.BLACK, Color.WHITE);
        setPlotScale(mXYPlot, hasSGB406, true);
        setGraphWidgetValueFormat(mXYPlot.getGraph());

        int widthPix = (int) res.getDimension(R.dimen.graph_plot_width);
        int heightPix = (int) res.getDimension(R.dimen.graph_plot_height);
        mXYPlot.measure(
            View.MeasureSpec.makeMeasureSpec(widthPix, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(heightPix, View.MeasureSpec.EXACTLY)
        );

        // Layout must follow measure because getWidth and getHeight stay zero until the view is
        // laid out, and createBitmap rejects a zero size.
        mXYPlot.layout(0, 0, mXYPlot.getMeasuredWidth(), mXYPlot.getMeasuredHeight());

        try {
            // The file name and format come from setCacheFile or setPNGCacheFile and must be set
            // before this call. For PNG the quality value of 90 is ignored because PNG is
            // lossless.
            final FileOutputStream out = new FileOutputStream(mCacheFileName);
            final Bitmap bmp = Bitmap.createBitmap(mXYPlot.getWidth(), mXYPlot.getHeight(), Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bmp);
            mXYPlot.draw(canvas);
            bmp.compress(mCacheFormat, 90, out);
            out.close();
        } catch (Exception ex) {
            Log.e("Plot", "Writing spectrum plot cache file failed", ex);
        }
        // The plot is dropped even when writing the file failed, so series or finish calls before
        // the next startNewPlot will hit a null plot.
        mXYPlot = null;
    }

    /**
     * @param hasSGB406
     * Stop Configuring Plot and renders it to the cache file
     */
    public void finishNewPlot(boolean hasSGB406) {
        Resources res = mContext.getResources();
        configurePlot(mXYPlot, res, Color.BLACK, Color.TRANSPARENT, Color.WHITE);
        configurePlotGraphWidget(mXYPlot.getGraph(), res, Color.BLACK, Color.WHITE);
        setPlotScale(mXYPlot, hasSGB406, false);
        setGraphWidgetValueFormat(mXYPlot.getGraph());

        int widthPix = (int) res.getDimension(R.dimen.graph_plot_width);
        int heightPix = (int) res.getDimension(R.dimen.graph_plot_height);
        mXYPlot.measure(
            View.MeasureSpec.makeMeasureSpec(widthPix, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(heightPix, View.MeasureSpec.EXACTLY)
        );

        mXYPlot.layout(0, 0, mXYPlot.getMeasuredWidth(), mXYPlot.getMeasuredHeight());

        try {
            final FileOutputStream out = new FileOutputStream(mCacheFileName);
            final Bitmap bmp = Bitmap.createBitmap(mXYPlot.getWidth(), mXYPlot.getHeight(), Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bmp);
            mXYPlot.draw(canvas);
            bmp.compress(mCacheFormat, 90, out);
            out.close();
        } catch (Exception ex) {
            Log.e("Plot", "Writing plot cache file failed", ex);
        }
        mXYPlot = null;
    }

    /**
     * @param hasSGB406
     * Stop Configuring Plot and renders it to a cached Bitmap
     */
    public void renderPrintPlot(boolean hasSGB406, boolean isSpectrumPlot) {
        Resources res = mContext.getResources();
        // Print colors are inverted: a white background with black border, text and grid fonts.
        configurePlot(mXYPlot, res, Color.WHITE, Color.BLACK, Color.BLACK);
        configurePlotGraphWidget(mXYPlot.getGraph(), res, Color.WHITE, Color.BLACK);
        setPlotScale(mXYPlot, hasSGB406, isSpectrumPlot);
        setGraphWidgetValueFormat(mXYPlot.getGraph());

        int widthPix = (int) res.getDimension(R.dimen.graph_plot_print_width);
        int heightPix = (int) res.getDimension(R.dimen.graph_plot_print_height);
        // Below API 26 the legacy print dimensions replace the normal ones.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            widthPix = (int) res.getDimension(R.dimen.graph_plot_print_width_legacy);
            heightPix = (int) res.getDimension(R.dimen.graph_plot_print_height_legacy);
        }
            mXYPlot.measure(
                    View.MeasureSpec.makeMeasureSpec(widthPix, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(heightPix, View.MeasureSpec.EXACTLY)
            );

            mXYPlot.layout(0, 0, mXYPlot.getMeasuredWidth(), mXYPlot.getMeasuredHeight());
            mCachedBitmap = Bitmap.createBitmap(mXYPlot.getWidth(), mXYPlot.getHeight(), Bitmap.Config.ARGB_8888);

            final Canvas canvas = new Canvas(mCachedBitmap);
            mXYPlot.draw(canvas);

            mXYPlot = null;
    }

    /**
     * Returns a Bitmap with the cached image file or the cached bitmap from
     * renderPrintPlot() depending on which one was requested
     */
    public Bitmap getBitmap(boolean isMax) {
        // Once a cache file name is set, the file is decoded instead of mCachedBitmap, even after
        // renderPrintPlot has run.
        if (mCacheFileName != null) {
            if (RadioService.isRev5Module && isMax) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inScaled = false;
                opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
                opts.inDither = false;

                Bitmap temp = BitmapFactory.decodeFile(mCacheFileName);
                if (temp == null) {
                    return null;
                }
                // For rev 5 modules with isMax set, the decoded image is stretched to exactly 624
                // x 520 pixels whatever its source size.
                return Bitmap.createScaledBitmap(temp, 624, 520, true);
            }

            // decodeFile returns null when the file is missing or cannot be decoded.
            return BitmapFactory.decodeFile(mCacheFileName);
        } else {
            return mCachedBitmap;
        }
    }

    /**
     * @param xyplot XYPlot this is the plot object to configure
     * @param res resources reference for the context
     * @param bgColor Background color of the XYPlot
     * @param bgTranColor Border color of the XYPlot
     * @param fadeColor Color of XYPlot Text if Background is dark set to White if its white set to Black
     */
    private void configurePlot(XYPlot xyplot, Resources res, int bgColor, int bgTranColor, int fadeColor) {

        xyplot.getBackgroundPaint().setColor(bgColor);
        xyplot.getBorderPaint().setColor(bgTranColor);

        TextLabelWidget titleWidget = xyplot.getTitle();

        float titleFontSize = res.getDimension(R.dimen.graph_title_font_size);

        titleWidget.getLabelPaint().setTextSize(titleFontSize);
        titleWidget.getLabelPaint().setColor(fadeColor);
        titleWidget.pack();

        // The axis titles sit just below the main title: title height plus 10 pixels. pack() must
        // come after the text size is set so the height matches the final font.
        float labelWidgetHeight = titleWidget.getHeightPix(1) + Plot.GRAPH_LABEL_SPACING;

        float domLabelFontsize = res.getDimension(R.dimen.graph_domain_label_font_size);
        TextLabelWidget domLabelWidget = xyplot.getDomainTitle();
        domLabelWidget.getLabelPaint().setTextSize(domLabelFontsize);
        domLabelWidget.getLabelPaint().setColor(fadeColor);
        domLabelWidget.position(0, HorizontalPositioning.ABSOLUTE_FROM_RIGHT, labelWidgetHeight, VerticalPositioning.ABSOLUTE_FROM_TOP,
                Anchor.RIGHT_TOP);
        domLabelWidget.pack();

        float ranLabelFontsize = res.getDimension(R.dimen.graph_range_label_font_size);
        TextLabelWidget ranLabelWidget = xyplot.getRangeTitle();
        ranLabelWidget.getLabelPaint().setTextSize(ranLabelFontsize);
        ranLabelWidget.getLabelPaint().setColor(fadeColor);
        ranLabelWidget.setOrientation(TextOrientation.HORIZONTAL);
        ranLabelWidget.position(0, HorizontalPositioning.ABSOLUTE_FROM_LEFT, labelWidgetHeight, VerticalPositioning.ABSOLUTE_FROM_TOP,
                Anchor.LEFT_TOP);
        ranLabelWidget.pack();

        // Removing the legend gives its space to the graph.
        xyplot.getLayoutManager().remove(xyplot.getLegend());

    }

    /**
     * @param graphWidget XYPlot View to Configure
     * @param res resources refernece for context
     * @param bgColor Color of graph Grid
     * @param fadeColor Color of graph Grid Fonts
     * set the Background color of the Grid Area of the Plot
     */
    private void configurePlotGraphWidget(XYGraphWidget graphWidget, Resources res, int bgColor, int fadeColor) {

        graphWidget.getBackgroundPaint().setColor(bgColor);
        graphWidget.getGridBackgroundPaint().setColor(Color.TRANSPARENT);

        float marginTop = res.getDimension(R.dimen.graph_margin_top);
        float marginLeft = res.getDimension(R.dimen.graph_margin_left);
        float marginRight = res.getDimension(R.dimen.graph_margin_right);
        float marginBottom = res.getDimension(R.dimen.graph_margin_bottom);
        graphWidget.setMarginTop(marginTop);
        graphWidget.setMarginLeft(marginLeft);
        graphWidget.setMarginRight(marginRight);
        graphWidget.setMarginBottom(marginBottom);

        //Disables all the built in Labels for the Plot View
        EmptyLineLabelRenderer renderer = new EmptyLineLabelRenderer();
        graphWidget.setLineLabelRenderer(XYGraphWidget.Edge.BOTTOM, renderer);
        graphWidget.setLineLabelRenderer(XYGraphWidget.Edge.LEFT, renderer);
        graphWidget.setLineLabelRenderer(XYGraphWidget.Edge.RIGHT, renderer);
        graphWidget.setLineLabelRenderer(XYGraphWidget.Edge.TOP, renderer);

        //Disables Line Extension on the Grid
        graphWidget.setLineExtensionBottom(0.0f);
        graphWidget.setLineExtensionLeft(0.0f);
        graphWidget.setLineExtensionRight(0.0f);
        graphWidget.setLineExtensionTop(0.0f);

        //Calculate the outside size of the grid area
        float sizeWidth = mXYPlot.getTitle().getHeightPix(1) + mXYPlot.getDomainTitle().getHeightPix(1) + Plot.GRAPH_LABEL_SPACING;
        // The same value sets the graph's top offset and shrinks its filled height, so the grid
        // starts below the title and axis labels.
        graphWidget.setSize(new Size(sizeWidth, SizeMode.FILL, 0, SizeMode.FILL));

        graphWidget.position(
                0, HorizontalPositioning.ABSOLUTE_FROM_RIGHT, sizeWidth,
                VerticalPositioning.ABSOLUTE_FROM_TOP,
                Anchor.RIGHT_TOP);
    }

    /**
     * @param xyPlot Plot Reference for settings scale
     * @param hasSGB406 Is the SGB406 board in the system?
     * Sets fixed range and domain boundaries and grid steps; the domain
     * is extended for spectrum plots when the SGB406 board is installed.
     */
    private void setPlotScale(XYPlot xyPlot, boolean hasSGB406, boolean isSpectrumPlot) {
        // Anchor the Range to always be 0 to 150
        xyPlot.setRangeBoundaries(0, 150, BoundaryMode.FIXED);

        // The 0 to 1350 domain applies only to spectrum plots with the SGB406 board. Every other
        // plot uses 0 to 200.
        if(hasSGB406 && isSpectrumPlot) {
            xyPlot.setDomainBoundaries(0, 1350, BoundaryMode.FIXED);
        } else {
            xyPlot.setDomainBoundaries(0, 200, BoundaryMode.FIXED);
        }

        xyPlot.setRangeStepValue(7);
        // Labels per grid line are set even though EmptyLineLabelRenderer draws no axis values.
        xyPlot.setLinesPerRangeLabel(6);

        xyPlot.setDomainStepValue(9);
        xyPlot.setLinesPerDomainLabel(8);
    }

    private void setGraphWidgetValueFormat(XYGraphWidget graphWidget) {
    }

    /**
     * This Class Disables the Built in Plot Labels for both x and y scales
     */
    private static class EmptyLineLabelRenderer extends XYGraphWidget.LineLabelRenderer {
        public EmptyLineLabelRenderer() {
            super();
        }

        /**
         * Drawing nothing here hides every built-in axis value on all four edges.
         */
        @Override
        public void drawLabel(Canvas canvas, XYGraphWidget.LineLabelStyle style, Number val, float x, float y, boolean isOrigin) {

        }
    }
}
