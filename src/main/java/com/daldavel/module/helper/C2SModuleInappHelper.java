/*
 * Works out which in-app store a module argument selects and checks whether that store holds
 * purchase data left to restore. The constructor resolves marketTarget to a numeric target once
 * and records any failure in a private error, which getTarget copies out. isExistRestoreData uses
 * the target as a 1-based index into the file table. It then inspects either a BillingDatabase
 * class loaded by reflection or a properties file in the app's files directory.
 */
package com.daldavel.module.helper;

import android.content.Context;
import android.text.TextUtils;

import com.daldavel.module.C2SModule;
import com.daldavel.module.C2SModuleArgument;
import com.daldavel.module.C2SModuleError;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class C2SModuleInappHelper {
   private final C2SModuleError error;
   /**
    * Numeric store id. It is -1 for an unrecognised marketTarget name, otherwise the value chosen
    * in initializeTarget or a later one given to setInappTarget.
    */
   private int inappTarget;
   // Indexed by (inappTarget - 1): a BillingDatabase class name or a properties file name
   private final String[] inappTargetFiles = new String[]{null, "com.daldavel.module.inapp.tstore.BillingDatabase", "com.daldavel.module.inapp.ollehmarket.BillingDatabase", "com.daldavel.module.inapp.ozstore.BillingDatabase", "ThirdPartyBilling.properties", "com.daldavel.module.inapp.qiip.BillingDatabase", "HamiBilling.properties", "LebiBilling.properties", "com.daldavel.module.inapp.plasma.BillingDatabase", "com.daldavel.module.inapp.amazon.BillingDatabase", "com.daldavel.module.inapp.kddi.BillingDatabase", "com.daldavel.module.inapp.mm.BillingDatabase", "com.daldavel.module.inapp.mbiz.BillingDatabase", null, "com.daldavel.module.inapp.googleplay.BillingDatabase"};

   public C2SModuleInappHelper(C2SModuleArgument argument) {
      this.error = new C2SModuleError();
      this.inappTarget = this.initializeTarget(argument, this.error);
   }

   /**
    * Copies the constructor's error message and code into the caller's error, then returns the
    * target. When marketTarget was recognised or absent, the copied error is the freshly
    * constructed default.
    */
   public int getTarget(C2SModuleError e) {
      e.setError(this.error.getMessage(), this.error.getCode());
      return this.inappTarget;
   }

   public boolean isExistRestoreData() {
      boolean exists = false;
      if (this.inappTarget != -1) {
         // Example: target 15 reads slot 14, the googleplay BillingDatabase, and target 5 reads
         // ThirdPartyBilling.properties. Targets 1 and 14 hit null slots and report false.
         String targetFile = this.inappTargetFiles[this.inappTarget - 1];
         if (targetFile != null) {
            if (targetFile.endsWith(".BillingDatabase")) {
               try {
                  // The class is built with the current activity as its Context, asked for
                  // getPurchaseData, then closed. Any exception leaves the result false.
                  Class<?> databaseClass = Class.forName(targetFile);
                  Object database = databaseClass.getConstructor(Context.class).newInstance(C2SModule.weakActivity.get());
                  String[][] purchaseData = (String[][])databaseClass.getMethod("getPurchaseData").invoke(database);
                  databaseClass.getMethod("close").invoke(database);
                  // A non-null, non-empty array of purchase rows means restore data exists.
                  if (purchaseData != null && purchaseData.length > 0) {
                     exists = true;
                  }
               } catch (Exception e) {
                  e.printStackTrace();
               }
            } else if (targetFile.endsWith(".properties")) {
               File file = new File(C2SModule.weakActivity.get().getFilesDir().getPath() + "/" + targetFile);
               Properties properties = new Properties();
               if (file.exists()) {
                  FileInputStream stream = null;
                  try {
                     stream = new FileInputStream(file);
                     properties.load(stream);
                  } catch (Exception e) {
                     e.printStackTrace();
                     // A read failure returns false, and the finally block still closes the stream
                     // first.
                     return exists;
                  } finally {
                     try {
                        if (stream != null) {
                           stream.close();
                        }
                     } catch (IOException e) {
                        ;
                     }
                  }

                  // ThirdPartyBilling keeps its pending order's additionalInfo there
                  exists = !TextUtils.isEmpty(properties.getProperty("billingNum", null)) || !TextUtils.isEmpty(properties.getProperty("additionalInfo", null));
               }
            }
         }
      }

      return exists;
   }

   /**
    * Maps marketTarget to a store id by exact, case-sensitive match. For example, kddi gives 11,
    * and samsungapps gives 9, which selects the plasma BillingDatabase slot.
    */
   private int initializeTarget(C2SModuleArgument argument, C2SModuleError e) {
      int target;
      if (argument.containsKey("marketTarget")) {
         String marketTarget = argument.getString("marketTarget");
         if (TextUtils.equals(marketTarget, "amazon")) {
            target = 10;
         } else if (TextUtils.equals(marketTarget, "googleplay")) {
            target = 15;
         } else if (TextUtils.equals(marketTarget, "kddi")) {
            target = 11;
         } else if (TextUtils.equals(marketTarget, "lebi")) {
            target = 8;
         } else if (TextUtils.equals(marketTarget, "mbiz")) {
            target = 13;
         } else if (TextUtils.equals(marketTarget, "mm")) {
            target = 12;
         } else if (TextUtils.equals(marketTarget, "ollehmarket")) {
            target = 3;
         } else if (TextUtils.equals(marketTarget, "ozstore")) {
            target = 4;
         } else if (TextUtils.equals(marketTarget, "samsungapps")) {
            target = 9;
         } else if (TextUtils.equals(marketTarget, "thirdpartybilling")) {
            target = 5;
         } else if (TextUtils.equals(marketTarget, "tstore")) {
            target = 2;
         } else if (TextUtils.equals(marketTarget, "googleplay_lebi")) {
            target = 99;
         } else {
            // Only an unrecognised name sets the error. The id then becomes -1, which
            // isExistRestoreData treats as no data.
            e.setError("inapp target count is 0", C2SModuleError.Code.FailInitialization);
            target = -1;
         }
      } else {
         // Without a marketTarget key the target defaults to googleplay.
         target = 15;
      }

      return target;
   }

   /**
    * Replaces the target without a range check and leaves the recorded error unchanged.
    */
   public void setInappTarget(int inappTarget) {
      this.inappTarget = inappTarget;
   }
}
