/*
 * Keeps one list, records, that holds every row shown on the current tab. A first load replaces
 * it, and a load-more appends the next page, using the id of the last row held as the cursor. Tab
 * 3 does not page: its GS purchase records are mapped into the same RecordItem shape, with date
 * and time joined into epoch milliseconds and the status turned into text, and the list is
 * reported as ended at once. Each reply to a live UI ends in one of loadComplete, loadEnd or
 * loadFailed.
 */
package io.bhex.app.account.presenter;

import io.bhex.app.R;
import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BaseFragmentPresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.Utils.GSCodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.trade.AssetApi;
import io.bhex.sdk.trade.GSAssetApi;
import io.bhex.sdk.trade.bean.RecordBeanResponse;
import io.bhex.sdk.trade.gsbean.PurchaseRecordListResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Records of one token for the asset detail pages: deposits (tab 0), withdrawals (1) and other
 * balance flows (2) in pages of PAGE_SIZE, and DDO purchases (3) in one list.
 */
public class AssetRecordFragmentPresenter extends BaseFragmentPresenter<AssetRecordFragmentPresenter.AssetRecordFragmentUI> {
    /**
     * A page shorter than this is taken as the last page.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Shared by all tabs. A caller that changes tab must first load with isLoadMore false, because
     * the cursor comes from whatever this list holds.
     */
    private List<RecordBeanResponse.RecordItem> records = new ArrayList<>();

    public interface AssetRecordFragmentUI extends AppUI {
        void showRecordList(List<RecordBeanResponse.RecordItem> list);

        void loadComplete();

        void loadEnd();

        void loadFailed();
    }

    /**
     * Passes straight to getRecord, with isLoadMore as given.
     */
    public void loadMore(int tabType, String tokenId, boolean isLoadMore) {
        getRecord(tabType, tokenId, isLoadMore);
    }

    /**
     * The first page (isLoadMore false) or the page after the records shown.
     */
    public void getRecord(int tabType, String tokenId, final boolean isLoadMore) {
        // A logged-out user gets no callback, so none of the UI's load methods fire.
        if (!UserInfo.isLogin()) {
            return;
        }
        if (tabType == 3) {
            getPurchases(tokenId);
            return;
        }
        // The cursor is empty for a first page. It is also empty on a load-more before anything
        // has loaded, and that call then fills the empty list like a first load.
        String fromId = isLoadMore && !records.isEmpty() ? records.get(records.size() - 1).getId() : "";
        AssetApi.RequestRecords(tabType, tokenId, fromId, PAGE_SIZE, new SimpleResponseListener<RecordBeanResponse>() {
            @Override
            public void onSuccess(RecordBeanResponse response) {
                super.onSuccess(response);
                if (!getUI().isAlive()) {
                    return;
                }
                if (!CodeUtils.isSuccess(response) || response.getArray() == null) {
                    getUI().loadFailed();
                    return;
                }
                // The list is replaced only after a good reply, so a failed refresh keeps the rows
                // already shown.
                if (!isLoadMore) {
                    records = new ArrayList<>();
                }
                records.addAll(response.getArray());
                getUI().showRecordList(records);
                // For example, 20 rows back gives loadComplete, since more may follow, while 7
                // rows gives loadEnd. A total that is an exact multiple of 20 needs one more,
                // empty page to reach loadEnd.
                if (response.getArray().size() < PAGE_SIZE) {
                    getUI().loadEnd();
                } else {
                    getUI().loadComplete();
                }
            }

            @Override
            public void onError(Throwable error) {
                super.onError(error);
                if (getUI().isAlive()) {
                    getUI().loadFailed();
                }
            }
        });
    }

    private void getPurchases(String tokenId) {
        GSAssetApi.getPurchaseRecords(tokenId, new SimpleResponseListener<PurchaseRecordListResponse>() {
            @Override
            public void onSuccess(PurchaseRecordListResponse response) {
                super.onSuccess(response);
                if (!getUI().isAlive()) {
                    return;
                }
                if (!GSCodeUtils.isSuccess(response) || response.getArray() == null) {
                    getUI().loadFailed();
                    return;
                }
                // Purchases always replace the list and end loading at once, because this call
                // takes no cursor.
                records = new ArrayList<>();
                for (PurchaseRecordListResponse.DataBean b : response.getArray()) {
                    // The arguments follow RecordItem's constructor: id, time, status code, status
                    // text, base and quote currency, quantity, price.
                    records.add(new RecordBeanResponse.RecordItem(b.getRow_id(), time(b.getCreate_date(), b.getCreate_time()),
                            b.getPurchase_status(), statusDesc(b.getPurchase_status()), b.getBase_crncy_type(),
                            b.getQuote_crncy_type(), b.getPurchase_qty(), b.getPurchase_price()));
                }
                getUI().showRecordList(records);
                getUI().loadEnd();
            }

            @Override
            public void onError(Throwable error) {
                super.onError(error);
                if (getUI().isAlive()) {
                    getUI().loadFailed();
                }
            }
        });
    }

    /**
     * yyyyMMdd and HHmmss as epoch ms.
     */
    private static String time(int date, int time) {
        // A new formatter is made on each call, so no SimpleDateFormat state is shared. Parsing
        // uses the device's default time zone, and Locale.ROOT fixes the digit handling.
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT);
        try {
            // Zero-padding restores the leading zeros the ints lose; for example, time 93015 pads
            // to 093015 and reads as 09:30:15.
            return String.valueOf(f.parse(String.format(Locale.ROOT, "%08d%06d", date, time)).getTime());
        } catch (ParseException e) {
            // An unparsable value yields "0", the epoch start, instead of failing the whole list.
            return "0";
        }
    }

    /**
     * Purchase status: 1 paid, 2 cancelled, 3 waiting for payment, 4 expired.
     */
    private String statusDesc(String status) {
        // Any status other than 1, 2 or 3, null included, is shown with the fourth text.
        int id = "1".equals(status) ? R.string.string_purchase_status_1 : "2".equals(status) ? R.string.string_purchase_status_2
                : "3".equals(status) ? R.string.string_purchase_status_3 : R.string.string_purchase_status_4;
        return getString(id);
    }
}
