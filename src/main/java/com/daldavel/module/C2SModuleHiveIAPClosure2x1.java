/*
 * Runnable that turns a Shop and a balance, handed over by C2SModuleHiveIAPClosure2, into a
 * shopInfo argument. It then delivers that argument to the completion handler with no error.
 */
package com.daldavel.module;

import com.daldavel.module.hiveiap.Product;
import com.daldavel.module.hiveiap.Shop;

import java.util.ArrayList;
import java.util.List;

class C2SModuleHiveIAPClosure2x1 implements Runnable {

    private final C2SModuleCompletionHandler handler;
    private final int balance;
    private final Shop shop;
    final C2SModuleHiveIAPClosure2 owner;

    C2SModuleHiveIAPClosure2x1(C2SModuleHiveIAPClosure2 handler, int balance, Shop shop,
            C2SModuleCompletionHandler completion) {
        this.owner = handler;
        this.balance = balance;
        this.shop = shop;
        this.handler = completion;
    }

    @Override
    public void run() {
        // Builds the shopInfo result: shop data plus one entry per product
        C2SModuleArgument shopInfoArgument = new C2SModuleArgument();

        shopInfoArgument.putData("type", "shopInfo");
        shopInfoArgument.putData("balance", this.balance);
        shopInfoArgument.putData("locationCode", this.shop.getLocationCode());
        shopInfoArgument.putData("isBadgeExist", this.shop.getBadgeExist());
        // A missing badge image URL or shop type is sent as an empty string, so these keys always
        // carry a string value.
        shopInfoArgument
                .putData(
                        "badgeImageUrl",
                        this.shop.getBadgeImgUrl() == null ? ""
                                : this.shop.getBadgeImgUrl());
        shopInfoArgument
                .putData(
                        "shopType",
                        (this.shop.getType() == null ? "" : this.shop.getType()));

        // The product array is iterated as returned by the shop, giving one argument per product
        // in the same order.
        Product[] products = this.shop.getProductList();
        List<C2SModuleArgument> shopProducts = new ArrayList<C2SModuleArgument>();
        for (Product product : products) {
            C2SModuleArgument arg = new C2SModuleArgument();
            // Ids, prices and text fields are copied as returned, with no null substitution; only
            // the image URLs below fall back to "".
            arg.put("pid", product.getPid());
            arg.put("marketPid", product.getMarketPid());
            arg.put("price", product.getPrice());
            arg.put("displayPrice", product.getDisplayPrice());
            arg.put("currency", product.getCurrency());
            arg.put("title", product.getTitle());
            arg.put("description", product.getDescription());
            arg.put("badgeImageUrl",
                    product.getBadgeImgUrl() == null ? "" : product
                            .getBadgeImgUrl());

            arg.put("productImageUrl",
                    product.getProductImgUrl() == null ? "" : product
                            .getProductImgUrl());
            arg.put("titleLandscapeImageUrl",
                    product.getTitleLandscapeImgUrl() == null ? "" : product
                            .getTitleLandscapeImgUrl());
            arg.put("titlePortraitImageUrl",
                    product.getTitlePortraitImgUrl() == null ? "" : product
                            .getTitlePortraitImgUrl());
            arg.put("descLandscapeImageUrl",
                    product.getDescLandscapeImgUrl() == null ? "" : product
                            .getDescLandscapeImgUrl());
            arg.put("descPortraitImageUrl",
                    product.getDescPortraitImgUrl() == null ? "" : product
                            .getDescPortraitImgUrl());
            shopProducts.add(arg);
        }
        shopInfoArgument.putData("products", shopProducts);

        // Called on whichever thread runs this runnable, with the assembled argument and a null
        // error.
        handler.onComplete(shopInfoArgument, null);
    }
}
