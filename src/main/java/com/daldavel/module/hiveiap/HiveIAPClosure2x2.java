/*
 * Collects one callback per market from the initialize response. After the last callback it posts
 * the combined outcome to the handler. onMarketListener is synchronized so that concurrent market
 * callbacks update the count and the id list consistently. Every answer is counted, but only ids
 * from successful results are kept. When the count reaches the length of mMarket_list, the posted
 * runnable sets the HiveIAP initialized flag from the successes and assigns HiveIAP.selectedMarket
 * only when exactly one market succeeded.
 */
package com.daldavel.module.hiveiap;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;

class HiveIAPClosure2x2
  implements HiveIAPInterface$OnMarketListener
{
  final HiveIAPClosure2 closure;
  private final HiveIAPNetwork$ResponseMarket responseMarket;
  private final Handler handler;
  private final HiveIAPInterface$OnMarketListener listener;
  ArrayList marketIds;
  int initializedMarketCount;
  
  HiveIAPClosure2x2(HiveIAPClosure2 closure, HiveIAPNetwork$ResponseMarket responseMarket, Handler handler, HiveIAPInterface$OnMarketListener listener) 
  {
    this.closure = closure;
    this.responseMarket = responseMarket;
    this.handler = handler;
    this.listener = listener;
    this.marketIds = new ArrayList();
    this.initializedMarketCount = 0;
  }
  
  public synchronized void onMarketListener(HiveIAPResult result, int... market_ids)
  {
    // Reads market_ids[0] on every call, so each market callback must pass at least one id, even
    // on failure.
    HiveIAP.logger.i("[HiveIAP] onMarketListener: " + result + ", market: " + market_ids[0]);
    this.initializedMarketCount = (this.initializedMarketCount + 1);
    
    if (result.isSuccess()) {
    	this.marketIds.add(market_ids[0]);
    }
    
    // report once every market of the response has answered
    if (this.initializedMarketCount == this.responseMarket.mMarket_list.length)
    {
      this.handler.post(new Runnable()
      {
        public void run()
        {
        	// The array is sized to the successes, so its length matches the number of ids
        	// reported.
        	int[] tempResult = new int[marketIds.size()];
            
        	// Example: a list of 3 markets answering success for 2, failure, then success for 4
        	// leaves marketIds as [2, 4]. That reaches default, which reports both ids and leaves
        	// selectedMarket unchanged. With no successes, the flag is cleared and -1008 is
        	// reported.
        	switch (marketIds.size())
            {
	            case 0:
	            {
	            	closure.iap.isInitialized = false;
	                HiveIAP.logger.d("[HiveIAP] onMarketListener: initialize response: market initialize error");
	                listener.onMarketListener(new HiveIAPResult(-1008, "[HiveIAP] ResponseMarket market initialize error"), null);
					break;
	            }

	            case 1:
	            {
	            	HiveIAP.selectedMarket = ((Integer)marketIds.get(0));
	            	tempResult[0] = HiveIAP.selectedMarket;
	            	
	            	closure.iap.isInitialized = true;
	            	HiveIAP.logger.d("[HiveIAP] onMarketListener: initialize response: success, market: " + HiveIAP.selectedMarket);
	                listener.onMarketListener(new HiveIAPResult(0, "success"), tempResult);
					break;
	            }

	            default:
	            {
	            	int i = 0;
	            	
	            	Iterator iterator = marketIds.iterator();
					while(iterator.hasNext())
					{
						tempResult[i] = ((Integer)iterator.next());
						++i;
					} 
	            	closure.iap.isInitialized = true;
	            	HiveIAP.logger.d("[HiveIAP] onMarketListener: initialize response: success");
	                listener.onMarketListener(new HiveIAPResult(0, "success"), tempResult);
	                break;
	            }
            }
        }
      });
    }
  }
}
