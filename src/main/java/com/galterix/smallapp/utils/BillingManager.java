/*
 * Wraps a Play Billing client for a single in-app product. initialize must run first: it builds
 * the client with this object as the purchase listener and starts the connection. Until that
 * connection is ready, triggerPurchase answers notReady. A purchase request queries the product
 * details and then launches the store's flow. The result comes back asynchronously to
 * onPurchasesUpdated, which writes the premium flag through PreferenceManager, acknowledges new
 * purchases and reports to the most recently supplied CustomPurchaseListener.
 */
package com.galterix.smallapp.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.Collections;
import java.util.List;

/**
 * Sells the one-time premium product through Play Billing. Premium is saved only for a purchase
 * that the store reports as purchased or already owned.
 */
public class BillingManager implements PurchasesUpdatedListener {

    /**
     * Must match the product id set up in the store; an unknown id makes the details query return
     * an empty list, which triggerPurchase reports as an error.
     */
    public static final String PREMIUM_PRODUCT_ID = "premium";

    private final Context context;
    private final PreferenceManager preferenceManager;
    /**
     * Replaced on every triggerPurchase, so purchase updates go to whichever caller asked last; it
     * may be null, and every use checks for that.
     */
    private CustomPurchaseListener purchaseListener;
    /**
     * Null until initialize runs; triggerPurchase checks it before any use.
     */
    private BillingClient billingClient;

    public BillingManager(Context context, CustomPurchaseListener purchaseListener, PreferenceManager preferenceManager) {
        this.context = context;
        this.purchaseListener = purchaseListener;
        this.preferenceManager = preferenceManager;
    }

    public void initialize() {
        // The builder requires pending purchases to be enabled. A pending purchase later reaches
        // onPurchasesUpdated with a state other than PURCHASED and is skipped there.
        billingClient = BillingClient.newBuilder(context)
                .setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
        // The connection result is only logged; readiness is read later through isReady instead of
        // being stored. No reconnect is attempted here, so after a disconnect triggerPurchase
        // answers notReady.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d("Billing", "Setup finished: " + billingResult.getResponseCode());
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d("Billing", "Service disconnected");
            }
        });
    }

    public void triggerPurchase(final Activity activity, final CustomPurchaseListener listener) {
        // Set before the ready check, so the listener stays current even when this call returns
        // early.
        this.purchaseListener = listener;
        if (billingClient == null || !billingClient.isReady()) {
            listener.notReady();
            return;
        }
        // Reads only the locally saved flag. A user who bought before but lost the preferences
        // goes on to the store, whose answer is ITEM_ALREADY_OWNED in onPurchasesUpdated.
        if (preferenceManager.isPremium()) {
            listener.alreadyPurchased();
            return;
        }
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(Collections.singletonList(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(PREMIUM_PRODUCT_ID)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()))
                .build();
        billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetails) {
                // A failed query and an empty result both go to onPurchaseError with the query's
                // response code, and no flow is launched.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || productDetails.isEmpty()) {
                    listener.onPurchaseError(billingResult.getResponseCode());
                    return;
                }
                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(Collections.singletonList(
                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                        .setProductDetails(productDetails.get(0))
                                        .build()))
                        .build();
                // The outcome of the purchase arrives later in onPurchasesUpdated, not here.
                billingClient.launchBillingFlow(activity, flowParams);
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        // Only PURCHASED entries count. A pending purchase leaves premium unset until a later
        // update reports it as purchased. With two purchased entries in one update, onPurchased
        // fires twice.
        if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    preferenceManager.setPremium(true);
                    // The store refunds purchases that are not acknowledged within a few days, so
                    // each new purchase is acknowledged here.
                    acknowledge(purchase);
                    if (purchaseListener != null) {
                        purchaseListener.onPurchased();
                    }
                }
            }
        } else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // Nothing is acknowledged on this branch because it works from the response code alone
            // and does not read the purchases list.
            preferenceManager.setPremium(true);
            if (purchaseListener != null) {
                purchaseListener.alreadyPurchased();
            }
        } else if (purchaseListener != null) {
            if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                purchaseListener.onPurchaseUserCancelled();
            } else {
                purchaseListener.onPurchaseError(responseCode);
            }
        }
    }

    private void acknowledge(Purchase purchase) {
        // Already acknowledged purchases are skipped, so a repeated update for the same purchase
        // is not acknowledged twice; the result is only logged, and premium was saved beforehand
        // either way.
        if (purchase.isAcknowledged()) {
            return;
        }
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                Log.d("Billing", "Acknowledged: " + billingResult.getResponseCode());
            }
        });
    }

    /**
     * notReady, and alreadyPurchased when the saved flag is set, are called synchronously inside
     * triggerPurchase; every other call arrives later from the billing client's callbacks.
     */
    public interface CustomPurchaseListener {
        void onPurchased();

        void onPurchaseError(int errorCode);

        void onPurchaseUserCancelled();

        void alreadyPurchased();

        void notReady();
    }
}
