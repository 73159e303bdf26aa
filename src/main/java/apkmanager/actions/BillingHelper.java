/*
 * Tracks in-app purchase state for the single product id "goods_no_ads" through the billing client
 * built in the constructor. Once a(...) sees response code 0, it requests product details with
 * querySkuDetails, which c(...) stores in productDetails. It also reads owned purchases with
 * refreshPurchases, which fills skuStates through processPurchases and updateSkuState.
 * launchPurchaseFlow starts a checkout and sets purchaseInProgress, which b(...) clears and which
 * keeps onResume from refreshing in the meantime. A failed setup or a disconnect in d()
 * reschedules the connection with a doubling delay on the main-thread handler.
 */
package apkmanager.actions;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import app.util.Logger;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.a_2;
import com.android.billingclient.api.d_2;
import com.android.billingclient.api.f_2;
import com.android.billingclient.api.h_2;
import com.android.billingclient.api.k_2;
import com.android.billingclient.api.m_2;
import com.android.billingclient.api.o_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class BillingHelper implements o_2, f_2, m_2 {

    public static final String TAG = "BillingHelper:" + BillingHelper.class.getSimpleName();
    /**
     * Bound to the main looper, so delayed reconnection attempts run on the main thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    public static volatile BillingHelper instance;

    public d_2 billingClient;
    public Activity activity;

    /**
     * Product ids the helper manages; the constructor adds the only one, and processPurchases
     * resets any of these that are absent from a refreshed purchase list to unpurchased.
     */
    public List productIds = new ArrayList();

    /**
     * Maps a product id to its SkuState; an id gets an entry only when c(...) stores its details
     * or setSkuState writes it, and processPurchases ignores ids that have no entry.
     */
    public Map skuStates = new HashMap();

    /**
     * Maps a product id to the details object from the last successful details query; until the id
     * is present, canPurchase returns false and launchPurchaseFlow only logs.
     */
    public final Map productDetails = new HashMap();

    /**
     * Replaced, not appended to, with the product ids of each purchase whose acknowledgement
     * succeeds.
     */
    public ArrayList acknowledgedSkus = new ArrayList();


    /**
     * Current reconnection delay in milliseconds; a(...) sets it back to 1000 after a successful
     * setup.
     */
    public long retryDelayMs = 1000;

    /**
     * Set to elapsedRealtime after a successful details query and restored to this starting value
     * after a failed one.
     */
    public long lastQueryTimeMs = -14400000;

    public SetupListener listener;

    /**
     * True only between a successful setup in a(...) and the next disconnect in d(); it gates
     * refreshing in onResume and the immediate callback in setListener.
     */
    public boolean setupComplete = false;

    // 标记是否有正在进行的购买操作
    public boolean purchaseInProgress = false;

    // 定义商品状态枚举
    public enum SkuState {
        SKU_STATE_UNPURCHASED,
        SKU_STATE_PENDING,
        SKU_STATE_PURCHASED,
        SKU_STATE_PURCHASED_AND_ACKNOWLEDGED;

        /**
         * Builds a new array on each call, in declaration order, so callers may modify it.
         */
        public static SkuState[] allStates() {
            return new SkuState[] {
                    SKU_STATE_UNPURCHASED, SKU_STATE_PENDING, SKU_STATE_PURCHASED,
                    SKU_STATE_PURCHASED_AND_ACKNOWLEDGED
            };
        }
    }

    public interface SetupListener {
        /**
         * This is called on any successful call to BillingClient responseCode = BillingClient.BillingResponse.OK
         */
        void onSetupFinished(h_2 billingResult);
        /**
         * This is called on an unsuccessful check
         */
        void onSetupFailed(h_2 billingResult);
    }

    /**
     * The first Activity passed in creates the sole instance; later calls return that instance and
     * ignore their argument.
     */
    public static BillingHelper getInstance(Activity context){
        if(instance == null){
            synchronized (BillingHelper.class){
                if(instance == null){
                    instance = new BillingHelper(context);
                }
            }
        }
        return instance;
    }

    public BillingHelper(Activity activity){
        this.activity = activity;

        // 添加您的商品ID
        productIds.add("goods_no_ads"); // 无广告商品ID

        Log.d(TAG, "Initializing BillingClient");
        Log.d(TAG, "Product ID to query: goods_no_ads");
        // The same instance is given to the builder's c and to g, and the overridden a, b, c and d
        // methods below are where its results are handled.
        billingClient = d_2.d(activity)
                .b(k_2.c().b().a())
                .c(this)
                .a();

        Log.d(TAG, "BillingClient created, starting connection");
        Log.d(TAG, "BillingClient ready state: " + billingClient.b());

        // 开始连接到Play
        billingClient.g(this);
    }


    public final void retryConnection() {
        Log.d(TAG, "retryBillingServiceConnectionWithExponentialBackoff");

        // 指数退避算法，但设置最大重试间隔为15分钟
        retryDelayMs = Math.min(retryDelayMs * 2, 15 * 60 * 1000);

        // The lambda reads the billingClient field when the delay expires, not when the retry is
        // posted.
        mainHandler.postDelayed(() -> billingClient.g(BillingHelper.this), retryDelayMs);
    }

    /**
     * Returns whether the billing client has an active connection or not
     */
    public Boolean isSetupComplete() {
        return setupComplete;
    }

    /**
     * Sets a setup listener, either a success or failure
     */
    public void setListener(SetupListener listener) {
        this.listener = listener;

        // When setup is already complete, the listener is told at once with a newly built result
        // carrying code 0, the same value a(...) treats as success; otherwise it is notified later
        // from a(...).
        if (setupComplete) {
            if (this.listener != null) {
                listener.onSetupFinished(h_2.d().d(0).a());
            }
        } else {
            if (billingClient != null) {
                billingClient.b();
            }
        }
    }

    /**
     * Determine if a single ProductID is purchased
     *
     * @param ProductID the product ID being checked
     *
     * @return true if a purchase of ProductID is known
     */

    public Boolean isPurchased(String ProductID) {
        SkuState skuState = (SkuState) skuStates.get(ProductID);
        Logger.debug("检查产品购买状态，产品ID: " + ProductID + ", 状态: " + skuState);
        if (skuState == null) {
            Logger.debug("产品状态为空，返回false");
            return false;
        }

        // Only the acknowledged state counts: a purchase that is PURCHASED but not yet
        // acknowledged, or one that is PENDING, returns false, so entitlement waits until
        // acknowledgement succeeds.
        boolean result = skuState == SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED;
        Logger.debug("产品购买状态检查结果: " + result);
        return result;
    }

    /**
     * Check the ability to purchase a ProductID.
     */
    public Boolean canPurchase(String ProductID) {
        Log.d(TAG, "Checking canPurchase for product: " + ProductID);

        // 检查ProductDetails是否已加载
        com.android.billingclient.api.l_2 productDetail =
                (com.android.billingclient.api.l_2) productDetails.get(ProductID);
        // Details come only from c(...), so this is false before the first successful details
        // query.
        if (productDetail == null) {
            Log.w(TAG, "canPurchase: ProductDetails not found for ProductID: " + ProductID + ". Assuming cannot purchase.");
            return false;
        }

        Log.d(TAG, "ProductDetails found for: " + ProductID);

        // 检查商品状态
        SkuState skuState = (SkuState) skuStates.get(ProductID);
        Log.d(TAG, "Current SKU state for " + ProductID + ": " + skuState);

        // 获取商品的可购买状态
        return isPurchasable(productDetail, skuState);
    }

    /**
     * 检查商品是否可购买
     *
     * @param productDetail 商品详情
     * @param skuState 商品状态
     * @return 是否可购买
     */
    public final Boolean isPurchasable(com.android.billingclient.api.l_2 productDetail, SkuState skuState) {
        // 如果没有状态信息，则假设可购买
        if (skuState == null) {
            return true;
        }

        // 检查商品状态是否允许购买
        if(skuState == SkuState.SKU_STATE_UNPURCHASED){
            return true;
        }
        // PENDING, PURCHASED and PURCHASED_AND_ACKNOWLEDGED all block a new purchase.
        return false;
    }

    /**
     * Analog to launchBillingFlow in the java library
     */
    public void launchPurchaseFlow(Activity activity, String productId) {
        Logger.debug("启动购买流程，产品ID: " + productId);
        Logger.debug("产品详情映射表大小: " + productDetails.size());

        com.android.billingclient.api.l_2 productDetail =
                (com.android.billingclient.api.l_2) productDetails.get(productId);
        Log.d(TAG, "launchBillingFlow, productDetailsMap size:" + productDetails.size());
        Log.d(TAG, "launchBillingFlow, productId:" + productId);

        if (productDetail != null) {
            Logger.debug("找到产品详情");
            String offerToken = null;

            // The offer token is read only for type "inapp"; for any other type it stays null.
            if (productDetail.d().equals("inapp") && productDetail.a() != null) {
                offerToken = productDetail.a().a();
                Logger.debug("INAPP产品OfferToken: " + offerToken);
            }

            if (offerToken == null && productDetail.d().equals("inapp")) {
                Logger.debug("错误：未找到INAPP产品的OfferToken");
                Log.e(TAG, "Offer token not found for INAPP product: " + productId + ". Ensure product is configured correctly with an offer.");
                return;
            }

            // Since the token is never read for "subs", a subscription always returns here.
            if (offerToken == null && productDetail.d().equals("subs")) {
                Logger.debug("错误：SUBS产品必须选择OfferToken");
                Log.e(TAG, "Offer token MUST be selected for SUBS product: " + productId + ". Subscription flow not initiated.");
                return;
            }

            // 使用 ProductDetailsParams 进行结账
            com.android.billingclient.api.g_2.b_2 productParams =
                    com.android.billingclient.api.g_2.b_2.a()
                            .c(productDetail)
                            .b(offerToken)
                            .a();

            // The flow parameters hold exactly one product entry, built from the stored details
            // and the token.
            com.android.billingclient.api.g_2 billingFlowParams =
                    com.android.billingclient.api.g_2.a()
                            .b(java.util.Collections.singletonList(productParams))
                            .a();

            // 启动购买流程
            Logger.debug("准备调用launchBillingFlow");
            h_2 result = billingClient.c(activity, billingFlowParams);
            Logger.debug("launchBillingFlow调用完成，响应码: " + result.c());

            // Only a zero launch result marks a purchase as in progress; on any other code the
            // flag keeps its previous value.
            if(result.c() == 0) {
                // 标记已开始购买
                purchaseInProgress = true;
                Logger.debug("购买流程启动成功");
            } else {
                Log.e(TAG, "Billing failed: " + result.a());
                Logger.debug("购买流程启动失败，错误信息: " + result.a());
            }
        } else {
            Logger.debug("错误：未找到产品详情");
            Log.e(TAG, "ProductDetails not found for: " + productId);
        }
    }

    public void onResume() {
        Log.d(TAG, "ON_RESUME");
        // Requires completed setup; while a launched purchase is waiting for b(...), refreshing is
        // skipped until b(...) clears the flag.
        boolean checkNeeded = setupComplete && !purchaseInProgress;

        // 只有在没有正在进行的购买时才刷新购买状态
        if(checkNeeded) {
            refreshPurchases();
        }

    }

    // 刷新购买状态
    public void refreshPurchases() {
        com.android.billingclient.api.r_2 params =
                com.android.billingclient.api.r_2.a().b("inapp").a();
        billingClient.f(params, (billingResult, purchase) -> {
            if (billingResult.c() != 0) {
                Log.e(TAG, "Problem getting purchases: " + billingResult.a());
            } else {
                // Passing productIds rather than null means any managed id missing from the
                // returned list is reset to UNPURCHASED.
                processPurchases(purchase, productIds);
            }
        });
        Log.d(TAG, "Refreshing purchases started.");
    }

    /**
     * 显式查询产品信息
     * 只进行内联网购方式查询,没有订阅方式查询
     */
    public final void querySkuDetails() {
        // 检查产品ID集合是否为空
        if (productIds == null || productIds.isEmpty()) {
            return;
        }

        List productList = new ArrayList();

        // 只添加内购商品用于查询
        for(String productId : (List<String>) productIds){
            productList.add(com.android.billingclient.api.p_2.b_2.a()
                    .b(productId)
                    .c("inapp")
                    .a());
        }

        com.android.billingclient.api.p_2 params = com.android.billingclient.api.p_2.a().b(productList).a();
        // This instance is passed as the handler, and the c(...) override stores whatever details
        // it receives.
        billingClient.e(params, this);
    }

    /**
     * Sets the state of the given ProductID.
     */
    public final void setSkuState(String productId, SkuState skuState) {
        skuStates.put(productId, skuState);
    }

    /**
     * Update the array of purchased with a purchase list.
     *
     * @param purchases        purchased list.
     * @param allPurchaseIds product IDs set to unpurchased when not in the purchased list
     */
    public final void processPurchases(List<Purchase> purchases, List allPurchaseIds) {
        Logger.debug("=== 开始处理购买列表 ===");
        Log.d(TAG, "processPurchaseList start");

        // 创建一个集合来跟踪已购买的产品ID
        HashSet purchasedIds = new HashSet();

        if (purchases != null) {
            Logger.debug("购买列表大小: " + purchases.size());
            // 处理购买列表
            for (Purchase purchase : purchases) {
                Logger.debug("处理购买项，订单ID: " + purchase.a());
                //处理对应购买的产品
                for (String productId : (List<String>) purchase.c()) {
                    Log.d(TAG, "processPurchaseList purchase productId:" + productId);
                    Logger.debug("处理产品ID: " + productId);
                    SkuState skuState = (SkuState) skuStates.get(productId);
                    // An id with no state entry, for example when purchases come back before
                    // c(...) has stored the product details, is logged and left out of
                    // purchasedIds, so the reset step can mark it unpurchased.
                    if (skuState == null) {
                        Log.e(
                                TAG,
                                "Unknown Product ID "
                                        + productId
                                        + ". Check to make sure Product ID matches in the Play developer console.");
                        Logger.debug("错误：未知的产品ID " + productId);
                    } else {
                        //将产品ID添加到已购买ID集合中
                        purchasedIds.add(productId);
                    }
                }

                int purchaseState = purchase.d();
                Logger.debug("购买状态: " + purchaseState);
                // 1: 已购买
                if (purchaseState == 1) {
                    Logger.debug("购买状态为已购买");
                    // A failed signature check skips both the state update and the
                    // acknowledgement, but the id is already in purchasedIds, so its previous
                    // state is kept.
                    if (!isSignatureValid(purchase)) {
                        Log.e(TAG, "Invalid signature on purchase. Check to make sure your public key is correct.");
                        Logger.debug("错误：购买签名无效");
                        continue;
                    }
                    // 使用updateSkuState方法更新商品状态
                    updateSkuState(purchase);

                    // 如果购买未确认，则进行确认
                    if (!purchase.g()) {
                        Logger.debug("购买未确认，正在确认...");
                        // Grant entitlement to the user.
                        a_2 acknowledgePurchaseParams =
                                a_2.b().b(purchase.e()).a();

                        // The state reaches PURCHASED_AND_ACKNOWLEDGED only inside this callback;
                        // if it fails, the state stays PURCHASED, and a later processPurchases
                        // call with the same unacknowledged purchase sends a new acknowledgement.
                        billingClient.a(acknowledgePurchaseParams, billingResult -> {
                            if (billingResult.c() == 0) {
                                Log.d(TAG, "acknowledgePurchase setSkuState");
                                Logger.debug("购买确认成功");
                                // 确认成功后，更新本地存储的SKU信息
                                for (String productId : (List<String>) purchase.c()) {
                                    setSkuState(productId, SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED);
                                }
                                // 清空之前的确认列表，重新记录当前已确认的产品
                                acknowledgedSkus.clear();
                                acknowledgedSkus.addAll(purchase.c());
                            } else {
                                Logger.debug("购买确认失败，响应码: " + billingResult.c());
                            }
                        });
                    } else {
                        Logger.debug("购买已确认");
                    }
                } else {
                    Logger.debug("购买状态不是已购买: " + purchaseState);
                    // 对于非已购买状态，也需要更新商品状态
                    updateSkuState(purchase);
                }
            }
        } else {
            Log.d(TAG, "Empty purchase list.");
            Logger.debug("购买列表为空");
        }

        // 更新未购买的商品状态
        if (allPurchaseIds != null) {
            Logger.debug("更新产品ID列表，大小: " + allPurchaseIds.size());
            for (String productId : (List<String>) allPurchaseIds) {
                // 检查该产品是否在已购买列表中
                if (!purchasedIds.contains(productId)) {
                    // 如果不在购买列表中，将其状态设置为未购买
                    setSkuState(productId, SkuState.SKU_STATE_UNPURCHASED);
                    Logger.debug("产品未购买，设置状态为未购买: " + productId);
                }
            }
        }

        Logger.debug("=== 处理购买列表结束 ===");
    }

    public final boolean isSignatureValid(Purchase purchase) {
        // Delegates to SignatureVerifier with purchase.b() and purchase.f(); a false result makes
        // processPurchases skip that purchase.
        return SignatureVerifier.verifyPurchase(purchase.b(), purchase.f());
    }

    @Override
    public void a(h_2 billingResult) {
        int responseCode = billingResult.c();
        String debugMessage = billingResult.a();
        Log.d(TAG, "onBillingSetupFinished, ResponseCode: " + responseCode + ", DebugMessage: " + debugMessage);
        Log.d(TAG, "BillingClient ready state after setup: " + billingClient.b());

        if (responseCode == 0) {
            Log.i(TAG, "BillingClient 连接成功");
            Log.i(TAG, "BillingClient ready state: " + billingClient.b());

            // Resetting the delay means a later disconnect starts backing off again from 2000 ms.
            retryDelayMs = 1000;
            // Both requests are issued back to back; if purchases come back before the details,
            // their ids have no state yet, and when the details arrive c(...) overwrites every
            // stored state with UNPURCHASED, which remains until the next refresh.
            querySkuDetails();
            refreshPurchases();
            // The listener is called before setupComplete is set, so isSetupComplete still returns
            // false inside onSetupFinished.
            if(listener!=null){
                listener.onSetupFinished(billingResult);
            }
            setupComplete = true;
            Log.i(TAG, "BillingHelper 初始化完成");
        } else {
            Log.e(TAG, "BillingClient 连接失败，错误码: " + responseCode + ", 错误信息: " + debugMessage);
            if(listener!=null){
                listener.onSetupFailed(billingResult);
            }
            retryConnection();
        }

    }

    @Override
    public void c(h_2 billingResult, com.android.billingclient.api.q_2 productDetailsList) {
        int responseCode = billingResult.c();
        String debugMessage = billingResult.a();

        if (responseCode == 0) {
            Log.i(TAG, "ProductDetails 查询成功");
            // 处理所有查询到的商品
            List productDetailsListList = productDetailsList.a();
            if (productDetailsListList != null && !productDetailsListList.isEmpty()) {
                Log.i(TAG, "找到 " + productDetailsListList.size() + " 个产品详情");
                for (com.android.billingclient.api.l_2 productDetails :
                        (List<com.android.billingclient.api.l_2>) productDetailsListList) {
                    String productId = productDetails.c();
                    Log.d(TAG, "产品ID: " + productId + ", 产品类型: " + productDetails.d());
                    // 首先处理INAPP商品
                    if (productDetails.d().equals("inapp")) {
                        Log.d(TAG, "INAPP产品详情: " + productDetails.a());
                    }
                    this.productDetails.put(productId, productDetails);
                    // 设置初始状态为未购买
                    skuStates.put(productId, SkuState.SKU_STATE_UNPURCHASED);
                }
            } else {
                Log.e(TAG, "未找到任何产品详情，Debug信息: " + debugMessage);
            }
            // A success with an empty list still records the query time.
            lastQueryTimeMs = SystemClock.elapsedRealtime();
            return;
        }

        Log.e(TAG, "ProductDetails 查询失败，错误码: " + responseCode + " 错误信息: " + debugMessage);
        // A failure restores the initial time value; no new query is scheduled here.
        lastQueryTimeMs = -14400000;
        switch (responseCode) {
            case 1: // 用户取消
                Log.i(TAG, "ProductDetails 查询被用户取消: " + responseCode + " " + debugMessage);
                break;
            // 其他已知错误
            case -1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                Log.e(TAG, "ProductDetails 查询具体错误: " + responseCode + " " + debugMessage);
                break;
            // 未知的错误用例
            default:
                Log.wtf(TAG, "ProductDetails 查询未知错误: " + responseCode + " " + debugMessage);
                break;
        }
    }

    /**
     * 根据用户的购买信息更新Sku状态
     */
    public final void updateSkuState(Purchase purchase) {
        // Ids with no state entry are only logged; for a purchase.d() value other than 0, 1 or 2,
        // the existing state is written back unchanged.
        for (String productId : (List<String>) purchase.c()) {
            //查询产品的购买的状态
            SkuState skuState = (SkuState) skuStates.get(productId);

            if (skuState == null) {
                Log.e(
                        TAG,
                        "Unknown ProductID "
                                + productId
                                + ". Check to make sure ProductID matches in the Play developer console.");
            } else {
                //根据产品购买状态做不同的处理
                switch (purchase.d()) {
                    case 1: // 已购买
                        //判断是否已经确认
                        if (purchase.g()) {
                            //已经购买，并且已经确认
                            skuState = SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED;
                        } else {
                            //已经购买，但是尚未确认
                            skuState = SkuState.SKU_STATE_PURCHASED;
                        }
                        break;
                    case 0:
                        skuState = SkuState.SKU_STATE_UNPURCHASED;
                        break;
                    case 2: //支付中....
                        skuState = SkuState.SKU_STATE_PENDING;
                        break;
                    default:
                        Log.e(TAG, "Purchase in unknown state: " + purchase.d());
                }
                setSkuState(productId, skuState);
            }
        }
    }

    /**
     * 系统回调当一次支付流程操作结束时
     * 1、相应码为OK并且购买列表不为空，则已经支付完成
     * 2、相应码为USER_CANCELED，已经取消了操作或者退出了操作
     */
    @Override
    public void b(h_2 responseCode, List purchases) {
        Logger.debug("=== onPurchasesUpdated 回调开始 ===");
        Logger.debug("响应码: " + responseCode.c());
        Logger.debug("调试信息: " + responseCode.a());

        // Every branch clears purchaseInProgress, so onResume refreshing resumes whatever the
        // outcome; only code 0 with a non-null list updates any state.
        switch (responseCode.c()) {
            case 0: // OK
                Logger.debug("购买更新成功");
                if (purchases != null) {
                    Logger.debug("购买列表大小: " + purchases.size());
                    // Null keeps processPurchases from resetting ids that this update does not
                    // mention.
                    processPurchases(purchases, null);
                    // 清除购买进行中标记
                    purchaseInProgress = false;
                    return;
                } else {
                    Log.d(TAG, "Null Purchase List Returned from OK response!");
                    Logger.debug("购买列表为空");
                    // 清除购买进行中标记
                    purchaseInProgress = false;
                }
                break;
            case 1: // USER_CANCELED
                Log.i(TAG, "onPurchasesUpdated: User canceled the purchase");
                Logger.debug("用户取消了购买");
                // 处理用户取消购买事件
                // 清除购买进行中标记
                purchaseInProgress = false;
                break;
            case 7: // ITEM_ALREADY_OWNED
                Log.i(TAG, "onPurchasesUpdated: The user already owns this item");
                Logger.debug("用户已拥有此商品");
                // 处理商品已拥有的情况
                // 清除购买进行中标记
                purchaseInProgress = false;
                break;
            case 5: // DEVELOPER_ERROR
                Log.e(
                        TAG,
                        "onPurchasesUpdated: Developer error means that Google Play"
                                + " does not recognize the configuration. If you are just getting started,"
                                + " make sure you have configured the application correctly in the"
                                + " Google Play Console. The SKU product ID must match and the APK you"
                                + " are using must be signed with release keys.");
                Logger.debug("开发者错误: Google Play 无法识别配置");
                // 处理开发者错误
                // 清除购买进行中标记
                purchaseInProgress = false;
                break;
            default:
                Log.d(TAG, "BillingResult [" + responseCode.c() + "]: " + responseCode.a());
                Logger.debug("其他错误，响应码: " + responseCode.c());
                // 清除购买进行中标记
                purchaseInProgress = false;
        }
        Logger.debug("=== onPurchasesUpdated 回调结束 ===");
    }

    @Override
    public void d() {
        // 当客户端出现连接断开时调用此方法
        Log.e(TAG, "onBillingServiceDisconnected - Billing service disconnected. Will attempt to reconnect.");
        Log.e(TAG, "Current billingSetupComplete state: " + setupComplete);
        // 设置标记表示计费客户端未就绪
        setupComplete = false;
        // 尝试重新连接
        retryConnection();
    }
}
