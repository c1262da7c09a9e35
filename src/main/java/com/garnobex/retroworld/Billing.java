/*
 * Connects to the Play Store in-app billing service and applies purchases to the game. The
 * constructor binds the service, and once it connects, owned "inapp" items are fetched and each is
 * passed to itemPurchasedForGame. buyItem opens the store's purchase screen through the Main
 * activity. inAppBillingService is null until the connection arrives and again after a disconnect,
 * and isSupported follows that state.
 */
package com.garnobex.retroworld;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

public class Billing
{
    public Context context;
    public Game game;
    public IInAppBillingService inAppBillingService;
    public boolean isPurchasingNow;
    public boolean isSupported;
    
    public Billing(Game game)
    {
        this.serviceConnection = new ServiceConnection() {

            @Override
			public void onServiceDisconnected(final ComponentName name) {
                Billing.this.inAppBillingService = null;
                Billing.this.isSupported = false;
            }

            @Override
			public void onServiceConnected(final ComponentName name, final IBinder service) {
                Billing.this.isSupported = true;
                Billing.this.inAppBillingService = IInAppBillingService.Stub.asInterface(service);
                try {
                    // Uses billing API version 3, and a null continuation token asks for the first
                    // page of owned items.
                    final Bundle purchases = Billing.this.inAppBillingService.getPurchases(3, Billing.this.context.getPackageName(), "inapp", (String)null);
                    final int i = purchases.getInt("RESPONSE_CODE");
                    // Any nonzero response code, or any exception, skips the restore silently, so
                    // the ad state is left as it was.
                    if (i == 0) {
                        Billing.this.restoreGameItems(purchases.getStringArrayList("INAPP_PURCHASE_ITEM_LIST"));
                    }
                }
                catch (Exception ex) {}
            }
        };
        this.game = game;
        this.context = game.context;
        this.isSupported = false;
        final Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        // Flag 1 is Context.BIND_AUTO_CREATE, which starts the service if it is not running.
        this.context.bindService(intent, this.serviceConnection, 1);
        this.isPurchasingNow = false;
    }
    
    public void destroy() {
        if (this.serviceConnection != null) {
            this.context.unbindService(this.serviceConnection);
        }
    }
    
    public void buyItem(final String s) {
        try {
            // Before the service connects this call throws, and the catch below drops the request
            // with isPurchasingNow unchanged.
            final PendingIntent pendingIntent = (PendingIntent)this.inAppBillingService.getBuyIntent(3, this.context.getPackageName(), s, "inapp", "").getParcelable("BUY_INTENT");
            ((Main)this.context).startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(), (int)0, (int)0, (int)0);
            this.isPurchasingNow = true;
        }
        catch (Exception ex) {}
    }
    
    private void restoreGameItems(final ArrayList<String> list) {
        for (int i = 0; i < list.size(); ++i) {
            this.itemPurchasedForGame(list.get(i));
        }
    }
    
    public void itemPurchasedForGame(final String s) {
        // Only the remove_ads product has an effect, and applying it again during a restore leaves
        // the same state.
        if (s.equals("remove_ads")) {
            this.game.ads.adsEnabled = false;
            GDPR.dismissDialogFromBilling(this.game);
        }
    }
    
    public ServiceConnection serviceConnection;
}
