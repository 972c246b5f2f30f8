/*
 * Kinds of module that an engagement path can be routed to, including explicit None, Game and
 * Unknown entries.
 */
package com.daldavel.module.engagement;

enum C2SModuleEngagementManager$TargetModuleType {
   TargetModuleTypeNone,
   TargetModuleTypeActiveUser,
   TargetModuleTypePush,
   TargetModuleTypeInApp,
   TargetModuleTypeMercury,
   TargetModuleTypeOfferwall,
   TargetModuleTypeAuth,
   TargetModuleTypeSocial,
   TargetModuleTypeHiveIAP,
   TargetModuleTypeAdultAuthorization,
   TargetModuleTypeGame,
   TargetModuleTypeUnknown
}
