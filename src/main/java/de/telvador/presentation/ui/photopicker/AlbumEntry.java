/*
 * Holds one photo album for the picker. Its numeric id and name are fixed at construction, while
 * the preview image and the camera-album flag can be changed later. The album also keeps a list of
 * its images that only grows, and the image count is read straight from that list.
 */
package de.telvador.presentation.ui.photopicker;

import de.telvador.data.model.ImageEntry;

import java.util.ArrayList;

public class AlbumEntry {

    private final int bucketId;
    private final String bucketName;
    private ImageEntry bucketPreview;
    private boolean isCameraBucket;
    /**
     * The list is created here and never replaced, and getBucketImages returns this same instance.
     * Images added through the returned list therefore show up in getImagesCount.
     */
    private final ArrayList<ImageEntry> bucketImages = new ArrayList<>();

    public AlbumEntry(int bucketId, String bucketName, ImageEntry bucketPreview) {
        this.bucketId = bucketId;
        this.bucketName = bucketName;
        this.bucketPreview = bucketPreview;
        // The camera flag always starts false, and only setCameraBucket changes it.
        this.isCameraBucket = false;
    }

    public int getId() {
        return bucketId;
    }

    public String getName() {
        return bucketName;
    }

    public ImageEntry getPreview() {
        return bucketPreview;
    }

    public int getImagesCount() {
        return (bucketImages == null) ? 0 : bucketImages.size();
    }

    public boolean isCameraBucket() {
        return isCameraBucket;
    }

    public void setCameraBucket(boolean cameraBucket) {
        isCameraBucket = cameraBucket;
    }

    public void setBucketPreview(ImageEntry bucketPreview) {
        this.bucketPreview = bucketPreview;
    }

    public ArrayList<ImageEntry> getBucketImages() {
        return bucketImages;
    }

    public void addImage(ImageEntry imageEntry) {
        bucketImages.add(imageEntry);
    }

    /**
     * Inserting at index 0 moves every existing image one place later, so the new image becomes
     * the first entry the picker sees.
     */
    public void addImageToBeginning(ImageEntry imageEntry) {
        bucketImages.add(0, imageEntry);
    }

    @Override
    public String toString() {
        return "AlbumEntry{" +
                "bucketId=" + bucketId +
                ", bucketName='" + bucketName + '\'' +
                ", bucketPreview=" + bucketPreview +
                ", isCameraBucket=" + isCameraBucket +
                ", bucketImages=" + bucketImages +
                '}';
    }
}
