/*
 * Stand-in for the aggregator framework's payment request: the product, its price in whole yuan
 * as a string, and the paying role.
 */
package com.norsadex.gamesdk.core.open.entity;

public class NorsaDexPayInfo {
    private String productId;
    private String productName;
    private String productPrice;
    private NorsaDexRoleInfo roleInfo;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public NorsaDexRoleInfo getRoleInfo() {
        return roleInfo;
    }

    public void setRoleInfo(NorsaDexRoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    @Override
    public String toString() {
        return "NorsaDexPayInfo{" +
                "productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productPrice='" + productPrice + '\'' +
                ", roleInfo=" + roleInfo +
                '}';
    }
}
