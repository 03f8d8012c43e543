package de.telvador.presentation.ui;

import java.util.HashMap;

/**
 * singleton for managing selected items in search results
 */
public class SelectionManager {
    // map of selected ids
    private HashMap<Integer, Object> ids = new HashMap<>();

    private SelectionManager() {
    }

    private volatile static SelectionManager instance;

    public static SelectionManager getInstance() {
        SelectionManager localInstance = instance;
        if (localInstance == null) {
            synchronized (SelectionManager.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new SelectionManager();
                }
            }
        }
        return localInstance;
    }

    /**
     * removes id from selected
     * @param itemId removing id
     */
    public void remove(int itemId) {
        ids.remove(itemId);
    }

    /**
     * clears selection
     */
    public void clear() {
        ids.clear();
    }

    /**
     * checking if already selected
     * @param id checking id
     * @return true if already selected else false
     */
    public boolean containsItem(int id) {
        return ids.containsKey(id);
    }

    /**
     * adds id to selection
     * @param id adding id
     */
    public void add(int id) {
        ids.put(id, null);
    }

    /**
     * get count of items in selection
     * @return count of items in selection
     */
    public int getItemsCount() {
        return ids.keySet().size();
    }
}
