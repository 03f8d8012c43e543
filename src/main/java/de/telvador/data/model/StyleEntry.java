/*
 * Records the edits applied to one image: a filter id, an enhance flag, an overlay text that can
 * be hidden and restored, and an ordered list of rotate and crop steps. serializeToString writes
 * only the non-default parts, each as an int tag followed by its payload, and Base64-encodes the
 * bytes; deserialize reads them back tag by tag until no bytes remain. Crop rectangles travel as
 * longs scaled by a million. rotate and crop keep the step list short by dropping a run of four
 * rotations, and crop removes the first existing crop before it appends the new one.
 */
package de.telvador.data.model;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;

import de.telvador.presentation.ui.utils.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Iterator;
import java.util.LinkedList;

public class StyleEntry implements Parcelable {

    /**
     * Scale for crop coordinates: 0.25f is written as 250000 and divided back on read; digits past
     * the sixth decimal are cut off by the cast to long.
     */
    private static final long SERIALIZE_PRECISION = 1000000;

    /**
     * Tag values written ahead of each payload; they must stay distinct and unchanged, or stored
     * strings will decode into different edits.
     */
    private final int FILTER_FLAG = 1;
    public int filterId = 0;

    private final int ENHANCE_FLAG = 2;
    public boolean enhanced = false;

    private final int TEXT_FLAG = 3;
    public String text = null;
    /**
     * Holds the text while hideText is in effect; it goes into Parcels but never into the
     * serialized string.
     */
    public String hiddenText = null;

    private final int ROTATION_FLAG = 4;
    private final int CROP_FLAG = 5;
    /**
     * Steps are written and restored in list order; the reference is final but the list contents
     * change.
     */
    public final LinkedList<GeometryOperation> geometryOperations = new LinkedList<>();

    /**
     * Example: filterId 3 with one rotation writes tag 1, value 3, then tag 4, then Base64-encodes
     * the bytes; a default style writes no tags. enhanced is stored as tag 2 with true, and only
     * when it is set.
     */
    public String serializeToString() {
        ByteArrayOutputStream baos;
        try {
            baos = new ByteArrayOutputStream();

            if (isFilter()) {
                StreamUtils.writeInt(baos, FILTER_FLAG);
                StreamUtils.writeInt(baos, filterId);
            }
            if (isEnhanced()) {
                StreamUtils.writeInt(baos, ENHANCE_FLAG);
                StreamUtils.writeBool(baos, true);
            }
            if (isText()) {
                StreamUtils.writeInt(baos, TEXT_FLAG);
                StreamUtils.writeString(baos, text);
            }

            // Rotations carry no payload; a crop carries four scaled longs in left, top, right,
            // bottom order, so a left of 0.1 becomes 100000.
            if (geometryOperations.size() > 0) {
                for (GeometryOperation operation : geometryOperations) {
                    if (operation.type == GeometryOperationType.ROTATE) {
                        StreamUtils.writeInt(baos, ROTATION_FLAG);
                    } else if (operation.type == GeometryOperationType.CROP) {
                        StreamUtils.writeInt(baos, CROP_FLAG);
                        StreamUtils.writeLongArray(baos, new long[] {
                                (long)(operation.data.left * SERIALIZE_PRECISION),
                                (long)(operation.data.top * SERIALIZE_PRECISION),
                                (long)(operation.data.right * SERIALIZE_PRECISION),
                                (long)(operation.data.bottom * SERIALIZE_PRECISION),
                        });
                    }
                }
            }
            return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        } catch (Exception ignored) {
            // Any write failure gives null.
            return null;
        }
    }

