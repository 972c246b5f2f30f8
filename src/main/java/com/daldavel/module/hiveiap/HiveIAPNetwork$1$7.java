package com.daldavel.module.hiveiap;

// Hands an error response for a failed request body to the listener on the handler's thread.
class HiveIAPNetwork$1$7
  implements Runnable
{
  final HiveIAPNetwork$1 task;
  private final HiveIAPNetwork$OnRequestNetworkTaskListener listener;
  private final Constants.Network.Gateway.REQUEST_NETWORK_API requestCmd;
  private final HiveIAPNetwork$Response response;
  
  HiveIAPNetwork$1$7(HiveIAPNetwork$1 task, HiveIAPNetwork$OnRequestNetworkTaskListener listener, Constants.Network.Gateway.REQUEST_NETWORK_API requestCmd, HiveIAPNetwork$Response response)
  {
    this.task = task;
    this.listener = listener;
    this.requestCmd = requestCmd;
    this.response = response;
  }
  
  public void run()
  {
    // The response carries result -1001 and the JSONException text. It is delivered through the
    // handler so the caller still gets a callback.
    this.listener.onRequestNetworkTaskListener(this.requestCmd, this.response);
  }
}
