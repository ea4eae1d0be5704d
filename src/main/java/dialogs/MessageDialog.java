package dialogs;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * A plain message dialog with a title and a message and no buttons; the caller shows it and
 * dismisses it (setTitle, setMessage, show and dismiss are AlertDialog's).
 */
public class MessageDialog extends AlertDialog {

    /**
     * It starts with no title, no message and no buttons until the caller sets them.
     */
    public MessageDialog(Context context) {
        super(context);
    }
}