    /**
     * Merges into this object rather than resetting it: a field is overwritten only when its tag
     * appears, and steps are appended to the existing list. Decode and read errors are swallowed,
     * keeping whatever was read before them.
     */
    public void deserializeFromString(String data) {
        ByteArrayInputStream bais;
        try {
            bais = new ByteArrayInputStream(Base64.decode(data, Base64.DEFAULT));
            deserialize(bais);
            bais.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * Reads one tag with its payload, then calls itself while bytes remain, so each tag adds a
     * stack frame. An unknown tag reads no payload, so the next int is taken as the next tag.
     */
    private void deserialize(ByteArrayInputStream bais) {
        try {
            switch (StreamUtils.readInt(bais)) {
                case FILTER_FLAG:
                    this.filterId = StreamUtils.readInt(bais);
                    break;
                case ENHANCE_FLAG:
                    this.enhanced = StreamUtils.readBool(bais);
                    break;
                case TEXT_FLAG:
                    this.text = StreamUtils.readString(bais);
                    break;
                case ROTATION_FLAG:
                    this.geometryOperations.add(GeometryOperation.getRotationInstance());
                    break;
                case CROP_FLAG:
                    long[] l = StreamUtils.readLongArray(bais);
                    // Divides each long by the scale to rebuild the float rectangle, so 250000
                    // becomes 0.25f.
                    this.geometryOperations.add(GeometryOperation.getCropInstance(new RectF(l[0] / (float)SERIALIZE_PRECISION,
                                                                                            l[1] / (float)SERIALIZE_PRECISION,
                                                                                            l[2] / (float)SERIALIZE_PRECISION,
                                                                                            l[3] / (float)SERIALIZE_PRECISION)));
                    break;
            }

            // Parsing ends when the stream is empty, or quietly on any read exception.
            if (bais.available() != 0) {
                deserialize(bais);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Each call returns a new instance, so callers never share one default object.
     */
    public static StyleEntry getDefaultInstance() {
        return new StyleEntry();
    }

    /**
     * True exactly when serializeToString would write no tag; hiddenText is not considered.
     */
    public boolean isDefaultInstance() {
        return filterId == 0 && !enhanced && TextUtils.isEmpty(text) && geometryOperations.size() == 0;
    }

    public boolean isFilter() {
        return filterId != 0;
    }

    public boolean isEnhanced() {
        return enhanced;
    }

    public boolean isText() {
        return !TextUtils.isEmpty(text);
    }

    public boolean isGeomertyOperation() {
        return geometryOperations.size() > 0;
    }

    /**
     * Has a side effect: it first removes any run of four consecutive rotations, for example one
     * restored by deserialize, and only then checks for a rotation.
     */
    public boolean isRotate() {
        clearReduntantRotation();
        return containsGeometryOperation(GeometryOperationType.ROTATE);
    }

    public boolean isCrop() {
        return containsGeometryOperation(GeometryOperationType.CROP);
    }

    /**
     * Moves text into hiddenText so that isText and serialization ignore it; a second call before
     * unhideText sets both to null.
     */
    public void hideText() {
        hiddenText = text;
        text = null;
    }

    /**
     * Puts back the hidden text, which is null if nothing was hidden.
     */
    public void unhideText() {
        text = hiddenText;
        hiddenText = null;
    }

    /**
     * Each call appends one rotation; when this makes a run of four, the run is removed, so three
     * rotations followed by rotate() leave none.
     */
    public void rotate() {
        geometryOperations.add(GeometryOperation.getRotationInstance());
        clearReduntantRotation();
    }

    /**
     * The new crop goes to the end of the list, after any rotations, because the earlier crop is
     * removed rather than replaced in place.
     */
    public void crop(RectF rect) {
        dropCrop();
        geometryOperations.add(GeometryOperation.getCropInstance(rect));
        clearReduntantRotation();
    }

    /**
     * Removes only the first crop found and then stops.
     */
    public void dropCrop() {
        Iterator<GeometryOperation> iterator = geometryOperations.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().type == GeometryOperationType.CROP) {
                iterator.remove();
                break;
            }
        }
    }

    public boolean containsGeometryOperation(GeometryOperationType type) {
        for (GeometryOperation operation : geometryOperations) {
            if (operation.type == type) {
                return true;
            }
        }
        return false;
    }

    // Four consecutive rotations are a full turn, so they are removed.
    private void clearReduntantRotation() {
        // Scans from the front and removes only the first run of four, so a run of eight needs two
        // calls. Example: for [R, R, R, R, C], i = 0 matches and [C] is left.
        if (geometryOperations.size() >= 4) {
            for (int i = 0; i < geometryOperations.size() - 3; i++) {
                if (geometryOperations.get(i).type == GeometryOperationType.ROTATE &&
                        geometryOperations.get(i + 1).type == GeometryOperationType.ROTATE &&
                        geometryOperations.get(i + 2).type == GeometryOperationType.ROTATE &&
                        geometryOperations.get(i + 3).type == GeometryOperationType.ROTATE) {
                    // Removing index i four times works because each removal shifts the next
                    // element down into i.
                    geometryOperations.remove(i);
                    geometryOperations.remove(i);
                    geometryOperations.remove(i);
                    geometryOperations.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Resets every field, hiddenText included, so isDefaultInstance is true afterwards.
     */
    public void clear() {
        filterId = 0;
        enhanced = false;
        text = null;
        hiddenText = null;
        geometryOperations.clear();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order filterId, enhanced byte, text, hiddenText, step list must match the private Parcel
        // constructor.
        dest.writeInt(this.filterId);
        dest.writeByte(this.enhanced ? (byte) 1 : (byte) 0);
        dest.writeString(this.text);
        dest.writeString(this.hiddenText);
        dest.writeList(this.geometryOperations);
    }

    public StyleEntry() {}

    private StyleEntry(Parcel in) {
        this.filterId = in.readInt();
        this.enhanced = in.readByte() != 0;
        this.text = in.readString();
        this.hiddenText = in.readString();
        // Reads the steps into the empty final list created by the field initializer.
        in.readList(this.geometryOperations, GeometryOperation.class.getClassLoader());
    }

    public static final Creator<StyleEntry> CREATOR = new StyleEntryCreator();

    static class StyleEntryCreator implements Creator<StyleEntry> {
        @Override
        public StyleEntry createFromParcel(Parcel source) {
            return new StyleEntry(source);
        }

        @Override
        public StyleEntry[] newArray(int size) {
            return new StyleEntry[size];
        }
    }

    /**
     * GeometryOperation stores these ordinals in its Parcel form, so reordering the constants
     * changes how existing parcels decode.
     */
    public enum GeometryOperationType {
        ROTATE,
        CROP,
    }

    /**
     * One rotate or crop step; data is null for rotations and holds the rectangle for crops.
     */
    public static class GeometryOperation implements Parcelable {
        public final GeometryOperationType type;
        public final RectF data;

        private GeometryOperation(GeometryOperationType type, RectF data) {
            this.type = type;
            this.data = data;
        }

        public static GeometryOperation getRotationInstance() {
            return new GeometryOperation(GeometryOperationType.ROTATE, null);
        }

        public static GeometryOperation getCropInstance(RectF rect) {
            return new GeometryOperation(GeometryOperationType.CROP, rect);
        }

        /**
         * Two steps are equal when the type and the rectangle match; a null rectangle matches only
         * another null.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            GeometryOperation operation = (GeometryOperation) o;

            return (data == null ? operation.data == null : data.equals(operation.data)) &&
                    type == operation.type;
        }

        @Override
        public int hashCode() {
            int result = type != null ? type.hashCode() : 0;
            result = 31 * result + (data != null ? data.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "GeometryOperation{" +
                    "type=" + type +
                    ", data=" + data +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A null type is written as -1 and read back as null; any other type is stored as its
            // ordinal.
            dest.writeInt(this.type == null ? -1 : this.type.ordinal());
            dest.writeParcelable(this.data, 0);
        }

        private GeometryOperation(Parcel in) {
            int tmpType = in.readInt();
            // Indexes values() by the stored ordinal, which relies on the enum order being
            // unchanged.
            this.type = tmpType == -1 ? null : GeometryOperationType.values()[tmpType];
            this.data = in.readParcelable(RectF.class.getClassLoader());
        }

        public static final Creator<GeometryOperation> CREATOR = new GeometryOperationCreator();

        static class GeometryOperationCreator implements Creator<GeometryOperation> {
            @Override
            public GeometryOperation createFromParcel(Parcel source) {
                return new GeometryOperation(source);
            }

            @Override
            public GeometryOperation[] newArray(int size) {
                return new GeometryOperation[size];
            }
        }
    }
}
