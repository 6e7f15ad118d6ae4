package com.ellaza.weigongbao.app.activity.album.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ImageSUtil {
    /**
     * Decodes the file downsampled to about 800*1024 pixels. It then scales so the side chosen by
     * degree is at most scaleTo and returns the result as JPEG at quality 80. A file that is
     * missing or not an image gives null.
     */
    public static byte[] decodeBitmap(String path, int degree, int scaleTo) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // This bounds-only pass fills outWidth/outHeight without allocating pixels, which
        // computeSampleSize needs.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        System.out.println("outHeight:"+opts.outHeight);
        // Example: 4000x3000 is 12,000,000 pixels; sqrt(12,000,000 / 819,200) ≈ 3.83, ceil 4,
        // already a power of two, so it decodes at 1000x750.
        opts.inSampleSize = computeSampleSize(opts, -1, 800 * 1024);
        opts.inJustDecodeBounds = false;
        opts.inPurgeable = true;
        opts.inInputShareable = true;

        opts.inDither = false;
        opts.inPurgeable = true;
        opts.inTempStorage = new byte[16 * 1024];

        FileInputStream is = null;
        ByteArrayOutputStream baos = null;
        try {
            is = new FileInputStream(path);
            
            Bitmap bmp = BitmapFactory.decodeFileDescriptor(is.getFD(), null, opts);
            if (bmp == null) {
                return null;
            }

            int max = 0;

            // 0/180 limits the width, 90/270 the height. Any other degree leaves max at 0, so no
            // scaling is done.
            if (degree == 0 || degree == 180) {
                max = opts.outWidth;
            }
            if (degree == 90 || degree == 270) {
                max = opts.outHeight;
            }

            double scale = 1;
            if (max > scaleTo) {
                scale = (double) scaleTo / (double) max;
            }
            System.out.println("scale:"+scale+" opts.outWidth:"+opts.outWidth+" opts.outHeight:"+opts.outHeight+" degree:"+degree+" scaleTo:"+scaleTo );
            // After the real decode outWidth/outHeight hold the sampled size. Example: 1000x750
            // with scaleTo 640 gives scale 0.64 and 640x480.
            Bitmap bmp2 = Bitmap.createScaledBitmap(bmp, (int) (opts.outWidth * scale), (int) (opts.outHeight * scale), true);

            baos = new ByteArrayOutputStream();
            bmp2.compress(Bitmap.CompressFormat.JPEG, 80, baos);

            bmp2.recycle();
            bmp.recycle();

            return baos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            System.gc();
        }

        return baos == null ? null : baos.toByteArray();
    }

    private static double getScaling(int src, int des) {
        return Math.sqrt((double) des / (double) src);
    }

    /**
     * Compute the sample size as a function of minSideLength
     * and maxNumOfPixels.
     * minSideLength is used to specify that minimal width or height of a
     * bitmap.
     * maxNumOfPixels is used to specify the maximal size in pixels that is
     * tolerable in terms of memory usage.
     *
     * The function returns a sample size based on the constraints.
     * Both size and minSideLength can be passed in as -1
     * which indicates no care of the corresponding constraint.
     * The functions prefers returning a sample size that
     * generates a smaller bitmap, unless minSideLength = -1.
     *
     * Also, the function rounds up the sample size to a power of 2 or multiple
     * of 8.
     */
    public static int computeSampleSize(BitmapFactory.Options options,
            int minSideLength, int maxNumOfPixels) {

        // Values up to 8 round up to a power of two (3→4, 5→8). Larger values round up to a
        // multiple of 8 (9→16, 17→24).
        int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);

        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    private static int computeInitialSampleSize(BitmapFactory.Options options,
            int minSideLength , int maxNumOfPixels) {

        double w = options.outWidth;
        double h = options.outHeight;

        // Smallest sample size that keeps w*h/size² within maxNumOfPixels.
        int lowerBound = (maxNumOfPixels == -1) ? 1 :
             (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));

        // Largest sample size that keeps both sides at least minSideLength; 128 when that limit is
        // -1.
        int upperBound = (minSideLength == -1) ? 128 :
             (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));

        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }



}
