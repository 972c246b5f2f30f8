/*
 * Declares the shared string names and version numbers for the appinfo package. The module, social
 * and store names are the same strings that AppVersions uses as map keys.
 */
package com.daldavel.appinfo;

/**
 * As interface members, all fields are implicitly public, static and final, so the written final
 * static modifiers add nothing. Any implementing class can use the names unqualified.
 */
public interface Constants {

    final static String kAdMopubSmall = "MopubSmallId";
    final static String kAdMopubMedium = "MopubMediumId";
    final static String kAdMopubLarge = "MopubLargeId";
    final static String kAdMopubFull = "MopubFullId";
    final static String kAdMopubApp = "MopubAppId";
    final static String kAdMopubSecret = "MopubAppSecret";

    final static String kAdTapjoyApp = "TapjoyAppId";
    final static String kAdTapjoySecret = "TapjoySecretKey";
    final static String kAdTapjoyCurrency = "TapjoyCurrencyId";

    final static String kAdChartboostApp = "ChartboostAppId";
    final static String kAdChartboostSignature = "ChartboostSignature";

    final static String kPlatform = "";

    final static String kPlatformHub = "hub";
    final static String kPlatformKakao = "kakao";

    /**
     * kModule and kModuleCpi have no entry in AppVersions._modules, unlike the module names that
     * follow them.
     */
    final static String kModule = "Module";
    final static String kModuleCpi = "Cpi";
    /**
     * The values from here on must stay identical to the literal keys in AppVersions, for example
     * Newsbanner2 and Mercury. Those maps are keyed by the text itself, not by these constants.
     */
    final static String kModuleManager = "ModuleManager";
    final static String kModuleActiveUser = "ActiveUser";
    final static String kModuleInAppPurchase = "InAppPurchase";
    final static String kModuleSocial = "Social";
    final static String kModuleCpiNewsbanner2 = "Newsbanner2";
    final static String kModuleCpiOfferwall = "Offerwall";
    final static String kModulePush = "Push";
    final static String kModuleCpiMercury = "Mercury";
    final static String kModuleSpider = "Spider";

    final static String kModuleAdMopub = "Mopub";
    final static String kModuleAdTapjoy = "Tapjoy";
    final static String kModuleAdChartboost = "Chartboost";

    final static String kSocialHub = "DaldaVelHub";
    final static String kSocialKakao = "Kakao";
    final static String kSocialLine = "Line";
    final static String kSocialBand = "Band";
    final static String kSocialFacebook = "Facebook";
    final static String kSocialGooglePlus = "Google+";
    final static String kSocialTwitter = "Twitter";
    final static String kSocialSinaWeibo = "SinaWeibo";

    final static String kStoreGooglePlay = "GooglePlay";
    final static String kStoreGoogleInApp = "GoogleInApp";
    final static String kStoreTstore = "Tstore";
    final static String kStoreOllehMarket = "ollehMarket";
    /**
     * The value U+Store does not follow the constant's OZStore spelling. The AppVersions key
     * matches the value, so the value is what lookups depend on.
     */
    final static String kStoreOZStore = "U+Store";

    final static String kStoreQiip = "qiip";
    final static String kStoreLebi = "Lebi";
    final static String kStorePlasma = "Plasma";
    final static String kStoreAmazon = "Amazon";
    final static String kStoreKDDI = "KDDI";
    /**
     * kStoreMM has no matching key in AppVersions._inapps, so looking it up there yields null.
     */
    final static String kStoreMM = "MM";
    final static String kStoreMBiz = "MBiz";
    final static String kStoreThirdParty = "ThirdParty";

    /**
     * Read together as major.minor.revision, these three give 1.0.4.
     */
    final static int kMajor = 1;
    final static int kMinor = 0;
    final static int kRevision = 4;
}
