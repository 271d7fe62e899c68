/*
 * Callback interface through which payment outcomes, reporting events, purchase details,
 * product-info JSON and subscription time info are delivered.
 */
package com.ixvotec.gppay;

/**
 *@Descriptions:支付及查询回调
 */

public interface IPayCallBack {
    public void onPayCallback(int result, String str);

    public void reportInfoc(String source, boolean isSuccess);

    public void reportPurchase(String productId, String sku, String currency);

    public void onPayProductInfos(String json);
    
    public void onQuerySubsTimeInfos(int id, String productId, String info);
}
