package com.milefen.gaming.toolbox;

/**
 * A product of the payment service's list; amount is in cents.
 */
public class CommonResponseDataProduct {
    private Integer productId;
    private String item;
    private int amount;

    public Integer getProductId() {
        return productId;
    }

    public String getItem() {
        return item;
    }

    public int getAmount() {
        return amount;
    }
}
