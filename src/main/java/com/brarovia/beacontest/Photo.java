package com.brarovia.beacontest;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Image file with an optional cached thumbnail file. getScaledBitmap reuses the cache while its
 * timestamp is at least the image's.
 */
public class Photo
{
    private File mPhotoFile;
    private File mThumbnailFile;
    private Bitmap.CompressFormat mThumbnailFormat;

    public void setFile (File file)
    {
        mPhotoFile = file;
    }

    public File getFile()
    {
        return mPhotoFile;
    }

    public void setThumbnailFile (File file)
    {
        mThumbnailFile = file;
    }

    /**
     * Also selects JPEG as the format for the thumbnail written by getScaledBitmap.
     * setThumbnailFile leaves the format unchanged.
     */
    public void setJPEGThumbnailFile (File file)
    {
        mThumbnailFile = file;
        mThumbnailFormat = Bitmap.CompressFormat.JPEG;
    }

    public File getThumbnailFile()
    {
        return mThumbnailFile;
    }

    public Bitmap getScaledBitmap (int dstWidth, int dstHeight)
    {
        // if generating thumbnails, use previously generated thumbnail if
        //  it already exists and is newer than the image
        if ((mThumbnailFile != null) && mThumbnailFile.exists() &&
            (mThumbnailFile.lastModified() >=
                 mPhotoFile.lastModified()))
        {
            // just return the thumbnail file
            return BitmapFactory.decodeFile (mThumbnailFile.getPath());
        }

        // Get the dimensions of the image
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This bounds-only pass fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile (mPhotoFile.getPath(), options);
        int fullBitmapWidth = options.outWidth;
        int fullBitmapHeight = options.outHeight;

        // Determine how much to scale down the image: a dimension of -1
        //  is not constrained, otherwise the larger of the two ratios is used
        int scaleFactor = 1;
        // Example: a 4000x3000 image with a 200x200 target gives max(20, 15) = 20.
        if (dstWidth == -1)
            scaleFactor = fullBitmapHeight / dstHeight;
        else if (dstHeight == -1)
            scaleFactor = fullBitmapWidth / dstWidth;
        else
        {
            scaleFactor = Math.max (fullBitmapWidth / dstWidth,
                fullBitmapHeight / dstHeight);
        }

        // Decode into a scaled bitmap
        options.inJustDecodeBounds = false;
        // The decoder rounds inSampleSize down to a power of two and treats values of 1 or less as
        // 1. A factor of 20 therefore decodes at 1/16, which is 250 pixels wide for the example
        // above.
        options.inSampleSize = scaleFactor;
        Bitmap thumb = BitmapFactory.decodeFile (mPhotoFile.getPath(),
            options);

        // A failed write is ignored, and the decoded bitmap is still returned.
        if (mThumbnailFile != null)
        {
            try (FileOutputStream fos =
                    new FileOutputStream (mThumbnailFile))
            {
                // Quality 70 of 100 applies to lossy formats such as JPEG.
                if (!thumb.compress (mThumbnailFormat, 70, fos))
                    mThumbnailFile.delete();
            }
            catch (Exception ex)
            {
                // the thumbnail file is optional: ignore any problems
                //  with storing it, and leave no partial file behind
                mThumbnailFile.delete();
            }
        }
        return thumb;
    }
}
