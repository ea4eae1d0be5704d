package dialogs;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * Builds a yes/no AlertDialog in one chain: title, message, the two button texts and the action
 * each button runs, then show().
 */
public class ConfirmDialogBuilder {

    private final Context context;
    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    /**
     * Either action may stay null; its button then only closes the dialog.
     */
    private Runnable positiveAction;
    private Runnable negativeAction;

    public ConfirmDialogBuilder(Context context) {
        this.context = context;
    }

    public ConfirmDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ConfirmDialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * Text of the confirming button.
     */
    public ConfirmDialogBuilder setPositiveButton(String text) {
        this.positiveText = text;
        return this;
    }

    /**
     * Text of the cancelling button.
     */
    public ConfirmDialogBuilder setNegativeButton(String text) {
        this.negativeText = text;
        return this;
    }

    /**
     * Runs after the confirming button has closed the dialog.
     */
    public ConfirmDialogBuilder onPositiveClick(Runnable action) {
        this.positiveAction = action;
        return this;
    }

    /**
     * Runs after the cancelling button has closed the dialog.
     */
    public ConfirmDialogBuilder onNegativeClick(Runnable action) {
        this.negativeAction = action;
        return this;
    }

    /**
     * Builds the dialog and shows it.
     */
    public void show() {
        // Texts that were never set are passed on as null.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, (d, which) -> {
                    // The fields are read at click time, not at show(). Setting an action on this
                    // builder after show() still changes what the button runs.
                    if (positiveAction != null) {
                        positiveAction.run();
                    }
                })
                .setNegativeButton(negativeText, (d, which) -> {
                    if (negativeAction != null) {
                        negativeAction.run();
                    }
                })
                .create();
        dialog.show();
    }
}
