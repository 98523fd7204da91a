package com.ixvimex.Rainbow.More.Sync;

import com.ixvimex.Rainbow.dialogs.SubscriptionDialog;

/**
 * This class passes whichever option the user selected from the SubscriptionDialog back
 * to the activity.
 */
class PickerResultCallback
        implements SubscriptionDialog.SubscriptionOptionListener {

    /**
     * The constructor just store the reference of the calling object.
     *
     * @param listener    OpenPickerClickListener
     */
    PickerResultCallback(OpenPickerClickListener listener) {
        this.listener = listener;
    }

    /**
     * This method relays the selection coming from the SubscriptionDialog as a parameter back to
     * the activity.
     *
     * @param option    an int representing the option selected.
     */
    @Override
    public void onOptionSelected(int option) {
        // The activity is reached through the listener's fragment. The option number is passed on
        // unchanged, so its meaning is whatever purchaseSubscription expects.
        listener.fragment.rootActivity.purchaseSubscription(option);
    }

    /* Member variables */
    final OpenPickerClickListener listener;
}
