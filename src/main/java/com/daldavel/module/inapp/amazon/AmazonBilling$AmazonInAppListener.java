/*
 * Receives the Amazon In-App Purchasing SDK callbacks for an enclosing AmazonBilling and turns
 * each response into local state. Product data is mapped into an ItemList array, ordered like the
 * static AmazonBilling.pids, and returned through billing.resultPostInApp. Purchase and
 * purchase-update responses are written to a BillingDatabase, keyed by a hash of the receipt id or
 * the request id. Fulfillment is reported to the SDK for written receipts, and
 * billing.processPurchasedData is then triggered. The listener reads static AmazonBilling fields
 * (pids, pid, quantity, uid, additionalInfo, activity, isPause) and writes isCBSuccess and
 * useRestoring. It caches UserID and Marketplace across callbacks, so whichever response arrived
 * last decides the identity used in later database rows.
 */
package com.daldavel.module.inapp.amazon;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;
import com.daldavel.module.inapp.DefaultBilling;
import com.daldavel.module.inapp.InAppCallback$ItemList;

import java.util.Iterator;
import java.util.Map;

/**
 * Keeps a reference to its AmazonBilling so results can be passed back. It also caches the user
 * identity from whichever response last set it.
 */
class AmazonBilling$AmazonInAppListener
    implements PurchasingListener
{

    /**
     * Set on successful user-data, purchase and purchase-update responses, and cleared to null
     * when a user-data request fails. It is passed to every database write.
     */
    public String Marketplace;
    /**
     * Same life cycle as Marketplace. Failed or invalid-SKU purchases write whatever value is
     * cached, which stays null if no successful response has set it yet.
     */
    public String UserID;
    /**
     * Target for resultPostInApp and processPurchasedData.
     */
    final AmazonBilling billing;

    /**
     * Builds one ItemList entry per requested id. Requested ids are read from AmazonBilling.pids,
     * not from the response.
     */
    public void onProductDataResponse(ProductDataResponse productdataresponse)
    {
        AmazonBilling.LogI((new StringBuilder("onProductDataResponse: requestId (")).append(productdataresponse.getRequestId()).append(") userIdRequestStatus: ").append(productdataresponse.getRequestStatus()).append(")").toString());
        ProductDataResponse.RequestStatus requeststatus = productdataresponse.getRequestStatus();
        // With no requested ids the method returns before the status is examined, so billing gets
        // no callback.
        if(AmazonBilling.pids == null || AmazonBilling.pids == null || AmazonBilling.pids.length == 0)
            return;
        switch(requeststatus)
        {
        case SUCCESSFUL:
            AmazonBilling.LogI("onProductDataResponse: successful.  The item data map in this response includes the valid SKUs");
            AmazonBilling.LogI((new StringBuilder("onProductDataResponse: ")).append(productdataresponse.getUnavailableSkus().size()).append(" unavailable skus").toString());
            AmazonBilling.LogI((new StringBuilder("onProductDataResponse response.getProductData() : ")).append(String.valueOf(productdataresponse.getProductData())).toString());
            AmazonBilling.LogI((new StringBuilder("onProductDataResponse response.getUnavailableSkus() : ")).append(String.valueOf(productdataresponse.getUnavailableSkus())).toString());
            try
            {
                Map productData = productdataresponse.getProductData();
                // An empty product map also produces no callback to billing.
                if(!productData.isEmpty())
                {
                    // SKUs missing from the response are reported with empty details
                    InAppCallback$ItemList itemList[] = new InAppCallback$ItemList[AmazonBilling.pids.length];
                    // The index follows pids. For example, pids {"a","b"} with only "a" in the map
                    // gives itemList[0] filled from the Product and itemList[1] with productID
                    // "b".
                    int i = 0;
                    while(i < AmazonBilling.pids.length) 
                    {
                        if(productData.containsKey(AmazonBilling.pids[i]))
                        {
                            itemList[i] = new InAppCallback$ItemList();
                            itemList[i].productID = ((Product)productData.get(AmazonBilling.pids[i])).getSku();
                            // The store's price string is passed through unchanged as the
                            // formatted price.
                            itemList[i].formattedString = ((Product)productData.get(AmazonBilling.pids[i])).getPrice();
                            itemList[i].localizedTitle = ((Product)productData.get(AmazonBilling.pids[i])).getTitle();
                            itemList[i].localizedDescription = ((Product)productData.get(AmazonBilling.pids[i])).getDescription();
                        } else
                        {
                            itemList[i] = new InAppCallback$ItemList();
                            itemList[i].productID = AmazonBilling.pids[i];
                            itemList[i].formattedString = "";
                            itemList[i].localizedTitle = "";
                            itemList[i].localizedDescription = "";
                        }
                        i++;
                    }
                    // Every slot is filled at this point, so the array length always equals
                    // pids.length.
                    billing.resultPostInApp(1, "", 0, "", "", itemList);
                }
            }
            catch(Exception exception)
            {
                // Errors are only printed; billing receives no result.
                exception.printStackTrace();
            }
            break;

        // These statuses are only logged; no callback reaches billing.
        case FAILED:
        case NOT_SUPPORTED:
            AmazonBilling.LogI((new StringBuilder("onProductDataResponse: failed, status code is ")).append(requeststatus).append(", should retry request").toString());
            break;

        default:
            break;
        }
    }

    /**
     * Records one row for this purchase, with a status string chosen by the request status. The
     * finally block then hands control back to billing.
     */
    public void onPurchaseResponse(PurchaseResponse purchaseresponse)
    {
        String requestId = purchaseresponse.getRequestId().toString();
        String userId = purchaseresponse.getUserData().getUserId();
        com.amazon.device.iap.model.PurchaseResponse.RequestStatus requeststatus = purchaseresponse.getRequestStatus();
        AmazonBilling.LogI((new StringBuilder("onPurchaseResponse: requestId (")).append(requestId).append(") userId (").append(userId).append(") purchaseRequestStatus (").append(requeststatus).append(")").toString());
        Receipt receipt = purchaseresponse.getReceipt();
        BillingDatabase billingdatabase = new BillingDatabase(AmazonBilling.activity.getApplicationContext());
        try
        {
            // The row key is the receipt id's hash when a receipt exists, otherwise the request
            // id's hash.
            String purchaseHash;
            if(receipt == null)
                purchaseHash = DefaultBilling.makeHash(requestId);
            else
                purchaseHash = DefaultBilling.makeHash(receipt.getReceiptId());
            switch(requeststatus)
            {
            case SUCCESSFUL:
                AmazonBilling.LogI("onPurchaseResponse - onPurchaseResponse status : SUCCESSFUL");
                // Identity is refreshed from this response before the row is written.
                UserID = purchaseresponse.getUserData().getUserId();
                Marketplace = purchaseresponse.getUserData().getMarketplace();
                AmazonBilling.LogI((new StringBuilder("onPurchaseResponse: receipt json:")).append(String.valueOf(receipt.toJSON())).toString());
                // Written with status "2". Quantity, uid and additionalInfo come from
                // AmazonBilling's static fields.
                billingdatabase.updatePurchase(purchaseHash, UserID, receipt.getReceiptId(), receipt.getSku(), String.valueOf(2), null, purchaseresponse.getRequestId().toString(), String.valueOf(AmazonBilling.quantity), AmazonBilling.uid, AmazonBilling.additionalInfo, Marketplace);
                // Fulfillment is reported only after the row has been written.
                PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
                break;

            case FAILED:
            case NOT_SUPPORTED:
                AmazonBilling.LogI("onPurchaseResponse: failed so remove purchase request from local storage");
                // Without a receipt, the receipt id is empty and AmazonBilling.pid stands as the
                // SKU. Status "3" is written with the cached, not refreshed, identity.
                if(receipt == null)
                    billingdatabase.updatePurchase(purchaseHash, UserID, "", AmazonBilling.pid, String.valueOf(3), null, purchaseresponse.getRequestId().toString(), String.valueOf(AmazonBilling.quantity), AmazonBilling.uid, AmazonBilling.additionalInfo, Marketplace);
                else
                    billingdatabase.updatePurchase(purchaseHash, UserID, receipt.getReceiptId(), receipt.getSku(), String.valueOf(3), null, purchaseresponse.getRequestId().toString(), String.valueOf(AmazonBilling.quantity), AmazonBilling.uid, AmazonBilling.additionalInfo, Marketplace);
                break;

            // Writes exactly the same status "3" rows as the failure case.
            case INVALID_SKU:
                AmazonBilling.LogI("onPurchaseResponse: invalid SKU!.");
                if(receipt == null)
                    billingdatabase.updatePurchase(purchaseHash, UserID, "", AmazonBilling.pid, String.valueOf(3), null, purchaseresponse.getRequestId().toString(), String.valueOf(AmazonBilling.quantity), AmazonBilling.uid, AmazonBilling.additionalInfo, Marketplace);
                else
                    billingdatabase.updatePurchase(purchaseHash, UserID, receipt.getReceiptId(), receipt.getSku(), String.valueOf(3), null, purchaseresponse.getRequestId().toString(), String.valueOf(AmazonBilling.quantity), AmazonBilling.uid, AmazonBilling.additionalInfo, Marketplace);
                break;

            // Writes status "5" with a refreshed identity. Fulfillment is reported only when a
            // receipt is present.
            case ALREADY_PURCHASED:
                AmazonBilling.LogI("onPurchaseResponse: already purchased.");
                UserID = purchaseresponse.getUserData().getUserId();
                Marketplace = purchaseresponse.getUserData().getMarketplace();
                if(receipt == null)
                {
                    billingdatabase.updatePurchase(purchaseHash, UserID, "", AmazonBilling.pid, String.valueOf(5), null, purchaseresponse.getRequestId().toString(), String.valueOf(AmazonBilling.quantity), AmazonBilling.uid, AmazonBilling.additionalInfo, Marketplace);
                    break;
                }
                billingdatabase.updatePurchase(purchaseHash, UserID, receipt.getReceiptId(), receipt.getSku(), String.valueOf(5), null, purchaseresponse.getRequestId().toString(), String.valueOf(AmazonBilling.quantity), AmazonBilling.uid, AmazonBilling.additionalInfo, Marketplace);
                PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
                break;

            default:
                break;
            }
        }
        catch(Exception exception)
        {
            // The return still runs the finally block below.
            exception.printStackTrace();
            return;
        }
        finally
        {
            // Runs on every path, including after an exception. It closes the database, marks the
            // callback done, and processes stored purchases unless billing is paused.
            billingdatabase.close();
            AmazonBilling.isCBSuccess = true;
            if(!AmazonBilling.isPause)
                billing.processPurchasedData();
        }
    }

    /**
     * Handles a restore page. Each receipt is written with status "5", quantity "1" and an empty
     * additionalInfo, using the request id of this page.
     */
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse purchaseupdatesresponse)
    {
        AmazonBilling.LogI((new StringBuilder("onPurchaseUpdatesResponse: requestId (")).append(purchaseupdatesresponse.getRequestId()).append(") purchaseUpdatesResponseStatus (").append(purchaseupdatesresponse.getRequestStatus()).append(") userId (").append(purchaseupdatesresponse.getUserData().getUserId()).append(")").toString());
        com.amazon.device.iap.model.PurchaseUpdatesResponse.RequestStatus requeststatus = purchaseupdatesresponse.getRequestStatus();
        BillingDatabase billingdatabase = new BillingDatabase(AmazonBilling.activity.getApplicationContext());
        try
        {
            switch(requeststatus)
            {
            case SUCCESSFUL:
                AmazonBilling.LogI("onPurchaseUpdatesResponse - onPurchaseUpdatesResponse status : SUCCESSFUL");
                UserID = purchaseupdatesresponse.getUserData().getUserId();
                Marketplace = purchaseupdatesresponse.getUserData().getMarketplace();
                // With receipts present, useRestoring is cleared only when the SDK reports no
                // further pages. Otherwise the next page is requested with reset false, and this
                // method runs again for it.
                if(purchaseupdatesresponse.getReceipts() != null && purchaseupdatesresponse.getReceipts().size() > 0)
                {
                    Receipt receipt;
                    // The loop's update step reports fulfillment for each receipt right after its
                    // row is written in the body.
                    for(Iterator iterator = purchaseupdatesresponse.getReceipts().iterator(); iterator.hasNext(); PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED))
                    {
                        receipt = (Receipt)iterator.next();
                        AmazonBilling.LogI((new StringBuilder("onPurchaseUpdatesResponse - currentReceipt = ")).append(receipt.getSku()).toString());
                        // Keyed by the receipt id's hash, so one receipt always maps to the same
                        // key across pages and restores.
                        billingdatabase.updatePurchase(DefaultBilling.makeHash(receipt.getReceiptId()), UserID, receipt.getReceiptId(), receipt.getSku(), String.valueOf(5), null, purchaseupdatesresponse.getRequestId().toString(), "1", AmazonBilling.uid, "", Marketplace);
                    }

                    // keep requesting pages until all receipts have been delivered
                    if(!purchaseupdatesresponse.hasMore())
                        AmazonBilling.useRestoring = false;
                    else
                        PurchasingService.getPurchaseUpdates(false);
                } else
                {
                    AmazonBilling.LogI("onPurchaseUpdatesResponse - receipts nothing");
                    // With no receipts, a single placeholder row is keyed by the request id's
                    // hash, with empty receipt id and SKU and "Orders Nothing" as its info.
                    // Restoring then ends.
                    billingdatabase.updatePurchase(DefaultBilling.makeHash(purchaseupdatesresponse.getRequestId().toString()), UserID, "", "", String.valueOf(5), null, purchaseupdatesresponse.getRequestId().toString(), "1", AmazonBilling.uid, "Orders Nothing", Marketplace);
                    AmazonBilling.useRestoring = false;
                }
                break;

            case FAILED:
            case NOT_SUPPORTED:
                AmazonBilling.LogI((new StringBuilder("onPurchaseUpdatesResponse: failed, status code is ")).append(requeststatus).append(", should retry request").toString());
                // Despite the retry wording in the log, nothing is retried here. The same
                // placeholder row as the empty case is written, and restoring ends.
                billingdatabase.updatePurchase(DefaultBilling.makeHash(purchaseupdatesresponse.getRequestId().toString()), UserID, "", "", String.valueOf(5), null, purchaseupdatesresponse.getRequestId().toString(), "1", AmazonBilling.uid, "Orders Nothing", Marketplace);
                AmazonBilling.useRestoring = false;
                break;

            default:
                break;
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            return;
        }
        finally
        {
            // Unlike onPurchaseResponse, stored purchases are processed here regardless of
            // AmazonBilling.isPause.
            billingdatabase.close();
            billing.processPurchasedData();
        }
    }

    /**
     * Only updates the cached identity; nothing is written to the database.
     */
    public void onUserDataResponse(UserDataResponse userdataresponse)
    {
        AmazonBilling.LogI((new StringBuilder("onUserDataResponse: requestId (")).append(userdataresponse.getRequestId()).append(") userIdRequestStatus: ").append(userdataresponse.getRequestStatus()).append(")").toString());
        UserDataResponse.RequestStatus requeststatus = userdataresponse.getRequestStatus();
        switch(requeststatus)
        {
        case SUCCESSFUL:
            AmazonBilling.LogI((new StringBuilder("onUserDataResponse: get user id (")).append(userdataresponse.getUserData().getUserId()).append(", marketplace (").append(userdataresponse.getUserData().getMarketplace()).append(") ").toString());
            UserID = userdataresponse.getUserData().getUserId();
            Marketplace = userdataresponse.getUserData().getMarketplace();
            break;

        case FAILED:
        case NOT_SUPPORTED:
            AmazonBilling.LogI((new StringBuilder("onUserDataResponse failed, status code is ")).append(requeststatus).toString());
            // Cleared so later writes carry null until another response sets the fields.
            UserID = null;
            Marketplace = null;
            break;

        default:
            break;
        }
    }

    /**
     * The identity starts as null until a response supplies it.
     */
    AmazonBilling$AmazonInAppListener(AmazonBilling billing)
    {
        this.billing = billing;
        UserID = null;
        Marketplace = null;
    }
}
