package com.callenor.mushroombounce.handlers;

import com.badlogic.gdx.utils.Array;
import com.callenor.mushroombounce.a.d;

public interface GameRequestHandler {
	public void processPurchase(d purchase);// purchase response

	public void processConsume(d purchase);// purchase response

	/**
	 * Raw Array: its element type is unchecked, so sender and receiver must agree on it.
	 */
	public void processInventory(Array purchaseSkuInventory);// inventory response

	public void vNotePremiumPurchase();// user had premium

	public void vNoteZeroInventory();// called when no inventory exists
	
}
