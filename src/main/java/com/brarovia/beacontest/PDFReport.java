package com.brarovia.beacontest;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;
import android.print.PrintAttributes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Base class for PDF page setup. Every variant uses color, US letter paper and 600 dpi, and they
 * differ only in margins.
 */
public class PDFReport
{
    protected static final String PDF_RESOLUTION_ID = "BeaconTestPDF";
    protected static final String PDF_RESOLUTION_LABEL = "600dpi";
    protected static final int PDF_RESOLUTION_HORIZONTAL_DPI = 600;
    protected static final int PDF_RESOLUTION_VERTICAL_DPI = 600;

    private Rect mContentRect;

    /**
     * PdfDocument page sizes and canvas units are PostScript points, 72 per inch.
     */
    protected static final int PSUNITS_PER_INCH = 72;
    /**
     * Margins are in mils: 1000 is one inch and 800 is 0.8 inch.
     */
    protected static final int PDF_LEFT_MARGIN = 1000;
    protected static final int PDF_RIGHT_MARGIN = 1000;
    protected static final int PDF_TOP_MARGIN = 800;
    protected static final int PDF_BOTTOM_MARGIN = 800;

    protected static final int PDF_WIDE_LEFT_MARGIN = 500;
    protected static final int PDF_WIDE_RIGHT_MARGIN = 500;

    protected static final int PDF_TALL_BOTTOM_MARGIN = 10;
    protected static final int PDF_TALL_TOP_MARGIN = 20;

    protected PrintAttributes getPDFPrintAttrs()
    {
        PrintAttributes.Builder attrsBuilder =
            new PrintAttributes.Builder();

        // color output on US letter paper
        attrsBuilder.setColorMode (PrintAttributes.COLOR_MODE_COLOR);
        attrsBuilder.setMediaSize (PrintAttributes.MediaSize.NA_LETTER);

        // 600dpi resolution
        attrsBuilder.setResolution (new PrintAttributes.Resolution
            (PDF_RESOLUTION_ID, PDF_RESOLUTION_LABEL,
             PDF_RESOLUTION_HORIZONTAL_DPI,
             PDF_RESOLUTION_VERTICAL_DPI));

        // margins are in mils (1/1000 inch)
        PrintAttributes.Margins margins =
          new PrintAttributes.Margins
            (PDF_LEFT_MARGIN, PDF_TOP_MARGIN,
              PDF_RIGHT_MARGIN, PDF_BOTTOM_MARGIN);
        attrsBuilder.setMinMargins (margins);
        return attrsBuilder.build();
    }

    // same as getTallPDFPrintAttrs() but with narrower left/right margins
    protected PrintAttributes getWidePDFPrintAttrs()
    {
        PrintAttributes.Builder attrsBuilder =
            new PrintAttributes.Builder();
        attrsBuilder.setColorMode (PrintAttributes.COLOR_MODE_COLOR);
        attrsBuilder.setMediaSize (PrintAttributes.MediaSize.NA_LETTER);
        attrsBuilder.setResolution (new PrintAttributes.Resolution
            (PDF_RESOLUTION_ID, PDF_RESOLUTION_LABEL,
             PDF_RESOLUTION_HORIZONTAL_DPI,
             PDF_RESOLUTION_VERTICAL_DPI));

        PrintAttributes.Margins margins =
          new PrintAttributes.Margins
            (PDF_WIDE_LEFT_MARGIN, PDF_TALL_TOP_MARGIN,
              PDF_WIDE_RIGHT_MARGIN, PDF_TALL_BOTTOM_MARGIN);
        attrsBuilder.setMinMargins (margins);
        return attrsBuilder.build();
    }

    /**
     * Margins are 1 inch left and right, 0.02 inch top and 0.01 inch bottom.
     */
    protected PrintAttributes getTallPDFPrintAttrs()
    {
        PrintAttributes.Builder attrsBuilder =
            new PrintAttributes.Builder();
        attrsBuilder.setColorMode (PrintAttributes.COLOR_MODE_COLOR);
        attrsBuilder.setMediaSize (PrintAttributes.MediaSize.NA_LETTER);
        attrsBuilder.setResolution (new PrintAttributes.Resolution
            (PDF_RESOLUTION_ID, PDF_RESOLUTION_LABEL,
             PDF_RESOLUTION_HORIZONTAL_DPI,
             PDF_RESOLUTION_VERTICAL_DPI));

        PrintAttributes.Margins margins =
          new PrintAttributes.Margins
            (PDF_LEFT_MARGIN, PDF_TALL_TOP_MARGIN,
             PDF_RIGHT_MARGIN, PDF_TALL_BOTTOM_MARGIN);
        attrsBuilder.setMinMargins (margins);
        return attrsBuilder.build();
    }

    /**
     * Must be set before inflatePDFView or drawPDFView, since both read mContentRect.
     */
    protected void setPDFContentRect (Rect contentRect)
    {
        mContentRect = contentRect;
    }

    /**
     * Inflate the given layout with the dimensions of the current content
     * rectangle.
     *
     * @param context The context to create the configuration for inflating
     * @param id The layout xml ID
     * @return The inflated root view
     */
    protected View inflatePDFView (Context context, int id)
    {
        // Inflate with a new configuration to use the content size as
        // effective screen size
        Configuration config = new Configuration();

        // dpi used for unit conversions (dp <-> px)
        config.densityDpi = PSUNITS_PER_INCH;
        // set screen size
        config.screenHeightDp = mContentRect.height();
        // The raw rect size is used as the screen size in dp, so width and height resource
        // qualifiers select by the content area.
        config.screenWidthDp = mContentRect.width();

        Context configContext = context.createConfigurationContext (config);
        LayoutInflater inflater =
            (LayoutInflater)configContext.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // With a null root, the XML root's layout params are dropped, so they are set explicitly
        // below.
        View view = inflater.inflate (id, null);

        // size the view to the content rectangle without padding
        view.setLayoutParams
            (new LinearLayout.LayoutParams
                (mContentRect.width(), mContentRect.height()));
        view.setPadding (0, 0, 0, 0);

        return view;
    }

    /**
     * Same density as inflatePDFView, but the screen size is left unset, so mContentRect is not
     * needed.
     */
    View inflateTableLayoutView (Context context, int id)
    {
        // Inflate with a new configuration using the PDF density
        Configuration config = new Configuration();

        // dpi used for unit conversions (dp <-> px)
        config.densityDpi = PSUNITS_PER_INCH;

        Context configContext = context.createConfigurationContext (config);
        LayoutInflater inflater =
            (LayoutInflater)configContext.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate (id, null);
        return view;
    }

    protected void drawPDFView (View view, PdfDocument.Page page)
    {
        // measure at most the content rectangle, lay out over the full
        //  rectangle and draw onto the page
        view.measure
            (View.MeasureSpec.makeMeasureSpec
                 (mContentRect.width(), View.MeasureSpec.AT_MOST),
             View.MeasureSpec.makeMeasureSpec
                 (mContentRect.height(), View.MeasureSpec.AT_MOST));
        // Measuring with AT_MOST lets the view report a smaller size, but layout still assigns the
        // full content rectangle.
        view.layout (0, 0, mContentRect.width(), mContentRect.height());
        view.draw (page.getCanvas());
    }
}
