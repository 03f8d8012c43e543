// Stand-in for SuperNova-Emoji's EmojIconActions (hani.momanii.supernova_emoji_library), which no
// registry here serves. It turns an ImageView into the emoji button of an EmojiconEditText: a tap
// opens a panel at the bottom of the window (tabs of emoji groups, a grid of emoji and a delete
// key) in place of the keyboard and shows the keyboard icon; a second tap brings the keyboard
// back. It also watches the root view's layout and reports the soft keyboard opening and closing.
package hani.momanii.supernova_emoji_library.Actions;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import hani.momanii.supernova_emoji_library.HelperEmoji.EmojiconEditText;

import java.util.ArrayList;
import java.util.List;

public class EmojIconActions {

    /**
     * The emoji groups, as ranges of code points: faces, animals and plants, food, travel.
     */
    private static final int[][] GROUPS = {
            {0x1F600, 0x1F64F}, {0x1F400, 0x1F43C}, {0x1F345, 0x1F37F}, {0x1F680, 0x1F6C5}};
    /**
     * The keyboard counts as open while it covers more than this part of the root view.
     */
    private static final float KEYBOARD_MIN_PART = 0.15f;

    private final Activity activity;
    private final View rootView;
    private final EmojiconEditText editText;
    private final ImageView emojiButton;
    private final int iconPressedColor;
    private final int tabsColor;
    private final int backgroundColor;
    private final int panelHeight;
    private int keyboardHeight;

    private int keyboardIcon;
    private int smileyIcon;
    private KeyboardListener keyboardListener;
    private boolean keyboardOpen;
    private PopupWindow panel;

    public interface KeyboardListener {
        void onKeyboardOpen();

        void onKeyboardClose();
    }

    /**
     * The colours are "#rrggbb" or "#aarrggbb": the selected tab, the tab row and the panel.
     * panelHeightDp is the panel's height until the keyboard's height is known.
     */
    public EmojIconActions(Activity activity, View rootView, EmojiconEditText editText, ImageView emojiButton,
                           String iconPressedColor, String tabsColor, String backgroundColor, int panelHeightDp) {
        this.activity = activity;
        this.rootView = rootView;
        this.editText = editText;
        this.emojiButton = emojiButton;
        this.iconPressedColor = Color.parseColor(iconPressedColor);
        this.tabsColor = Color.parseColor(tabsColor);
        this.backgroundColor = Color.parseColor(backgroundColor);
        this.panelHeight = dp(panelHeightDp);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this::checkKeyboard);
    }

    /**
     * The keyboard icon shows while the panel is open, the smiley icon otherwise.
     */
    public void setIconsIds(int keyboardIcon, int smileyIcon) {
        this.keyboardIcon = keyboardIcon;
        this.smileyIcon = smileyIcon;
    }

    public void setUseSystemEmoji(boolean useSystemEmoji) {
        editText.setUseSystemDefault(useSystemEmoji);
    }

    public void setKeyboardListener(KeyboardListener listener) {
        keyboardListener = listener;
    }

    /**
     * Makes the button the emoji button, showing the smiley icon.
     */
    public void ShowEmojIcon() {
        setIcon(smileyIcon);
        emojiButton.setOnClickListener(v -> {
            if (panel != null && panel.isShowing()) {
                closeEmojIcon();
                editText.requestFocus();
                inputMethodManager().showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            } else {
                inputMethodManager().hideSoftInputFromWindow(editText.getWindowToken(), 0);
                openPanel();
            }
        });
    }

    /**
     * Closes the panel if it is open.
     */
    public void closeEmojIcon() {
        if (panel != null && panel.isShowing()) {
            panel.dismiss();
        }
        setIcon(smileyIcon);
    }

    private void openPanel() {
        if (panel == null) {
            panel = new PopupWindow(createPanelView(), ViewGroup.LayoutParams.MATCH_PARENT, panelHeight, false);
            panel.setOnDismissListener(() -> setIcon(smileyIcon));
        }
        // As high as the keyboard it stands in for, once that has been seen.
        panel.setHeight(keyboardHeight > 0 ? keyboardHeight : panelHeight);
        panel.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        setIcon(keyboardIcon);
    }

    private View createPanelView() {
        Context context = activity;
        GridView grid = new GridView(context);
        grid.setNumColumns(GridView.AUTO_FIT);
        grid.setColumnWidth(dp(40));
        grid.setOnItemClickListener((parent, view, position, id) ->
                editText.insertEmoji((String) parent.getItemAtPosition(position)));

        LinearLayout tabs = new LinearLayout(context);
        tabs.setBackgroundColor(tabsColor);
        List<TextView> tabViews = new ArrayList<>();
        for (int[] group : GROUPS) {
            TextView tab = tab(context, new String(Character.toChars(group[0])));
            tab.setOnClickListener(v -> {
                for (TextView other : tabViews) {
                    other.setBackgroundColor(other == v ? iconPressedColor : Color.TRANSPARENT);
                }
                grid.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, emojiOf(group)));
            });
            tabViews.add(tab);
            tabs.addView(tab, new LinearLayout.LayoutParams(0, dp(40), 1f));
        }
        TextView delete = tab(context, "\u232B");
        delete.setOnClickListener(v -> {
            editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        });
        tabs.addView(delete, new LinearLayout.LayoutParams(0, dp(40), 1f));
        tabViews.get(0).performClick();

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(backgroundColor);
        root.addView(tabs, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(40)));
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    private static TextView tab(Context context, String text) {
        TextView tab = new TextView(context);
        tab.setText(text);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        return tab;
    }

    private static List<String> emojiOf(int[] group) {
        List<String> emoji = new ArrayList<>();
        for (int codePoint = group[0]; codePoint <= group[1]; codePoint++) {
            emoji.add(new String(Character.toChars(codePoint)));
        }
        return emoji;
    }

    private void checkKeyboard() {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int height = rootView.getRootView().getHeight();
        boolean open = height > 0 && height - visible.bottom > height * KEYBOARD_MIN_PART;
        if (open) {
            keyboardHeight = height - visible.bottom;
        }
        if (open == keyboardOpen) {
            return;
        }
        keyboardOpen = open;
        if (keyboardListener != null) {
            if (open) {
                keyboardListener.onKeyboardOpen();
            } else {
                keyboardListener.onKeyboardClose();
            }
        }
    }

    private void setIcon(int icon) {
        if (icon != 0) {
            emojiButton.setImageResource(icon);
        }
    }

    private InputMethodManager inputMethodManager() {
        return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, activity.getResources().getDisplayMetrics());
    }
}
