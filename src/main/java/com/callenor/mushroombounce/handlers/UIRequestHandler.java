/*
 * Declares the calls game code can make to its host: starting purchase, consume and inventory
 * requests, opening websites, toggling ads, and reading sound, premium and billing status.
 */
package com.callenor.mushroombounce.handlers;

import com.badlogic.gdx.utils.Array;
import com.callenor.mushroombounce.O;

public interface UIRequestHandler {
	public void launchPurchaseRequest(String productID, int code, String URL);
	public void launchConsumeRequest(String productID);
	public void launchInventoryRequest(Array<String> productIDs);

	public void showWebsite(int websiteID);

	public void showAds(boolean yes);

	public void vRequestOUYAPurchase();

	public boolean bIsSoundEnabled();

	public boolean bIsPremium();

	public boolean bGoogleIapIsWorking();

	public void setUsername(String userName);

	public O getMogaData();
	
	public void setAdMode(int mode);
}
