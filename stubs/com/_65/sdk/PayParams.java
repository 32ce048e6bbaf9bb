/* Stand-in for the 65 channel SDK (sign-in and billing, served by no registry): the order the game sends to pay. */
package com._65.sdk;

public class PayParams {
    private int buyNum;
    private int coinNum;
    private int price;
    private int ratio;
    private int roleLevel;
    private String extension;
    private String productId;
    private String productName;
    private String productDesc;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    private String vip;
    private String orderID;
    private String appName;

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    @Override
    public String toString() {
        return "PayParams{productId=" + productId + ", productName=" + productName + ", productDesc=" + productDesc
                + ", price=" + price + ", buyNum=" + buyNum + ", coinNum=" + coinNum + ", ratio=" + ratio
                + ", orderID=" + orderID + ", extension=" + extension + ", roleId=" + roleId + ", roleName=" + roleName
                + ", roleLevel=" + roleLevel + ", vip=" + vip + ", serverId=" + serverId + ", serverName=" + serverName
                + ", appName=" + appName + "}";
    }
}
