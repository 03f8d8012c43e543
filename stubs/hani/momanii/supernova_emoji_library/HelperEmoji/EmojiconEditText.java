// Stand-in for SuperNova-Emoji's EmojiconEditText (hani.momanii.supernova_emoji_library), which no
// registry here serves: an EditText that takes emoji from EmojIconActions' panel.
package hani.momanii.supernova_emoji_library.HelperEmoji;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class EmojiconEditText extends AppCompatEditText {

    public EmojiconEditText(Context context) {
        super(context);
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiconEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The stand-in has no emoji pictures of its own: the system font draws emoji either way.
     */
    public void setUseSystemDefault(boolean useSystemDefault) {
    }

    /**
     * Puts the emoji in place of the selection, or at the cursor.
     */
    public void insertEmoji(String emoji) {
        int start = Math.max(0, Math.min(getSelectionStart(), getSelectionEnd()));
        int end = Math.max(0, Math.max(getSelectionStart(), getSelectionEnd()));
        if (getText() != null) {
            getText().replace(start, end, emoji);
        }
    }
}
