package io.bhex.sdk.trade.bean;

/**
 * 招商银行转账请求参数
 */
public class CmbTransferAssetRequest {
    /**
     * 交易金额
     */
    public String occur_qty; //交易金额
    /**
     * 招行操作流水号
     */
    public String busi_flag; //招行操作流水号
    /**
     * 招行交易币种
     */
    public String base_crncy_type;//招行交易币种
}
