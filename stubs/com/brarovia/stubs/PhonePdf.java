/*
 * Rasterises each page onto a white bitmap at four pixels per point, and writeTo saves every
 * bitmap as a lossless PDFBox image page, where Android's PdfDocument keeps the drawing as vector
 * content.
 */
package com.brarovia.stubs;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone's PDF writer, which Robolectric lacks (register it as a shadow, with native graphics):
 * each page is drawn on a bitmap of 4 pixels a point, and written by PDFBox as an image page.
 */
@Implements(PdfDocument.class)
public class PhonePdf {
    private static final int SCALE = 4;
    private final List<Bitmap> pages = new ArrayList<>();

    @Implementation
    protected void __constructor__() {
    }

    /**
     * This stub makes no checks, unlike Android, which throws IllegalStateException while a
     * previous page is unfinished or after close.
     */
    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
        Bitmap bitmap = Bitmap.createBitmap(info.getPageWidth() * SCALE, info.getPageHeight() * SCALE, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        pages.add(bitmap);
        Canvas canvas = new Canvas(bitmap);
        Rect content = info.getContentRect();
        canvas.scale(SCALE, SCALE);
        canvas.translate(content.left, content.top);
        canvas.clipRect(0, 0, content.width(), content.height());
        return ReflectionHelpers.callConstructor(PdfDocument.Page.class, from(Canvas.class, canvas), from(PdfDocument.PageInfo.class, info));
    }

    @Implementation
    protected void finishPage(PdfDocument.Page page) {
    }

    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        try (PDDocument document = new PDDocument()) {
            for (Bitmap bitmap : pages) {
                int width = bitmap.getWidth(), height = bitmap.getHeight();
                int[] pixels = new int[width * height];
                bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
                image.setRGB(0, 0, width, height, pixels, 0, width);
                PDPage page = new PDPage(new PDRectangle(width / SCALE, height / SCALE));
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    content.drawImage(LosslessFactory.createFromImage(document, image), 0, 0, width / SCALE, height / SCALE);
                }
            }
            document.save(out);
        }
    }

    @Implementation
    protected void close() {
    }
}
