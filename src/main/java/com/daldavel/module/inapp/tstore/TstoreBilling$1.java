/*
 * Runs on the UI thread after initialization: it picks the development plugin instance for the
 * sandbox or staging server state and the release instance otherwise, then starts the product info
 * request.
 */
package com.daldavel.module.inapp.tstore;

import com.daldavel.module.inapp.InApp;
import com.daldavel.module.manager.ModuleManager;

class TstoreBilling$1
  implements Runnable
{
  final TstoreBilling this$0;

  TstoreBilling$1(TstoreBilling billing)
  {
    this$0 = billing;
  }

  @Override
  public void run()
  {
    if (InApp.getServerState() == ModuleManager.SERVER_STATE.SANDBOX_SERVER)
      this$0.mPlugin = this$0.getPlugin(true);
    else if (InApp.getServerState() == ModuleManager.SERVER_STATE.STAGING_SERVER)
      this$0.mPlugin = this$0.getPlugin(true);
    else
      this$0.mPlugin = this$0.getPlugin(false);
    this$0.requestProductInfo();
  }
}
