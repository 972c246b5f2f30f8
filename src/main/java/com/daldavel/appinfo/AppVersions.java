/*
 * Builds three static lookup tables, one each for modules, social platforms and in-app stores,
 * keyed by the same name strings that Constants declares. Every value is a two-slot list indexed
 * by kNative and kWrapper. Each slot is either null or a three-slot list indexed by kClass,
 * kMethod and kField: a fully qualified class name plus exactly one non-null member name. All
 * filling happens once, in the static initializer, when the class is first initialized. Whoever
 * reads a slot must check it for null, and must then check which of the method or field names is
 * set.
 */
package com.daldavel.appinfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class AppVersions {

    /**
     * Positions inside an entry triple: 0 is the fully qualified class name, 1 is a method name
     * and 2 is a field name. In every entry below exactly one of positions 1 and 2 is non-null.
     * For example, the Push entry is [com.daldavel.module.push.Push, null, "VERSION"], so position
     * 2 names the member.
     */
    public final static int kClass   = 0;
    public final static int kMethod  = 1;
    public final static int kField   = 2;

    /**
     * Positions inside the per-key pair. The order of the two add calls in each block is what puts
     * an entry at these indexes, so kNative must always be added first and kWrapper second.
     */
    public final static int kNative = 0;
    public final static int kWrapper = 1;

    /**
     * This map is created by its own field initializer, which runs before the static block below
     * because static initializers run in source order. If the block were moved above this line,
     * this initializer would run afterwards and replace the filled map with an empty one.
     */
    public static Map _modules = new HashMap();
    /**
     * Unlike _modules, these two start as null and are only assigned inside the static block. They
     * are therefore non-null once class initialization has finished.
     */
    public static Map _socials;
    public static Map _inapps;

    static {

        // Modules
        {
            List proc = new ArrayList();
            // Arrays.asList is wrapped in a new ArrayList, so the triple is a growable list of its
            // own rather than a fixed-size view over the varargs array. The null in slot 1 means
            // no method is named, so the member to use is the field in slot 2.
            proc.add(new ArrayList(Arrays.asList("com.daldavel.module.Constants", null, "Version")));                             // kNative
            // No kWrapper member is registered for this key. The explicit null still keeps the
            // list at size two, so get(kWrapper) returns null instead of throwing
            // IndexOutOfBoundsException.
            proc.add(null);                                                                                                     // kWrapper
            // The key equals Constants.kModuleManager but is written here as a literal. Changing
            // the constant's value alone would therefore no longer find this entry.
            AppVersions._modules.put("ModuleManager", proc);
        }
        {
            List proc = new ArrayList();
            proc.add(new ArrayList(Arrays.asList("com.daldavel.module.activeuser.Constants", null, "Version")));                  // kNative
            proc.add(null);                                                                                                     // kWrapper
            AppVersions._modules.put("ActiveUser", proc);
        }
        {
            List proc = new ArrayList();
            proc.add(new ArrayList(Arrays.asList("com.daldavel.module.inapp.InApp", null, "Version")));                           // kNative
            proc.add(null);                                                                                                     // kWrapper
            AppVersions._modules.put("InAppPurchase", proc);
        }
        {
            List proc = new ArrayList();
            proc.add(new ArrayList(Arrays.asList("com.daldavel.module.socialmedia.SocialMedia", null, "Version")));                // kNative
            proc.add(null);                                                                                                     // kWrapper
            AppVersions._modules.put("Social", proc);
        }
        {
            List proc = new ArrayList();
            // Java member names are case-sensitive, so this all-caps VERSION is a different name
            // from the Version used by the neighbouring entries. It has to match the declared
            // field exactly.
            proc.add(new ArrayList(Arrays.asList("com.daldavel.module.push.Push", null, "VERSION")));                  // kNative
            proc.add(null);                                                                                                     // kWrapper
            AppVersions._modules.put("Push", proc);
        }
        {
            List proc = new ArrayList();
            proc.add(new ArrayList(Arrays.asList("com.daldavel.module.offerwall.Constants", null, "Version")));               // kNative
            proc.add(null);                                                                                                     // kWrapper
            AppVersions._modules.put("Offerwall", proc);
        }
        {
            List proc = new ArrayList();
            proc.add(new ArrayList(Arrays.asList("com.daldavel.module.newsbanner2.Constants", null, "Version")));                 // kNative
            proc.add(null);                                                                                                     // kWrapper
            AppVersions._modules.put("Newsbanner2", proc);
        }
        {
            List proc = new ArrayList();
            proc.add(new ArrayList(Arrays.asList("com.daldavel.module.mercury.Constants", null, "Version")));                     // kNative
            proc.add(null);                                                                                                     // kWrapper
            AppVersions._modules.put("Mercury", proc);
        }
        {
            List proc = new ArrayList();
            proc.add(new ArrayList(Arrays.asList("com.daldavel.module.spider.Constants", null, "Version")));                      // kNative
            proc.add(null);                                                                                                     // kWrapper
            AppVersions._modules.put("Spider", proc);
        }
        {
            List proc = new ArrayList();
            // Both slots are filled here. kNative names a class outside the com.daldavel packages
            // and kWrapper names a com.daldavel class, so this key yields two distinct members.
            proc.add(new ArrayList(Arrays.asList("com.mopub.mobileads.MoPub", null, "SDK_VERSION")));                       // kNative
            proc.add(new ArrayList(Arrays.asList("com.daldavel.ad.mopub.Constants", null, "Version")));             // kWrapper
            AppVersions._modules.put("Mopub", proc);
        }
        {
            List proc = new ArrayList();
            proc.add(new ArrayList(Arrays.asList("com.tapjoy.TapjoyConstants", null, "TJC_LIBRARY_VERSION_NUMBER")));         // kNative
            proc.add(new ArrayList(Arrays.asList("com.daldavel.tapjoy.Constants", null, "Version")));               // kWrapper
            AppVersions._modules.put("Tapjoy", proc);
        }
        {
            List proc = new ArrayList();
            proc.add(new ArrayList(Arrays.asList("com.chartboost.sdk.CBConstants", null, "CB_SDK_VERSION")));                // kNative
            proc.add(new ArrayList(Arrays.asList("com.daldavel.cpi.chartboost.Constants", null, "Version")));         // kWrapper
            AppVersions._modules.put("Chartboost", proc);
        }

        // Social
        AppVersions._socials = new HashMap();
        {
            List proc = new ArrayList();
            // This is a method-based entry: slot 1 holds a method name and slot 2 is null, the
            // opposite shape to the module entries above. A reader therefore has to test which of
            // the two is non-null.
            proc.add(new ArrayList(Arrays.asList("com.daldavel.peppermint.Peppermint", "getVersion", null)));                    // kNative
            proc.add(null);                                                                                                     // kWrapper
            AppVersions._socials.put("DaldaVelHub", proc);
        }
        {
            List proc = new ArrayList();
            proc.add(new ArrayList(Arrays.asList("com.kakao.api.Kakao", null, "SDK_VERSION")));                              // kNative
            proc.add(null);                                                                                                     // kWrapper
            AppVersions._socials.put("Kakao", proc);
        }
        {
            List proc = new ArrayList();
            // Both slots are null. The key exists, so containsKey returns true and get returns a
            // two-element list, yet there is no member to look up. That differs from an absent
            // key, where get returns null for the whole list.
            proc.add(null);                                                                                                     // kNative
            proc.add(null);                                                                                                     // kWrapper
            AppVersions._socials.put("Line", proc);
        }
        {
            List proc = new ArrayList();
            proc.add(null);                                                                                                     // kNative
            proc.add(null);                                                                                                     // kWrapper
            AppVersions._socials.put("Band", proc);
        }
        {
            List proc = new ArrayList();
            proc.add(new ArrayList(Arrays.asList("com.facebook.Settings", "getSdkVersion", null)));                                  // kNative
            proc.add(null);                                                                                                     // kWrapper
            AppVersions._socials.put("Facebook", proc);
        }
        {
            List proc = new ArrayList();
            proc.add(null);                                                                                                     // kNative
            proc.add(null);                                                                                                     // kWrapper
            AppVersions._socials.put("Google+", proc);
        }
        {
            List proc = new ArrayList();
            proc.add(null);                                                                                                     // kNative
            proc.add(null);                                                                                                     // kWrapper
            AppVersions._socials.put("Twitter", proc);
        }
        {
            List proc = new ArrayList();
            proc.add(null);                                                                                                     // kNative
            proc.add(null);                                                                                                     // kWrapper
            AppVersions._socials.put("SinaWeibo", proc);
        }

        // InApp
        AppVersions._inapps = new HashMap();
        {
            List proc = new ArrayList();
            // Most store entries fill only kWrapper, each naming a field called Ver. Slot 0 stays
            // null so that index 1 still lands on the wrapper triple.
            proc.add(null);                                                   // kNative
            proc.add(new ArrayList(Arrays.asList("com.daldavel.module.inapp.googleplay.GooglePlayBilling", null, "Ver")));          // kWrapper
            AppVersions._inapps.put("GooglePlay", proc);
        }
        {
            List proc = new ArrayList();
            proc.add(null);                                                   // kNative
            proc.add(new ArrayList(Arrays.asList("com.daldavel.module.inapp.googleinapp.GoogleInAppBilling", null, "Ver")));        // kWrapper
            AppVersions._inapps.put("GoogleInApp", proc);
        }
        {
            List proc = new ArrayList();
            proc.add(null);                                                   // kNative
            proc.add(new ArrayList(Arrays.asList("com.daldavel.module.inapp.tstore.TstoreBilling", null, "Ver")));              // kWrapper
            AppVersions._inapps.put("Tstore", proc);
        }
        {
            List proc = new ArrayList();
            // ollehMarket and Amazon are the only store entries with both slots filled. Here
            // kNative names a method while kWrapper names a field, so the shape can differ between
            // the two slots of one key.
            proc.add(new ArrayList(Arrays.asList("com.kt.olleh.inapp.KTInAppActivity", "getVersionInfo", null)));             // kNative
            proc.add(new ArrayList(Arrays.asList("com.daldavel.module.inapp.ollehmarket.ollehMarketBilling", null, "Ver")));      // kWrapper
            AppVersions._inapps.put("ollehMarket", proc);
        }
        {
            List proc = new ArrayList();
            // There is no marker comment on this line, but this null is still the kNative slot,
            // because the add order alone decides the index.
            proc.add(null);
            proc.add(new ArrayList(Arrays.asList("com.daldavel.module.inapp.ozstore.OZstoreBilling", null, "Ver")));              // kWrapper
            AppVersions._inapps.put("U+Store", proc);
        }
        {
            List proc = new ArrayList();
            proc.add(null);
            proc.add(new ArrayList(Arrays.asList("com.daldavel.module.inapp.thirdpartybilling.ThirdPartyBilling", null, "Ver"))); 
            AppVersions._inapps.put("ThirdParty", proc);
        }
        {
            List proc = new ArrayList();
            proc.add(null);                                                   // kNative
            proc.add(new ArrayList(Arrays.asList("com.daldavel.module.inapp.qiip.qiipBilling", null, "Ver")));                    // kWrapper
            AppVersions._inapps.put("qiip", proc);
        }
        {
            List proc = new ArrayList();
            proc.add(null);                                                   // kNative
            proc.add(new ArrayList(Arrays.asList("com.daldavel.module.inapp.lebi.LebiBilling", null, "Ver")));                    // kWrapper
            AppVersions._inapps.put("Lebi", proc);
        }
        {
            List proc = new ArrayList();
            proc.add(null);                                                   // kNative
            proc.add(new ArrayList(Arrays.asList("com.daldavel.module.inapp.plasma.PlasmaBilling", null, "Ver")));                 // kWrapper
            AppVersions._inapps.put("Plasma", proc);
        }
        {
            List proc = new ArrayList();
            proc.add(new ArrayList(Arrays.asList("com.amazon.inapp.purchasing.PurchasingManager", null, "SDK_VERSION")));        // kNative
            proc.add(new ArrayList(Arrays.asList("com.daldavel.module.inapp.amazon.AmazonBilling", null, "Ver")));                // kWrapper
            AppVersions._inapps.put("Amazon", proc);
        }
        {
            List proc = new ArrayList();
            proc.add(null);
            proc.add(new ArrayList(Arrays.asList("com.daldavel.module.inapp.kddi.KDDIBilling", null, "Ver")));                 // kWrapper
            AppVersions._inapps.put("KDDI", proc);
        }
        // MM: list is built but never registered
        new ArrayList().add(null);
        {
            // MBiz is the last entry put into _inapps. Constants.kStoreMM has no key in this map,
            // so _inapps.get with that name returns null.
            List proc = new ArrayList();
            proc.add(null);
            proc.add(new ArrayList(Arrays.asList("com.daldavel.module.inapp.mbiz.MBizBilling", null, "Ver")));                // kWrapper
            AppVersions._inapps.put("MBiz", proc);
        }
    }
}
