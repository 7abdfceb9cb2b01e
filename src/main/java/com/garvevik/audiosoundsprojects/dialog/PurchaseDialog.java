/*
 * Shows an alert with a lifetime purchase on the positive button and a subscription on the neutral
 * button. Its message and buttons follow the BillingProvider: with none set it asks the user to
 * wait and disables both buttons; with one set it offers the purchases; and when any premium state
 * is owned it hides both buttons and says premium is owned. refreshUi runs both when the dialog is
 * shown and when a provider is set, so either may happen first.
 */
package com.garvevik.audiosoundsprojects.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.android.billingclient.api.BillingClient;
import com.garvevik.audiosoundsprojects.R;
import com.garvevik.audiosoundsprojects.billing.BillingProvider;
import com.garvevik.audiosoundsprojects.premium.PremiumManager;

/**
 * Offers the lifetime purchase and the subscription once billing is ready, and says so when
 * premium is already owned.
 */
public class PurchaseDialog extends DialogFragment {

    private BillingProvider billingProvider;

    /**
     * May be called before the dialog is shown; refreshUi then returns early and the show listener
     * fills the dialog in later.
     */
    public void setBillingProvider(BillingProvider billingProvider) {
        this.billingProvider = billingProvider;
        refreshUi();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = new AlertDialog.Builder(requireActivity(), R.style.DialogTheme)
                .setTitle(R.string.purchaseDialogTitle)
                .setMessage(R.string.purchaseWaitMessage)
                .setPositiveButton(R.string.lifetimeLabel, (d, which) -> purchase(PremiumManager.lifetimeSku, BillingClient.SkuType.INAPP))
                .setNeutralButton(R.string.subscriptionLabel, (d, which) -> purchase(PremiumManager.subscriptionSku, BillingClient.SkuType.SUBS))
                .create();
        // The buttons exist only once the dialog is shown, so the first refresh waits for the
        // show.
        dialog.setOnShowListener(d -> refreshUi());
        return dialog;
    }

    private void purchase(String sku, String skuType) {
        // A press made before a provider is set does nothing; in that state refreshUi also keeps
        // the buttons disabled.
        if (billingProvider != null) {
            billingProvider.getPurchaseHelper().initiatePurchaseFlow(sku, skuType);
        }
    }

    public void refreshUi() {
        AlertDialog dialog = (AlertDialog) getDialog();
        // Returns while the dialog is not shown, when its buttons are not yet set up.
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        boolean ready = billingProvider != null;
        // Any one of lifetime, active subscription or trial subscription counts as premium.
        boolean premium = ready && (billingProvider.hasLifetimePurchase() || billingProvider.hasActiveSubscription()
                || billingProvider.hasTrialSubscription());
        // Premium gives the owned message; a provider without premium gives the offer; no provider
        // gives the wait message.
        dialog.setMessage(getString(premium ? R.string.purchaseOwnedMessage
                : ready ? R.string.purchaseOfferMessage : R.string.purchaseWaitMessage));
        for (int button : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL}) {
            // premium hides the buttons and ready enables them, so with a provider and no premium
            // both are visible and enabled.
            dialog.getButton(button).setVisibility(premium ? View.GONE : View.VISIBLE);
            dialog.getButton(button).setEnabled(ready);
        }
    }
}
