/*
 * Holds a movie file and an optional thumbnail cache file, and turns the movie into a small
 * bitmap. A cached thumbnail that is at least as new as the movie is decoded and returned
 * directly. Otherwise a frame thumbnail is made through ThumbnailUtils, scaled down by an integer
 * factor on older API levels, and written to the thumbnail file when one is set.
 * setJPEGThumbnailFile is the setter that also picks the format used for storing.
 */
package com.brarovia.beacontest;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.CancellationSignal;
import android.provider.MediaStore;
import android.util.Size;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Movie
{
    private File mMovieFile;
    private File mThumbnailFile;
    /**
     * Set only by setJPEGThumbnailFile; setThumbnailFile changes the file alone.
     */
    private Bitmap.CompressFormat mThumbnailFormat;

    public void setFile (File file)
    {
        mMovieFile = file;
    }

    public File getFile()
    {
        return mMovieFile;
    }

    public void setThumbnailFile (File file)
    {
        mThumbnailFile = file;
    }

    public void setJPEGThumbnailFile (File file)
    {
        mThumbnailFile = file;
        mThumbnailFormat = Bitmap.CompressFormat.JPEG;
    }

    public File getThumbnailFile()
    {
        return mThumbnailFile;
    }

    /**
     * A dimension of -1 leaves that side unconstrained. Both dimensions are ignored on API 29 and
     * later, and a cached thumbnail is returned at its stored size whatever is asked.
     */
    public Bitmap getScaledBitmap (int dstWidth, int dstHeight)
    {
        // if generating thumbnails, use previously generated thumbnail if
        //  it already exists and is newer than the movie
        if ((mThumbnailFile != null) && mThumbnailFile.exists() &&
            (mThumbnailFile.lastModified() >=
                 mMovieFile.lastModified()))
        {
            // just return the thumbnail file
            return BitmapFactory.decodeFile (mThumbnailFile.getPath());
        }

        Bitmap fullBitmap = null;
        Size thumbSize = null;
        CancellationSignal signal = null;

        // API 29 and later use the Size-based method, which already delivers
        //  a 96x96 thumbnail; older APIs use the mini-kind thumbnail, which
        //  is scaled below
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            thumbSize = new Size (96, 96);
            signal = new CancellationSignal();
            try
            {
                fullBitmap = ThumbnailUtils.createVideoThumbnail (
                    new File (mMovieFile.getPath()), thumbSize, signal);
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
                // A failed extraction returns null and writes no thumbnail file, so callers must
                // handle a missing bitmap.
                return null;
            }
        }
        else
        {
            fullBitmap =
                ThumbnailUtils.createVideoThumbnail (mMovieFile.getPath (),
                    MediaStore.Video.Thumbnails.MINI_KIND);
        }
        int fullBitmapWidth = fullBitmap.getWidth();
        int fullBitmapHeight = fullBitmap.getHeight();

        // compute dimensions to scale to
        int sampleSize = 1;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
        {
            // Ratios use integer division. For example, a 512x384 frame with dstWidth 128 and
            // dstHeight -1 gives 512/128 = 4 and a 128x96 result. A target larger than the frame
            // gives 0, which is raised to 1 below.
            if (dstWidth == -1)
                sampleSize = fullBitmapHeight / dstHeight;
            else if (dstHeight == -1)
                sampleSize = fullBitmapWidth / dstWidth;
            else
            {
                sampleSize = Math.max (fullBitmapWidth / dstWidth,
                    fullBitmapHeight / dstHeight);
            }
            if (sampleSize < 1)
                sampleSize = 1;
        }

        // With sampleSize 1 this keeps the same size; filtering is off.
        Bitmap thumb = Bitmap.createScaledBitmap(fullBitmap,
            fullBitmapWidth / sampleSize, fullBitmapHeight / sampleSize,
            false);

        if (mThumbnailFile != null)
        {
            try (FileOutputStream fos =
                    new FileOutputStream (mThumbnailFile))
            {
                // Quality is 70. A false return means nothing usable was written, so the file is
                // removed to keep the freshness check above from reusing it.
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
