/*
 * Holds the photo picker's shared selection state in one lazily created instance. That state
 * covers the chosen image entries, the limit and single-mode flags set by init, the selection-mode
 * and scroll flags the grid reads, and the two lists of completion options. addToSelection and
 * removeFromSelection report each change through NotificationCenter. init should run before a pick
 * starts, because it empties the earlier selection and sets the limit that addToSelection checks.
 */
package de.telvador.presentation.ui.photopicker;

import android.net.Uri;
import android.util.Log;

import de.telvador.data.model.ImageEntry;
import de.telvador.presentation.ui.photopicker.events.NotificationCenter;

import java.io.File;
import java.util.ArrayList;

public class SelectionContext {
    private static SelectionContext instance = null;

    private final ArrayList<ImageEntry> selection = new ArrayList<>();
    private boolean preventStyling;
    private boolean singleMode = false;
    /**
     * Default of 100 applies until init replaces it.
     */
    private int selectionLimit = 100;
    private boolean isInSelectionMode = false;
    private boolean selectionMode = false;
    private boolean scrollDisabled = false;
    private ArrayList<String> completeOptions;
    private ArrayList<String> completeSingleOptions;

    private SelectionContext() {
    }

    public static SelectionContext getInstance() {
        if (instance == null) {
            instance = new SelectionContext();
        }
        return instance;
    }

    /**
     * Returns true only when the entry was appended. It refuses when the limit is reached (which
     * also fires event 6), when an entry with the same id is present, when the path is null, when
     * a file URI points to a missing or empty file, or when anything throws, such as a path
     * without a scheme.
     */
    public boolean addToSelection(ImageEntry imageEntry) {
        if (selection.size() >= selectionLimit) {
            // selection limit reached
            NotificationCenter.getInstance().fireEvent(6);
            return false;
        }
        if (positionInSelection(imageEntry) == -1
                && selection.size() < selectionLimit) {
            try {
                Uri path = imageEntry.getPath();
                if (path == null) { // image has no path
                    return false;
                }
                // check if file exists and contains data
                if (path.getScheme().equalsIgnoreCase("file")) {
                    File file = new File(path.toString().substring(7));
                    if (!file.exists() || file.length() <= 0) {
                        return false;
                    }
                }
                selection.add(imageEntry);
                NotificationCenter.getInstance().fireEvent(1, new Object[]{imageEntry});
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Matches by id, so a different ImageEntry instance for the same image counts as already
     * selected; -1 when absent.
     */
    public int positionInSelection(ImageEntry imageEntry) {
        for (int i = 0; i < selection.size(); i++) {
            if (imageEntry.getId() == selection.get(i).getId()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Goes through ArrayList.remove, which matches by equals rather than by id; event 2 fires only
     * if something was removed.
     */
    public void removeFromSelection(ImageEntry imageEntry) {
        boolean remove = selection.remove(imageEntry);
        if (remove) {
            NotificationCenter.getInstance().fireEvent(2, new Object[]{imageEntry});
        }
    }

    /**
     * Returns the live list, not a copy, so changes made through it skip the limit check and the
     * events.
     */
    public ArrayList<ImageEntry> getSelection() {
        return selection;
    }

    /**
     * Empties the selection, stores the options, then clears the style entries of every image in
     * the first album entry; if that lookup throws, the error is only logged.
     */
    public void init(int limit, boolean singleMode, boolean preventStyling,
                     ArrayList<String> completeOptions,
                     ArrayList<String> completeSingleOptions) {
        selection.clear();
        selectionLimit = limit;
        this.singleMode = singleMode;
        this.preventStyling = preventStyling;
        this.completeOptions = completeOptions;
        this.completeSingleOptions = completeSingleOptions;
        try {
            AlbumEntry allAlbum = (AlbumEntry) MainController.getInstance()
                    .getMediaStoreController().getAlbumEntries().get(0);
            for (ImageEntry entry : allAlbum.getBucketImages()) {
                entry.getStyleEntry().clear();
            }
        } catch (Exception e) {
            Log.d("tmp", "", e);
        }
    }

    public boolean isPreventStyling() {
        return preventStyling;
    }

    public boolean isSingleMode() {
        return singleMode;
    }

    public void setSingleModeEnabled(boolean enable) {
        singleMode = enable;
    }

    public boolean getIsInSelectionMode() {
        return isInSelectionMode;
    }

    /**
     * Always stores the mode flag and re-enables scrolling, even when already in selection mode;
     * returns true only on entering.
     */
    public boolean enterSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        scrollDisabled = false;
        if (isInSelectionMode) {
            return false;
        }
        isInSelectionMode = true;
        return true;
    }

    /**
     * Re-enables scrolling in every case; true only when it actually left selection mode.
     */
    public boolean leaveSelectionMode() {
        scrollDisabled = false;
        if (!isInSelectionMode) {
            return false;
        }
        isInSelectionMode = false;
        return true;
    }

    public boolean getSelectionMode() {
        return selectionMode;
    }

    public boolean getScrollEnabled() {
        return !scrollDisabled;
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        scrollDisabled = !scrollEnabled;
    }

    /**
     * Counts only the multi-image options, and 0 in single mode.
     */
    public int getCompleteOptionsSize() {
        int ret = 0;
        if (completeOptions != null && !isSingleMode()) {
            ret = completeOptions.size();
        }
        return ret;
    }

    /**
     * Null only when both lists are null. Multi options come first, outside single mode only;
     * single options follow in single mode or with at most one image selected. Example: with 3
     * multi and 2 single options outside single mode, one selected image gives 5 items and two
     * selected give the 3 multi options.
     */
    public CharSequence[] getCompleteOptions() {
        if (completeOptions == null && completeSingleOptions == null) {
            return null;
        }
        boolean completeOptionsEnabled = completeOptions != null && !isSingleMode();
        boolean completeSingleOptionsEnabled = completeSingleOptions != null
                && (isSingleMode() || selection.size() <= 1);

        int size = 0;
        if (completeOptionsEnabled) {
            size += completeOptions.size();
        }
        if (completeSingleOptionsEnabled) {
            size += completeSingleOptions.size();
        }

        CharSequence[] result = new CharSequence[size];
        if (result.length == 0) {
            return result;
        }
        int i = 0;
        if (completeOptionsEnabled) {
            for (int j = 0; j < completeOptions.size(); j++, i++) {
                result[i] = completeOptions.get(j);
            }
        }
        if (!completeSingleOptionsEnabled) {
            return result;
        }
        for (int j = 0; j < completeSingleOptions.size(); j++, i++) {
            result[i] = completeSingleOptions.get(j);
        }
        return result;
    }
}
