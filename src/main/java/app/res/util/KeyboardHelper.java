/*
 * Binds a KeyboardView to one EditText. The constructor loads the pad from the bill_keyboard xml
 * and sends key presses to listener, whose onKey edits the field text around the cursor.
 * setOnEnsureListener can be called at any time before the done key is pressed, and showKeyboard
 * only makes the pad visible.
 */
package app.res.util;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import yud.aksf.fhzhaoz.R;

/**
 * The number pad of the bill entry screen: digit and point keys write into the amount field,
 * 删除 removes the character before the cursor, 清零 empties the field and 确定 fires onEnsure.
 */
public class KeyboardHelper {

    public interface OnEnsureListener {
        void onEnsure();
    }

    private final KeyboardView keyboardView;
    private final EditText editText;
    private OnEnsureListener onEnsureListener;

    public KeyboardHelper(KeyboardView keyboardView, EditText editText) {
        this.keyboardView = keyboardView;
        this.editText = editText;
        // the pad replaces the system keyboard for this field
        editText.setInputType(InputType.TYPE_NULL);
        keyboardView.setKeyboard(new Keyboard(editText.getContext(), R.xml.bill_keyboard));
        keyboardView.setEnabled(true);
        // Key preview popups are turned off, so a press shows no magnified key.
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(listener);
    }

    public void setOnEnsureListener(OnEnsureListener onEnsureListener) {
        this.onEnsureListener = onEnsureListener;
    }

    public void showKeyboard() {
        keyboardView.setVisibility(View.VISIBLE);
    }

    private final KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            Editable text = editText.getText();
            // getSelectionStart gives -1 when the field has no cursor, so it is clamped to 0 and
            // typing then starts at the front.
            int start = Math.max(editText.getSelectionStart(), 0);
            if (primaryCode == Keyboard.KEYCODE_DELETE) {
                // Delete at position 0 has nothing before it and does nothing.
                if (start > 0) {
                    text.delete(start - 1, start);
                }
            } else if (primaryCode == Keyboard.KEYCODE_CANCEL) {
                text.clear();
            } else if (primaryCode == Keyboard.KEYCODE_DONE) {
                // Done with no listener set is ignored.
                if (onEnsureListener != null) {
                    onEnsureListener.onEnsure();
                }
            } else if (primaryCode == '.' && text.toString().contains(".")) {
                // a second point is ignored, so the amount stays a number
            } else if (primaryCode == '.' && text.length() == 0) {
                // An empty field plus "." becomes "0.", never a bare point.
                text.insert(0, "0.");
            } else {
                // Any other code is cast to a char and inserted at the cursor, e.g. 53 gives "5".
                // Apart from the four codes handled above, the pad xml must use only printable
                // codes.
                text.insert(start, Character.toString((char) primaryCode));
            }
        }

        // The remaining callbacks are required by the interface and do nothing here.
        @Override
        public void onPress(int primaryCode) {
        }

        @Override
        public void onRelease(int primaryCode) {
        }

        @Override
        public void onText(CharSequence text) {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void swipeUp() {
        }
    };
}
