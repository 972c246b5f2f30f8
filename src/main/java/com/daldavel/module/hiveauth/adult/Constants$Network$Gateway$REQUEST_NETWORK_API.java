/*
 * Names the gateway API calls for adult authorization. Each constant holds the string that
 * getValue returns, set once through the private setter in the constructor.
 */
package com.daldavel.module.hiveauth.adult;

public enum Constants$Network$Gateway$REQUEST_NETWORK_API {
   REQUEST_ADULTAUTH_CHECK("adult_auth_check");

   private String value;

   private Constants$Network$Gateway$REQUEST_NETWORK_API(String value) {
      this.setValue(value);
   }

   public String getValue() {
      return this.value;
   }

   private void setValue(String value) {
      this.value = value;
   }
}
