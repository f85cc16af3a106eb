/*
 * Static helpers copy plain text to the system clipboard, clear it and read it back, each guarded
 * against a null Context or a missing ClipboardManager. The toast variants report success to the
 * user and return nothing. The Silently variants return true only when setPrimaryClip completed.
 * Each method catches any exception, prints its stack trace and falls back to a quiet result:
 * nothing, false or an empty string.
 */
package application.base.common.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

public class CopyUtils {

    /**
     * The private constructor stops instantiation from outside, since the class offers only static
     * methods.
     */
    private CopyUtils() {
    }

    public static void copyText(final Context context, final String content) {
        // This passes a fixed default hint as the toast text.
        copyText(context, content, "复制成功");
    }

    public static void copyText(final Context context, final String content, final String hintText) {
        // Null input returns without a toast, so the caller gets no sign that nothing was copied.
        if (context == null || content == null) {
            return;
        }
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard == null) {
                return;
            }
            ClipData clip = ClipData.newPlainText("text", content);
            clipboard.setPrimaryClip(clip);

            // This line is reached only after setPrimaryClip returns without throwing, so the
            // toast never follows a failed copy.
            Toast.makeText(context, hintText, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean copyTextSilently(final Context context, final String content) {
        if (context == null || content == null) {
            return false;
        }
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard == null) {
                return false;
            }
            ClipData clip = ClipData.newPlainText("text", content);
            clipboard.setPrimaryClip(clip);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void clearClipboard(final Context context) {
        if (context == null) {
            return;
        }
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard == null) {
                return;
            }
            // Clearing replaces the clip with an empty plain-text one instead of removing it.
            // Afterwards hasClipboardText still returns true, while getClipboardText returns an
            // empty string.
            ClipData clip = ClipData.newPlainText("", "");
            clipboard.setPrimaryClip(clip);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean clearClipboardSilently(final Context context) {
        if (context == null) {
            return false;
        }
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard == null) {
                return false;
            }
            ClipData clip = ClipData.newPlainText("", "");
            clipboard.setPrimaryClip(clip);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getClipboardText(final Context context) {
        if (context == null) {
            return "";
        }
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard == null) {
                return "";
            }
            // An empty string stands for each failure case below as well as for an empty clip, so
            // callers cannot tell them apart.
            if (!clipboard.hasPrimaryClip()) {
                return "";
            }
            ClipData clipData = clipboard.getPrimaryClip();
            if (clipData == null) {
                return "";
            }
            if (clipData.getItemCount() == 0) {
                return "";
            }
            // Only the first item is read; any further items in a multi-item clip are ignored.
            ClipData.Item cbItem = clipData.getItemAt(0);
            if (cbItem == null) {
                return "";
            }
            // getText is null for an item holding only a URI or Intent, and that case also yields
            // an empty string.
            CharSequence clipBoardText = cbItem.getText();
            return clipBoardText == null ? "" : clipBoardText.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean hasClipboardText(final Context context) {
        if (context == null) {
            return false;
        }
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard == null) {
                return false;
            }
            // This checks only that some clip exists, not that it holds text, so a URI-only clip
            // also gives true.
            if (!clipboard.hasPrimaryClip()) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
