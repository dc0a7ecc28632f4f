package vp.mocca.app.gui.dialogs;

/**
 * One option of DialogController.showDialogWithMultipleOptions: the label shown in the list and
 * the action run when the user taps it.
 */
public abstract class DialogItem {

    private final String mText;

    public DialogItem(String text) {
        mText = text;
    }

    public String getText() {
        return mText;
    }

    public abstract void executeAction();
}
