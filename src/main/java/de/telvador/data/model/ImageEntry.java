package de.telvador.data.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import de.telvador.presentation.ui.utils.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class ImageEntry implements Parcelable {

    private static int tempId = -1;

    /**
     * Returns the current value and then decrements it, so successive calls give -1, -2, -3 and so
     * on, all negative.
     */
    public static int getTempId() {
        return tempId--;
    }

    private int id;
    private Uri path;
    private int exifOrientation;
    private long dateTaken;
    private boolean corrupted;

    /**
     * Each entry gets its own new default StyleEntry; the String constructor decodes into this
     * instance in place.
     */
    private StyleEntry styleEntry = StyleEntry.getDefaultInstance();

    public int getId() {
        return id;
    }

    public Uri getPath() {
        return path;
    }

    public int getExifRotation() {
        return exifOrientation;
    }

    public void setExifOrientation(int orientation) {
        this.exifOrientation = orientation;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public boolean isCorrupted() {
        return corrupted;
    }

    public void setCorrupted(boolean corrupted) {
        this.corrupted = corrupted;
    }

    public StyleEntry getStyleEntry() {
        return styleEntry;
    }

    @Override
    public String toString() {
        return "ImageEntry{" +
                "id=" + id +
                ", path=" + path +
                ", exifOrientation=" + exifOrientation +
                ", dateTaken=" + dateTaken +
                ", corrupted=" + corrupted +
                ", styleEntry=" + styleEntry +
                '}';
    }

    /**
     * Only ids are compared, so two entries with the same id but different paths or styles count
     * as equal in sets and maps.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ImageEntry that = (ImageEntry) o;
        return id == that.id;
    }

    /**
     * Returns the id itself, which matches equals.
     */
    @Override
    public int hashCode() {
        return id;
    }

    /**
     * With a default style the result is just path.toString() with no prefix; the String
     * constructor accepts only the prefixed form, so that plain result is not a valid input for
     * it.
     */
    public String serializeToString() {
        if (styleEntry.isDefaultInstance()) {
            return path.toString();
        } else {
            try {
                // Write order is id, path, orientation, date, style string, and it must match the
                // read order in the String constructor. corrupted is not written.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                StreamUtils.writeInt(baos, id);
                StreamUtils.writeString(baos, path.toString());
                StreamUtils.writeInt(baos, exifOrientation);
                StreamUtils.writeLong(baos, dateTaken);
                StreamUtils.writeString(baos, styleEntry.serializeToString());

                return "impick://" + Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            } catch (Exception ignored) {
                // Any failure while writing gives null instead of a string.
                return null;
            }
        }
    }

    /**
     * data must be non-null, and input without the prefix throws a RuntimeException.
     */
    public ImageEntry(String data) {
        if (data.startsWith("impick://")) {
            try {
                ByteArrayInputStream bais = new ByteArrayInputStream(Base64.decode(data.substring(9), Base64.DEFAULT));

                this.id = StreamUtils.readInt(bais);
                this.path = Uri.parse(StreamUtils.readString(bais));
                this.exifOrientation = StreamUtils.readInt(bais);
                this.dateTaken = StreamUtils.readLong(bais);
                // Decodes into the default StyleEntry the field already holds rather than creating
                // a new one.
                styleEntry.deserializeFromString(StreamUtils.readString(bais));
            } catch (Exception ignored) {
                // On a read failure the constructor returns quietly, keeping fields read so far;
                // unread ones keep their defaults, such as id 0 and a null path.
                return;
            }
        } else {
            throw new RuntimeException();
        }
    }

    public ImageEntry(int id, Uri path, int exifOrientation, long dateTaken) {
        this.id = id;
        this.path = path;
        this.exifOrientation = exifOrientation;
        this.dateTaken = dateTaken;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel order is id, path, orientation, date, style, matching the private Parcel
        // constructor; corrupted is not written, so it comes back false.
        dest.writeInt(this.id);
        dest.writeParcelable(this.path, 0);
        dest.writeInt(this.exifOrientation);
        dest.writeLong(this.dateTaken);
        dest.writeParcelable(this.styleEntry, 0);
    }

    private ImageEntry(Parcel in) {
        this.id = in.readInt();
        this.path = in.readParcelable(Uri.class.getClassLoader());
        this.exifOrientation = in.readInt();
        this.dateTaken = in.readLong();
        // Replaces the default style with the one read from the Parcel.
        this.styleEntry = in.readParcelable(StyleEntry.class.getClassLoader());
    }

    /**
     * Used by Parcel readers to rebuild entries through the private Parcel constructor.
     */
    public static final Creator<ImageEntry> CREATOR = new CreatorCreator();

    static class CreatorCreator implements Creator<ImageEntry> {
        @Override
        public ImageEntry createFromParcel(Parcel source) {
            return new ImageEntry(source);
        }

        @Override
        public ImageEntry[] newArray(int size) {
            return new ImageEntry[size];
        }
    }
}
