/*
 * Turns the store inventory into the list of extras offered on the extras screen. Once the query
 * result is back, it hides the loading panel and lets PurchaseManager judge the result. It then
 * works out whether a discount or veteran premium offer applies, and picks the known SKUs the
 * inventory holds. Each one is filtered against what the player already owns, and the survivors go
 * to activity.showExtras as items built by activity.buildExtraItem.
 */
package com.welritia.rythmmaster;

import android.view.View;

import com.welritia.rythmmaster.billing.BillingListener;
import com.welritia.rythmmaster.billing.BillingResult;
import com.welritia.rythmmaster.billing.Inventory;
import com.welritia.rythmmaster.billing.PurchaseManager;
import com.welritia.rythmmaster.utils.AppUtils;
import com.welritia.rythmmaster.utils.ExtraItem;

import java.util.ArrayList;
import java.util.List;

class ExtrasPurchasesListener implements BillingListener{
	
	final private ExtrasActivity activity;
	
	ExtrasPurchasesListener(ExtrasActivity activity){
		this.activity = activity;
	}

	@Override
	public void onInventoryQueried(BillingResult result, Inventory inventory) {
		// Runs before the result check, so the spinner disappears even when the query failed and
		// no list is shown.
		activity.loadingPanel.setVisibility( View.GONE );

		// Only a result accepted by PurchaseManager lists offers; otherwise showExtras is
		// never called.
		if (PurchaseManager.onInventoryQueried( activity, activity.purchaseManager, result, inventory )) {
			List<ExtraItem> purchaseItemListArray = new ArrayList<ExtraItem>();
			// The discount offer needs ads stopped by an in-app purchase and no premium owned. The
			// veteran offer then overrides it, so at most one of the two flags ends up true.
			boolean hasDiscount = false;
			boolean hasVeteran = false;
			if (AppUtils.isAdsStoppedByInApp( activity ))
				hasDiscount = !PurchaseManager.hasAnyPremium(activity);
			// l'offre veteran remplace l'offre discount
			if (AppUtils.isVeteranPlayer( activity ) && !PurchaseManager.hasAnyPremium(activity)) {
				hasVeteran = true;
				hasDiscount = false;
			}

			// The known SKUs are copied in this fixed order whatever order the inventory returns
			// them in, so the screen lists them in this order. Each appears at most once, and any
			// SKU the inventory lacks is simply skipped.
			List<String> skuList = inventory.getAllSkus();
			if( skuList != null )
			{
				List<String> skuListToKeep = new ArrayList<String>();
				
				int index = skuList.indexOf( "com.welritia.rythmmaster.stop.ads" );				
				if( index != -1 ) try{ skuListToKeep.add( skuList.get( index ) ); } catch( Exception ex ) {}
				
				index = skuList.indexOf( "com.welritia.rythmmaster.dictee.nbr.repetition.illimite" );				
				if( index != -1 ) try{ skuListToKeep.add( skuList.get( index ) ); } catch( Exception ex ) {}
				
				index = skuList.indexOf( "com.welritia.rythmmaster.mode.custom" );				
				if( index != -1 ) try{ skuListToKeep.add( skuList.get( index ) ); } catch( Exception ex ) {}
				
				index = skuList.indexOf( "com.welritia.rythmmaster.pack1.lessons" );				
				if( index != -1 ) try{ skuListToKeep.add( skuList.get( index ) ); } catch( Exception ex ) {}
				
				index = skuList.indexOf( "com.welritia.rythmmaster.pack1.levels.lessons" );				
				if( index != -1 ) try{ skuListToKeep.add( skuList.get( index ) ); } catch( Exception ex ) {}
				
				index = skuList.indexOf( "com.welritia.rythmmaster.pack1.premium" );				
				if( index != -1 ) try{ skuListToKeep.add( skuList.get( index ) ); } catch( Exception ex ) {}
				
				index = skuList.indexOf( "com.welritia.rythmmaster.pack1.premium.discount" );
				if( index != -1 ) try{ skuListToKeep.add( skuList.get( index ) ); } catch( Exception ex ) {}
				
				index = skuList.indexOf( "com.welritia.rythmmaster.pack1.premium.veteran" );				
				if( index != -1 ) try{ skuListToKeep.add( skuList.get( index ) ); } catch( Exception ex ) {}
								
				// Example: a veteran player without premium, owning no other pack, gets hasVeteran
				// true and hasDiscount false. Plain premium and discount are skipped, veteran
				// passes, and the final else adds it along with every other kept SKU.
				for( int i = 0; i < skuListToKeep.size(); i++ ) {
					String sku = skuListToKeep.get( i );
					// Only one premium variant is offered: plain premium is hidden whenever a
					// discount or veteran offer applies, and each special variant shows only when
					// its own flag is set.
					if( (hasDiscount || hasVeteran) && sku.equals( "com.welritia.rythmmaster.pack1.premium" ) ) continue;
					if( !hasDiscount && sku.equals( "com.welritia.rythmmaster.pack1.premium.discount" ) ) continue;
					if( !hasVeteran && sku.equals( "com.welritia.rythmmaster.pack1.premium.veteran" ) ) continue;
					// When a premium is owned, both flags were left false above, so discount and
					// veteran were already skipped. Of the premium SKUs only the plain one reaches
					// this add, and no non-premium SKU is added at all.
					if (PurchaseManager.hasAnyPremium(activity) ){
						if( sku.equals( "com.welritia.rythmmaster.pack1.premium" ) ||
								sku.equals( "com.welritia.rythmmaster.pack1.premium.discount" ) ||
								sku.equals( "com.welritia.rythmmaster.pack1.premium.veteran" ) )
							purchaseItemListArray.add(activity.buildExtraItem( sku, inventory));
					}
					else if (PurchaseManager.isPurchased( activity, "com.welritia.rythmmaster.pack1.levels.lessons")) {
						// With the levels-and-lessons pack owned, the lessons pack, unlimited
						// repetitions and stop-ads offers are hidden. The owned pack and the
						// premium offers still pass.
						if (!sku.equals( "com.welritia.rythmmaster.pack1.lessons") 
								&& !sku.equals("com.welritia.rythmmaster.dictee.nbr.repetition.illimite") 
								&& !sku.equals("com.welritia.rythmmaster.stop.ads")) {
							purchaseItemListArray.add(activity.buildExtraItem( sku, inventory));
						}
					}
					else if (PurchaseManager.isPurchased( activity, "com.welritia.rythmmaster.pack1.lessons")) {
						// Owning the lessons pack hides only the stop-ads offer.
						if (!sku.equals("com.welritia.rythmmaster.stop.ads")){
							purchaseItemListArray.add(activity.buildExtraItem( sku, inventory));
						}
					}
					else if (PurchaseManager.isPurchased( activity, "com.welritia.rythmmaster.dictee.nbr.repetition.illimite")) {
						// Owning unlimited repetitions likewise hides only the stop-ads offer.
						if (!sku.equals("com.welritia.rythmmaster.stop.ads")){
							purchaseItemListArray.add(activity.buildExtraItem( sku, inventory));
						}
					}
					else {
						// Nothing relevant owned: every SKU that survived the premium-variant
						// checks is listed.
						purchaseItemListArray.add(activity.buildExtraItem( sku, inventory));
					}
				}
			}
			// Called even when the inventory had no SKU list, in which case an empty list is
			// shown.
			activity.showExtras( purchaseItemListArray );
		}
	}
}
