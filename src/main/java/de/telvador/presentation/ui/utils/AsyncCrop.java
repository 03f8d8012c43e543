/*
 * Decodes the image at path at a power-of-two reduced size on a background thread, writes it to
 * newPath, and then hands the entry and newPath to the listener on the main thread. doInBackground
 * reads the bounds set by setMaxSize, so they must be set before execute.
 */
package de.telvador.presentation.ui.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import de.telvador.data.model.ImageEntry;

class AsyncCrop extends AsyncTask<Object, String, String> {

    private final String newPath;
    private final String path;
    private int maxWidth;
    private int maxHeight;
    private ImageUtil.IListener listener;

    private ImageEntry entry;

    public AsyncCrop(String path, String newPath,
                     ImageUtil.IListener listener, ImageEntry entry) {
        this.path = path;
        this.newPath = newPath;
        this.listener = listener;
        this.entry = entry;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // The listener is called even if decoding returned null and nothing was saved.
        if (listener != null) {
            listener.onComplete(entry, newPath);
        }
    }

    @Override
    protected String doInBackground(Object... objects) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the factor while both dimensions at that factor stay at or above the bounds. For
        // example, 4000x3000 with bounds 1000x1000 goes 1, 2, 4 and stops at 4 because 3000/4=750,
        // giving about 1000x750.
        while (options.outWidth / sample >= maxWidth && options.outHeight / sample >= maxHeight) {
            sample *= 2;
        }
        BitmapFactory.Options option2 = new BitmapFactory.Options();
        option2.inSampleSize = sample;
        Bitmap b = BitmapFactory.decodeFile(path, option2);
        if (b == null) {
            return "";
        }
        ImageUtil.saveBitmap(b, newPath);
        b.recycle();
        return "";
    }

    public void setMaxSize(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }
}
