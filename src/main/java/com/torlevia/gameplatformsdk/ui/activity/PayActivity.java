/*
 * Runs the in-SDK checkout screen. It reads the order amount and coupon list from static fields
 * set before launch, and the coin balances from the cached login user, then picks a coupon and
 * shows the resulting price for Alipay, WeChat or platform-coin payment. The coupon choice and the
 * payment channel come back from SelectPayCouponActivity and SelectPayChannelActivity through
 * onActivityResult. Each change rewrites the same price views through noUsefulCoupon,
 * couponSetViewData or updatePayChannelUI. The shared fields realPayMoney, selectCouponID,
 * hasDiscount and currentPayChannel are what payRequest sends; the server reply then drives the
 * Alipay, WeChat or web-page flow, and a result dialog reports back to the game's pay listener.
 */
package com.torlevia.gameplatformsdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.api.ApiFactory;
import com.torlevia.gameplatformsdk.bean.GamePayInfo;
import com.torlevia.gameplatformsdk.bean.WxPayMiniParam;
import com.torlevia.gameplatformsdk.bean.WxPayParam;
import com.torlevia.gameplatformsdk.bean.callback.SDKInner;
import com.torlevia.gameplatformsdk.bean.response.GameUserCouponResponse;
import com.torlevia.gameplatformsdk.comm.SDKPayManager;
import com.torlevia.gameplatformsdk.comm.WxManager;
import com.torlevia.gameplatformsdk.mvp.BaseActivity;
import com.torlevia.gameplatformsdk.platform.open.ZQPlatformSDK;
import com.torlevia.gameplatformsdk.ui.widget.PayResultDialog;
import com.torlevia.gameplatformsdk.ui.widget.PayZheKouDialog;
import com.torlevia.gameplatformsdk.utils.AppUtils;
import com.torlevia.gameplatformsdk.utils.DoubleClickUtil;
import com.torlevia.gameplatformsdk.utils.LogUtil;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.SPTool;
import com.torlevia.gameplatformsdk.utils.ToastUtl;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseActivity {

    /**
     * Request code for the coupon picker; onActivityResult uses it to tell the coupon reply from
     * the channel reply.
     */
    private static final int REQUEST_DJQ = 10000;
    /**
     * Request code for the payment channel picker.
     */
    private static final int REQUEST_CHANNEL = 10001;
    private ImageView closeImg;
    private RelativeLayout payChannelLay;
    private ImageView chImg;
    private TextView accTv;
    private TextView ptbTv;
    private TextView tipTv;
    private TextView orderPriceTv;
    private TextView chTv;
    private TextView dkTv;
    private TextView realPriceTv;
    private RelativeLayout djqLay;
    private TextView djqTv;
    private Button payBtn;
    /**
     * Amount in yuan after the coupon deduction but before the platform discount. The coin views
     * show it times ten, and payRequest sends it unchanged together with hasDiscount.
     */
    private float realPayMoney;
    /**
     * Id of the applied coupon, or empty when none; noUsefulCoupon clears it and couponSetViewData
     * sets it.
     */
    private String selectCouponID;
    /**
     * Reference to this activity, used inside the anonymous callbacks and runnables below.
     */
    private PayActivity payActivity;
    RelativeLayout p_zhekou_lay;
    /**
     * True when the ZQPlatformSDK.discount factor is to be applied. It is forced false for
     * platform-coin payment and for coupons of type PLATFORMTYPE, and it is sent with the payment
     * request.
     */
    private boolean hasDiscount = true;  //是否提交折扣
    /**
     * Whether give-coins count toward the platform-coin balance check. It is taken from the coupon
     * or from the coupon picker's reply, and reset to true when ticking the discount drops a
     * platform-type coupon.
     */
    boolean hasAllowUseGiveCoin = true;
    ImageView zhekoujinetype;//折扣类型
    ImageView zhekou_desc;// 折扣说明
    TextView  zhekoujine; //折扣金额
    TextView zhekoucontent; //折扣类型

    /*最大折扣*/
    private GameUserCouponResponse maxReduceCoupon;


    /** 支持的所有优惠券 */
    static List<GameUserCouponResponse> coupons;
    /*可用优惠券列表*/
    private List<GameUserCouponResponse> canUseCouponList=new ArrayList<>();


    /**
     * 静态
     * 构建订单加入其他参数
     */
    static GamePayInfo gamePayInfo;

    /**
     * Must be called before the activity starts, because setViewData parses the amount from this
     * object at once; onDestroy sets it back to null.
     */
    public static void setGamePayInfo(GamePayInfo payInfo) {
        gamePayInfo = payInfo;
    }



    /**
     * Supplies the full coupon list. Null is allowed and leads to the no-coupon display with 暂无;
     * onDestroy clears it.
     */
    public static void setCouponInfo(List<GameUserCouponResponse> info) {
        coupons = info;
    }

    /**
     * 静态
     * 构建订单用来查询订单用的
     */
    public static String order;

    public static String tipsText;

    /**
     * Cached login user JSON from SPTool; its id, buy_coins and give_coins fill the account and
     * balance views.
     */
    private JSONObject currentUser;
    private JSONObject currentSubAcc;

    /**
     * Starts as Alipay (ZFB) and is replaced by the channel picker's reply, with ZFB again as the
     * fallback when the extra is missing.
     */
    private int currentPayChannel = SelectPayChannelActivity.ZFB;
    /**
     * Coin balances copied from the cached user; optInt yields 0 for a missing key.
     */
    private int platformCoinsNumber = 0;
    private int giveCoins = 0;
    public static boolean hasPlatPay = true;

    /** 是否是微信h5支付*/
    private  boolean isWxH5Pay=false;

    @Override
    public int layoutID() {
        // The layout is looked up by name through ResourceHelper, not through a generated R
        // constant.
        return ResourceHelper.get().getLayoutId("activity_zq_pay");
    }

    @Override
    public void TODO(View view, Bundle savedInstanceState) {
        // payActivity is set first because the callbacks use it, and the views must be bound
        // before setViewData writes to them.
        payActivity=this;
        initViews(view);
        setViewData();
    }

    /**
     * Binds each view by resource name through ResourceHelper and registers this activity as the
     * listener for the close, channel, coupon, pay, discount-checkbox and discount-help views.
     */
    private void initViews(View view) {
        closeImg = view.findViewById(ResourceHelper.get().getId("p_close_img"));
        closeImg.setOnClickListener(this);
        payChannelLay = view.findViewById(ResourceHelper.get().getId("p_type_lay"));
        payChannelLay.setOnClickListener(this);
        chImg = view.findViewById(ResourceHelper.get().getId("p_type_img"));
        accTv = view.findViewById(ResourceHelper.get().getId("p_acc_tv"));
        ptbTv = view.findViewById(ResourceHelper.get().getId("p_ptb_tv"));
        tipTv = view.findViewById(ResourceHelper.get().getId("p_tip_tv1"));
        orderPriceTv = view.findViewById(ResourceHelper.get().getId("p_order_tv"));
        chTv = view.findViewById(ResourceHelper.get().getId("p_type_tv"));
        dkTv = view.findViewById(ResourceHelper.get().getId("p_dk_tv"));
        realPriceTv = view.findViewById(ResourceHelper.get().getId("p_pay_tv"));
        djqLay = view.findViewById(ResourceHelper.get().getId("p_djq_lay"));
        djqLay.setOnClickListener(this);
        djqTv = view.findViewById(ResourceHelper.get().getId("p_dqj_price_tv"));
        payBtn = view.findViewById(ResourceHelper.get().getId("p_pay_btn"));
        p_zhekou_lay=view.findViewById(ResourceHelper.get().getId("p_zhekou_lay"));
        zhekoujinetype=view.findViewById(ResourceHelper.get().getId("zhekoujinetype"));
        zhekou_desc=view.findViewById(ResourceHelper.get().getId("zhekou_desc"));
        zhekoujine=view.findViewById(ResourceHelper.get().getId("zhekoujine"));
        zhekoucontent=view.findViewById(ResourceHelper.get().getId("zhekoucontent"));


        payBtn.setOnClickListener(this);
        currentUser = SPTool.getLastLoginUser(this);
        currentSubAcc = SPTool.getLastLoginSubAccountInfo(this);
        zhekoujinetype.setOnClickListener(this);
        zhekou_desc.setOnClickListener(this);
         // A factor of exactly 1.0 means no discount, so the discount row is hidden; any other
         // factor, such as 0.8, shows it.
         if( ZQPlatformSDK.discount==1.0){
             // 不需要折扣
             p_zhekou_lay.setVisibility(View.GONE);
         }else{
             p_zhekou_lay.setVisibility(View.VISIBLE);
         }

         // When this runs before setViewData has chosen a coupon, maxReduceCoupon is still null
         // and hasDiscount stays true. A PLATFORMTYPE coupon turns it off, because this code never
         // combines such a coupon with the platform discount.
         if( maxReduceCoupon==null){
             // 不需要则默认使用满足条件的最大优惠券
             hasDiscount=true;
         }else{
             if(maxReduceCoupon.getCouponType().equals("PLATFORMTYPE")){
                 hasDiscount=false;
             }else{
                 hasDiscount=true;
             }
         }


    }

    /**
     * Fills the account and balance texts and makes the first coupon choice; it expects
     * gamePayInfo and the cached user to be present.
     */
    private void setViewData() {
        accTv.setText("您当前使用的账号是: " + currentUser.optString("id"));
        platformCoinsNumber=currentUser.optInt("buy_coins");
        giveCoins=currentUser.optInt("give_coins");
        ptbTv.setText("您当前拥有" + platformCoinsNumber + "个平台币，" +giveCoins+"赠币");
        /**
         *  没有打折之前金额就是 money
         */
        float money = Float.parseFloat(gamePayInfo.getAmount());
        // The amount string is parsed as a float, so "6" shows as ￥6.0; a non-numeric amount
        // throws NumberFormatException at the parse above.
        orderPriceTv.setText("￥" + money);

        // With no coupon list the no-coupon path runs. Otherwise maxReduce filters the usable
        // coupons and picks the largest, and only a null pick falls back to the no-coupon path.
        if(coupons==null){
            LogUtil.d("coupons == null");
            noUsefulCoupon(money);
        }else {
            /** 将最大优惠券，打折类型设置出来 */
            maxReduce();
            if(maxReduceCoupon==null){
                noUsefulCoupon(money);
            }else{
                // A platform-type coupon turns off the discount and its checkbox image before
                // pricing, since couponSetViewData reads hasDiscount.
                if(maxReduceCoupon.getCouponType().equals("PLATFORMTYPE")){
                    hasDiscount=false;
                    zhekoujinetype.setImageResource(ResourceHelper.get().getDrawableId("zq_pay_fangxing_false"));
                }
                couponSetViewData(maxReduceCoupon,money,true);
            }
        }
    }

    // 无可用优惠券
    private void noUsefulCoupon(float money){
        // Shows the full order amount with no coupon applied: realPayMoney equals money, and
        // selectCouponID is cleared so payRequest sends an empty coupon id.
        tipTv.setVisibility(View.GONE);
        // 暂无 appears only when the list is null or empty; a list whose coupons all fail the filter
        // shows 0张可用.
        if(coupons==null||coupons.size()==0){
            djqTv.setText("暂无");
        }else{
            djqTv.setText(canUseCouponList.size() + "张可用");
        }
        realPayMoney = money;

        // Platform-coin payment never takes the discount. The price is shown at ten coins per
        // yuan, so money 6.0 shows 60.0个平台币, and the button is disabled when buy_coins plus
        // give_coins is below that, e.g. 50 + 5 < 60.
        if(currentPayChannel == SelectPayChannelActivity.PTB){
            hasDiscount=false;
            if(ZQPlatformSDK.discount != 1.0){
                zhekoucontent.setText("勾选立享"+getTwoDecimal(ZQPlatformSDK.discount*10.0)+"折支付");
                zhekoujine.setText("-￥0");
            }

            realPriceTv.setText((realPayMoney*10)+"个平台币");
            if((platformCoinsNumber+giveCoins)<(realPayMoney*10)){
                payBtn.setText("平台币不足");
                payBtn.setEnabled(false);
            }else{
                payBtn.setText("确定");
                payBtn.setEnabled(true);
            }
        }else{

            // For Alipay or WeChat with the discount on, the payable is money times the factor.
            // Money 100.0 and factor 0.8 give 勾选立享8.0折支付, -￥20.0 and ￥80.0, each rounded by
            // getTwoDecimal.
            if(hasDiscount){
                if(ZQPlatformSDK.discount == 1.0){
                    realPriceTv.setText("￥" + money);
                }else{
                    zhekoucontent.setText("勾选立享"+getTwoDecimal(ZQPlatformSDK.discount*10.0)+"折支付");
                    zhekoujine.setText("-￥"+getTwoDecimal(money-money*ZQPlatformSDK.discount));
                    realPriceTv.setText("￥" + getTwoDecimal(money*ZQPlatformSDK.discount));
                }
            }else{
                // With the discount off, the full amount is shown and the saving reads -￥0, while
                // the offer text is still filled when a discount exists.
                zhekoujine.setText("-￥0");
                realPriceTv.setText("￥" +money);
                if(ZQPlatformSDK.discount!=1.0){
                    zhekoucontent.setText("勾选立享"+getTwoDecimal(ZQPlatformSDK.discount*10.0)+"折支付");
                }
            }


        }

        // The deduction note is hidden because no coupon is applied.
        dkTv.setVisibility(View.GONE);
        selectCouponID="";
    }

    //有可用优惠券
    private void couponSetViewData(GameUserCouponResponse coupon,float money,boolean isVisible){
        // isVisible is true for the automatically chosen best coupon and false for a coupon picked
        // by hand, and it decides whether the tip line shows.
        if(isVisible){
            tipTv.setVisibility(View.VISIBLE);
        }else{
            tipTv.setVisibility(View.GONE);
        }
        dkTv.setVisibility(View.VISIBLE);
        float reduce;
        // The deduction is capped at the order amount so realPayMoney never goes below zero. A 50
        // coupon on a 30 order gives reduce 30 and realPayMoney 0, which handleResult treats as
        // already paid.
        if(coupon.getDiscountAmount()>=money){
            reduce=money;
        }else{
            reduce=coupon.getDiscountAmount();
        }
        // 是否使用赠币
        hasAllowUseGiveCoin= coupon.isHasAllowUseGiveCoin();
        // realPayMoney is reduced by the coupon only; the platform discount is applied to the
        // displayed price below, not to this field.
        realPayMoney=money-reduce;


        // Platform-coin branch: the price is realPayMoney times ten coins. When the coupon forbids
        // give-coins, only buy_coins counts, so 50 buy coins plus 20 give coins cover a 60-coin
        // price only when give-coins are allowed.
        if(currentPayChannel == SelectPayChannelActivity.PTB){
            if(ZQPlatformSDK.discount!=1.0){
                zhekoucontent.setText("勾选立享"+getTwoDecimal(ZQPlatformSDK.discount*10.0)+"折支付");
                zhekoujine.setText("-￥0");
                dkTv.setText("(已抵扣-￥" + getTwoDecimal(reduce) + "元)");
            }

            realPriceTv.setText((realPayMoney*10)+"个平台币");
            if(hasAllowUseGiveCoin){
                if((platformCoinsNumber+giveCoins)<(realPayMoney*10)){
                    payBtn.setText("平台币不足");
                    payBtn.setEnabled(false);
                }else{
                    payBtn.setText("确定");
                    payBtn.setEnabled(true);
                }
            }else{
                //不允许使用赠币时只计算平台币
                if((platformCoinsNumber)<(realPayMoney*10)){
                    payBtn.setText("平台币不足");
                    payBtn.setEnabled(false);
                }else{
                    payBtn.setText("确定");
                    payBtn.setEnabled(true);
                }
            }



        }else{
            // Alipay or WeChat with the discount on applies the factor after the coupon. Money
            // 100.0, a coupon of 10 and factor 0.8 give realPayMoney 90.0, discountpay 18.0, a
            // payable of ￥72.0 and a deduction note of 28.0.
            if(hasDiscount){
                if(ZQPlatformSDK.discount == 1.0){
                    realPriceTv.setText("￥" + realPayMoney);
                    dkTv.setText("(已抵扣-￥" + getTwoDecimal(reduce) + "元)");
                }else{
                    zhekoucontent.setText("勾选立享"+getTwoDecimal(ZQPlatformSDK.discount*10.0)+"折支付");
                    double  discountpay=getTwoDecimal(realPayMoney-ZQPlatformSDK.discount*realPayMoney);
                    zhekoujine.setText("-￥"+discountpay);
                    realPriceTv.setText("￥" + getTwoDecimal(realPayMoney*ZQPlatformSDK.discount));
                    dkTv.setText("(已抵扣-￥" + getTwoDecimal(reduce+discountpay) + "元)");
                }
            }else{
                // Without the discount, the payable is just realPayMoney and the note shows only
                // the coupon part.
                zhekoujine.setText("-￥0");
                realPriceTv.setText("￥" + realPayMoney);
                dkTv.setText("(已抵扣-￥" + getTwoDecimal(reduce) + "元)");
                if(ZQPlatformSDK.discount!=1.0){
                    zhekoucontent.setText("勾选立享"+getTwoDecimal(ZQPlatformSDK.discount*10.0)+"折支付");
                }
            }
        }


        // The coupon row shows the capped deduction, and the coupon's id becomes what payRequest
        // sends.
        djqTv.setText("-￥" + reduce);
        selectCouponID=coupon.getId();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Replies that carry no Intent are ignored for both request codes.
        if (requestCode == REQUEST_CHANNEL && data != null) {
            currentPayChannel = data.getIntExtra("pay_channel", SelectPayChannelActivity.ZFB);
            updatePayChannelUI();
        } else if (requestCode == REQUEST_DJQ && data != null) {
            // Both branches look the chosen id up in canUseCouponList and make that coupon
            // maxReduceCoupon, which becomes null when the id is not found; a PLATFORMTYPE match
            // switches the discount off before the display is rebuilt.
            boolean noCoupon = data.getBooleanExtra("use_status", false);
            String selectItem = data.getStringExtra("select_item");
            //true 不使用兑换券
            if (noCoupon) {
                hasAllowUseGiveCoin=data.getBooleanExtra("hasAllowUseGiveCoin",false);
                maxReduceCoupon=findCouponById(selectItem);
                if( maxReduceCoupon!=null){
                    if(maxReduceCoupon.getCouponType().equals("PLATFORMTYPE")){
                        hasDiscount=false;
                        zhekoujinetype.setImageResource(ResourceHelper.get().getDrawableId("zq_pay_fangxing_false"));
                    }

                }

                updateCouponData(noCoupon,selectItem);


            } else {
                // Without the no-coupon flag, an empty selection leaves everything as it was.
                if (!TextUtils.isEmpty(selectItem)) {
                    hasAllowUseGiveCoin=data.getBooleanExtra("hasAllowUseGiveCoin",false);
                    maxReduceCoupon=findCouponById(selectItem);
                    if( maxReduceCoupon!=null){
                        if(maxReduceCoupon.getCouponType().equals("PLATFORMTYPE")){
                            hasDiscount=false;
                            zhekoujinetype.setImageResource(ResourceHelper.get().getDrawableId("zq_pay_fangxing_false"));
                        }

                    }
                    updateCouponData(noCoupon,selectItem);
                }
            }
        }
    }

    private void updateCouponData(boolean noCoupon,String selectItem){
        // Re-parses the order amount and redraws the prices. The no-coupon path keeps the
        // usable-coupon count on the coupon row, while a selection equal to maxReduceCoupon shows
        // the tip line and any other id hides it.
        float money = Float.parseFloat(gamePayInfo.getAmount());
        if (noCoupon) {
            noUsefulCoupon(money);
            djqTv.setText(canUseCouponList.size() + "张可用");
        } else {
            if (AppUtils.isEmptyStr(selectItem)) {
                return;
            }
            if(TextUtils.equals(selectItem,maxReduceCoupon.getId())){
                couponSetViewData(maxReduceCoupon,money,true);
            }else{
                GameUserCouponResponse coupon=findCouponById(selectItem);
                couponSetViewData(coupon,money,false);
            }


        }
    }

    /**
     * Redraws the channel icon, label and prices from the current realPayMoney. It does not
     * recompute realPayMoney, so the coupon deduction already applied stays in place.
     */
    private void updatePayChannelUI() {
        switch (currentPayChannel) {
            case SelectPayChannelActivity.ZFB:
                chImg.setImageDrawable(getResources().getDrawable(ResourceHelper.get().getDrawableId("zq_pay_zfb")));
                chTv.setText("支付宝");
                payBtn.setText("充值");
                payBtn.setEnabled(true);

                // A platform-type coupon blocks the discount for Alipay, as in couponSetViewData.
                if(maxReduceCoupon != null && maxReduceCoupon.getCouponType().equals("PLATFORMTYPE")){
                    hasDiscount=false;
                    realPriceTv.setText("￥"+realPayMoney);
                    zhekoujinetype.setImageResource(ResourceHelper.get().getDrawableId("zq_pay_fangxing_false"));
                    zhekoujine.setText("-￥0");
                }else{
                    // A factor of 1.0 discounts nothing. Otherwise switching to this channel sets
                    // hasDiscount to true whatever it was before, and the note adds the capped
                    // coupon amount to the discount saving, e.g. a coupon of 10 on 100.0 at 0.8
                    // shows 28.0.
                    if (ZQPlatformSDK.discount==1.0){
                        zhekoujinetype.setImageResource(ResourceHelper.get().getDrawableId("zq_pay_fangxing_false"));
                        hasDiscount=false;
                        realPriceTv.setText("￥"+realPayMoney);
                    }else{
                        zhekoujinetype.setImageResource(ResourceHelper.get().getDrawableId("zq_pay_fangxing_true"));
                        zhekoucontent.setText("勾选立享"+getTwoDecimal(ZQPlatformSDK.discount*10.0)+"折支付");
                        hasDiscount=true;
                        zhekoujine.setText("-￥"+getTwoDecimal(realPayMoney-realPayMoney*ZQPlatformSDK.discount));
                        realPriceTv.setText("￥"+getTwoDecimal(realPayMoney*ZQPlatformSDK.discount));
                        double  discountpay=getTwoDecimal(realPayMoney-ZQPlatformSDK.discount*realPayMoney);
                        if( maxReduceCoupon!=null){
                            //加上卷的金额
                            float money = Float.parseFloat(gamePayInfo.getAmount());
                            float reduce;
                            if (maxReduceCoupon.getDiscountAmount() >= money) {
                                reduce = money;
                            } else {
                                reduce = maxReduceCoupon.getDiscountAmount();
                            }
                            dkTv.setText("(已抵扣-￥" + getTwoDecimal(reduce+discountpay) + "元)");
                        }


                    }
                }

                break;
            // WeChat follows the Alipay case step for step, with its own icon and label.
            case SelectPayChannelActivity.WX:
                chImg.setImageDrawable(getResources().getDrawable(ResourceHelper.get().getDrawableId("zq_pay_wx")));
                chTv.setText("微信");
                payBtn.setText("充值");
                payBtn.setEnabled(true);
                if(maxReduceCoupon != null && maxReduceCoupon.getCouponType().equals("PLATFORMTYPE")){
                    hasDiscount=false;
                    realPriceTv.setText("￥"+realPayMoney);
                    zhekoujinetype.setImageResource(ResourceHelper.get().getDrawableId("zq_pay_fangxing_false"));
                    zhekoujine.setText("-￥0");
                }else{
                    if (ZQPlatformSDK.discount == 1.0) {
                        zhekoujinetype.setImageResource(ResourceHelper.get().getDrawableId("zq_pay_fangxing_false"));
                        hasDiscount=false;
                        realPriceTv.setText("￥"+realPayMoney);
                    } else {
                        zhekoujinetype.setImageResource(ResourceHelper.get().getDrawableId("zq_pay_fangxing_true"));
                        zhekoucontent.setText("勾选立享"+getTwoDecimal(ZQPlatformSDK.discount*10.0)+"折支付");
                        hasDiscount=true;
                        zhekoujine.setText("-￥"+getTwoDecimal(realPayMoney-realPayMoney*ZQPlatformSDK.discount));
                        realPriceTv.setText("￥"+getTwoDecimal(realPayMoney*ZQPlatformSDK.discount));
                        double discount=realPayMoney-realPayMoney*ZQPlatformSDK.discount;
                        discount=getTwoDecimal(discount);
                        if( maxReduceCoupon!=null){
                            //加上卷的金额
                            float money = Float.parseFloat(gamePayInfo.getAmount());
                            float reduce;
                            if (maxReduceCoupon.getDiscountAmount() >= money) {
                                reduce = money;
                            } else {
                                reduce = maxReduceCoupon.getDiscountAmount();
                            }
                            dkTv.setText("(已抵扣-￥" + getTwoDecimal(reduce+discount) + "元)");
                        }


                    }
                }

                break;
            // Platform coins: the discount is turned off and the coin check follows
            // hasAllowUseGiveCoin. The enabled button reads 确定 when give-coins count and 充值 when
            // they don't.
            case SelectPayChannelActivity.PTB:
                chImg.setImageDrawable(getResources().getDrawable(ResourceHelper.get().getDrawableId("zq_pay_ptb")));
                chTv.setText("平台币");
                zhekoujinetype.setImageResource(ResourceHelper.get().getDrawableId("zq_pay_fangxing_false"));
                hasDiscount=false;
                if(ZQPlatformSDK.discount!=1.0){
                    zhekoucontent.setText("勾选立享"+getTwoDecimal(ZQPlatformSDK.discount*10.0)+"折支付");
                    zhekoujine.setText("-￥0");
                }
                if(maxReduceCoupon!=null){
                    float money = Float.parseFloat(gamePayInfo.getAmount());
                    float reduce;
                    if (maxReduceCoupon.getDiscountAmount() >= money) {
                        reduce = money;
                    } else {
                        reduce = maxReduceCoupon.getDiscountAmount();
                    }
                    dkTv.setText("(已抵扣-￥" + getTwoDecimal(reduce) + "元)");
                }
                if(hasAllowUseGiveCoin){
                    if((platformCoinsNumber+giveCoins)<(realPayMoney*10)){
                        payBtn.setEnabled(false);
                        payBtn.setText("平台币不足");
                    }else{
                        payBtn.setEnabled(true);
                        payBtn.setText("确定");
                    }
                }else{
                    //不允许使用赠币时只计算平台币
                    if(platformCoinsNumber<(realPayMoney*10)){
                        payBtn.setEnabled(false);
                        payBtn.setText("平台币不足");
                    }else{
                        payBtn.setEnabled(true);
                        payBtn.setText("充值");
                    }
                }
                // The price is written last, in coins at ten per yuan.
                realPriceTv.setText(realPayMoney*10+"个平台币");

                break;
            default:
                break;
        }
    }

    // 获取两位小数
   private double getTwoDecimal(double dou){
       // Locale.ROOT keeps '.' as the decimal separator so Double.valueOf can parse the text. The
       // pattern rounds half-even to two places: 9.876 becomes "9.88" and then 9.88, and 0.5
       // becomes ".50" and then 0.5.
       DecimalFormat decimalFormat=new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
       return Double.valueOf(decimalFormat.format(dou));

   }
    private void clickPayButton() {
        // Taps that DoubleClickUtil reports as repeated are dropped, so one press sends one
        // payment request.
        if (DoubleClickUtil.isDoubleClick()) {
            return;
        }
        payRequest();
    }

    /**
     * 根据渠道进行支付
     */
    private void payRequest() {
        // Whatever AppUtils.isEmptyStr reports as empty is sent as an empty string.
        selectCouponID = AppUtils.isEmptyStr(selectCouponID) ? "" : selectCouponID;
        showLoading();
        // Sends the channel, the static order, the coupon id, the post-coupon amount and the
        // discount flag. On success the reply is handled on the UI thread; on failure a dialog
        // shows errMsg.
        ApiFactory.get().payWithChannel(currentPayChannel, order, selectCouponID, realPayMoney,hasDiscount, new SDKInner.PayResult() {
            @Override
            public void success(final String data) {
                dismiss();
                // handleResult touches views and starts payment screens, so it is posted to the UI
                // thread.
                payActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleResult(data);
                    }
                });

            }

            @Override
            public void failed(String errMsg) {
                dismiss();
                showPayResultDialog(false, errMsg);
            }
        });
    }

    private void handleResult(final String data) {
        // Alipay and WeChat skip the external payment when isEqual reports realPayMoney as zero,
        // as when a coupon covered the whole order. For platform coins the user info is refreshed
        // and success is shown at once.
        switch (currentPayChannel) {
            case SelectPayChannelActivity.ZFB:
                if(isEqual(realPayMoney,0)){
                    showPayResultDialog(true,"");
                }else{
                    openZfbAppPay(data);
                }
                break;
            case SelectPayChannelActivity.WX:
                if(isEqual(realPayMoney,0)){
                    showPayResultDialog(true,"");
                }else{
                    handleWxPay(data);
                }

                break;
            case SelectPayChannelActivity.PTB:
                updateUserInfo();
                showPayResultDialog(true, "");
                break;
            default:
                break;
        }
    }

    /**
     * 比较两个double类型
     */
    public  boolean isEqual(double one,double two){
        // NaN or infinite inputs never count as equal.
        if(Double.isNaN(one)||Double.isNaN(two)){
            return false;
        }
        if(Double.isInfinite(one)||Double.isInfinite(two)){
            return false;
        }
        // For realPayMoney 0.0 the difference 0.0 is below 0.001 and the result is true; for 5.0
        // the difference is 5.0 and it is false.
        return (one-two)<0.001;
    }


    /**
     * 根据当前的token更新用户的基础信息
     */
    private void updateUserInfo() {
        // Calls loginWithAppToken with the token of the cached user; both callbacks are empty, so
        // the outcome does not affect this screen.
        JSONObject user = SPTool.getLastLoginUser(context);
        String token = user.optString("token");
        ApiFactory.get().loginWithAppToken(token, new SDKInner.Login() {
            @Override
            public void success() {

            }

            @Override
            public void failed(String data) {

            }
        });
    }

    /**
     * The server reply names the WeChat flow in payWay and carries its parameters as a JSON string
     * in responseBody. A payWay value not matched below does nothing, and a malformed reply shows
     * the failure dialog.
     */
    private void handleWxPay(String data) {
        try {
            JSONObject dataJson=new JSONObject(data);

            LogUtil.d("data:"+dataJson.toString());
            String payWay=dataJson.optString("payWay");
            if(TextUtils.equals(payWay,"WX_SUMA_PAY")){
                //拿到微信小程序支付方式
                String resp=dataJson.optString("responseBody");
                LogUtil.d("resp:"+resp);
                JSONObject dataResp=new JSONObject(resp);


                WxPayMiniParam param = WxPayMiniParam.create(dataResp);
                // WxManager is initialised with the app id from the reply before the mini-program
                // payment starts, and WX_PAY does the same before the app payment.
                WxManager.get().init(payActivity, param.getAppId());
                SDKPayManager.client().wxPayByMiniProgram(payActivity, param, new SDKInner.PayResult() {
                    @Override
                    public void success(String data) {
                        LogUtil.d("微信回调成功");
                        showPayResultDialog(true,"");
                    }
                    @Override
                    public void failed(String errMsg) {
                        LogUtil.d("微信回调失败:");
                        showPayResultDialog(false,"微信支付失败!");
                    }
                });
            }else if (TextUtils.equals(payWay,"WX_PAY")){
                String resp=dataJson.optString("responseBody");

                //拿到微信app支付
                WxPayParam param = WxPayParam.create(new JSONObject(resp));
                WxManager.get().init(payActivity, param.getAppId());
                SDKPayManager.client().wxPay(payActivity, param, new SDKInner.PayResult() {
                    @Override
                    public void success(String data) {
                        LogUtil.d("微信回调成功");
                        showPayResultDialog(true,"");

                    }

                    @Override
                    public void failed(String errMsg) {
                        LogUtil.d("微信回调失败:");
                        showPayResultDialog(false,"微信支付失败!");

                    }
                });
            }else if (TextUtils.equals(payWay,"H5_PAY")){
                //拿到微信网页支付方式
                isWxH5Pay=true;
                // For the web-page flow, isWxH5Pay is set first so that onResume, when the user
                // returns from WebViewActivity, asks the server for the order state.
                String resp=dataJson.optString("responseBody");
                WebViewActivity.openWebViewActivity(payActivity,resp,3);
            }

        } catch (JSONException e) {

           showPayResultDialog(false,"微信支付失败!");
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before verifying, so the check runs once per web-page payment and
        // not on every later resume.
        if(isWxH5Pay){
            isWxH5Pay=false;
            VerifyPayment();
        }
    }

    private void VerifyPayment(){

        // Maps the order state to a dialog: PAY_VERIFIED is success, while NOT_PAY and both refund
        // states are failures that show the server message. Any other state shows nothing, and a
        // JSON error is only printed.
        ApiFactory.get().VerifyPayment(order, new SDKInner.PayConsumeResult() {
            @Override
            public void result(final boolean success, final String data) {
                if(success){
                    try {
                        JSONObject orderStateObject = new JSONObject(data);
                        String state=orderStateObject.getString("state");
                        String message=orderStateObject.getString("message");
                        if(state.equals("NOT_PAY")){
                            // 未支付
                            showPayResultDialog(false,message);
                        }else if(state.equals("PAY_VERIFIED")){
                            // 支付成功
                            showPayResultDialog(true,message);
                        }else if(state.equals("REFUNDED_PARTIAL")){
                            // 已部分退款
                            showPayResultDialog(false,message);
                        }else if(state.equals("REFUNDED_ALL")){
                            // 已全部退款
                            showPayResultDialog(false,message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }else{
                    // 无法获取订单数据，数据错误
                    showPayResultDialog(false,data);
                }
            }
        });
    }

    /** 支付宝支付*/
    private void openZfbAppPay(String data) {
        // The Alipay order string from the server goes straight to the SDK pay client, whose
        // callbacks lead to the result dialog.
        SDKPayManager.client().zfbPay(payActivity, data, new SDKInner.PayResult() {
            @Override
            public void success(String data) {
                LogUtil.d("支付宝回调成功");
                showPayResultDialog(true,"");
            }

            @Override
            public void failed(String errMsg) {
                LogUtil.d("支付宝回调失败");
                showPayResultDialog(false,errMsg);
            }
        });
    }

    /**
     * The builder is set up on the calling thread, but the dialog is created and shown on the UI
     * thread because this runs from network and payment callbacks. Only the success dialog's
     * button reports paySuccess to the game and closes the screen; the failure dialog just shows
     * tip.
     */
    private void showPayResultDialog(boolean mark, String tip) {
        PayResultDialog.Builder builder = new PayResultDialog.Builder(this);
        builder.setPayResultStatus(mark);
        if (mark) {
            builder.setRetBtnText("关闭");
            builder.setRetText("充值完成");
            builder.setRetImageDrawable(getResources().getDrawable(ResourceHelper.get().getDrawableId("zq_pay_ret_succ")));
        } else {
            builder.setRetText(tip);
        }
        builder.setClickListener(new PayResultDialog.ClickListener() {
            @Override
            public void click(boolean mark) {
                if (mark) {
                    //提交成功关闭backUI
                    ZQPlatformSDK.get().getPayListener().paySuccess();
                    payActivity.finish();
                }
            }
        });
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PayResultDialog dialog = builder.create();
                Window window = dialog.getWindow();
                // Centres the dialog and clears the dimming behind it.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_ATTACHED_IN_DECOR);
                WindowManager.LayoutParams params = window.getAttributes();
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                params.gravity = Gravity.CENTER;
                window.getCurrentFocus();
                window.setAttributes(params);
                dialog.show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches taps by comparing the view against each bound field.
        if (v == payChannelLay) {
            // deprecate double click
            if (DoubleClickUtil.isDoubleClick())
                return;
            startActivityForResult(SelectPayChannelActivity.class, REQUEST_CHANNEL);
        } else if (v == djqLay) {
            // The coupon picker receives the filtered usable list through a static setter before
            // it starts.
            SelectPayCouponActivity.setCouponData(canUseCouponList);
            startActivityForResult(SelectPayCouponActivity.class, REQUEST_DJQ);
        } else if (v == closeImg) {
            // Closing reports payCancel to the game's listener before finishing.
            ZQPlatformSDK.get().getPayListener().payCancel();
            this.finish();
        } else if (v == payBtn) {
            clickPayButton();
        } else if (v==zhekoujinetype) {
            /** 特权折扣点击后 */
            if(maxReduceCoupon!=null&& maxReduceCoupon.getCouponType().equals("PLATFORMTYPE")&&currentPayChannel!=SelectPayChannelActivity.PTB){
                // Ticking the discount while a PLATFORMTYPE coupon is applied drops the coupon.
                // The full amount is redrawn with the discount on and give-coins allowed, and
                // maxReduceCoupon is cleared so later redraws see no coupon.
                zhekoujinetype.setImageResource(ResourceHelper.get().getDrawableId("zq_pay_fangxing_true"));
                float money = Float.parseFloat(gamePayInfo.getAmount());
                hasDiscount=true;
                hasAllowUseGiveCoin=true;
                noUsefulCoupon(money);
                maxReduceCoupon=null;
            }else if(currentPayChannel==SelectPayChannelActivity.PTB){
                // Platform-coin payment refuses the discount with a toast.
                ToastUtl.showToast(payActivity,"平台币不能使用折扣支付" );
            }else{
                //设置状态图片
                if(hasDiscount){
                    // The image shows the state after the toggle below, so a ticked box becomes
                    // unticked and an unticked one becomes ticked.
                    zhekoujinetype.setImageResource(ResourceHelper.get().getDrawableId("zq_pay_fangxing_false"));
                }else{
                    zhekoujinetype.setImageResource(ResourceHelper.get().getDrawableId("zq_pay_fangxing_true"));
                }

                // 非特权折扣类型
                hasDiscount=!hasDiscount;
                // Balances and the order amount are redrawn, then the prices are rebuilt with the
                // new hasDiscount and the current coupon, without running maxReduce again.
                accTv.setText("您当前使用的账号是: " + currentUser.optString("id"));
                platformCoinsNumber=currentUser.optInt("buy_coins");
                ptbTv.setText("您当前拥有" + platformCoinsNumber + "个平台币，" +currentUser.optInt("give_coins")+"赠币");
                /**
                 *  没有打折之前金额就是 money
                 */
                float money = Float.parseFloat(gamePayInfo.getAmount());
                orderPriceTv.setText("￥" + money);

                if(coupons==null){
                    LogUtil.d("coupons == null");
                    noUsefulCoupon(money);
                }else {

                    if(maxReduceCoupon==null){
                        noUsefulCoupon(money);
                    }else{
                        couponSetViewData(maxReduceCoupon,money,true);
                    }
                }

            }

        } else if (v==zhekou_desc) {
            // Shows the discount explanation dialog, centred and without dimming; its button does
            // nothing here.
            PayZheKouDialog.Builder builder = new PayZheKouDialog.Builder(this);
            builder.setClickListener(new PayZheKouDialog.ClickListener() {
                @Override
                public void click(boolean mark) {

                }
            });
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PayZheKouDialog dialog = builder.create();
                    Window window = dialog.getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_ATTACHED_IN_DECOR);
                    WindowManager.LayoutParams params = window.getAttributes();
                    window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    params.gravity = Gravity.CENTER;
                    window.getCurrentFocus();
                    window.setAttributes(params);
                    dialog.show();
                }
            });

        }



    }
    /**
     * 最大折扣优惠券
     */
    private void maxReduce(){

        // Resets the pick and the usable list so that repeated calls do not pile up entries.
        maxReduceCoupon = null;
        canUseCouponList.clear();

        //过滤出可以使用的优惠卷，后面好的情况就选择最大折扣的
        for(int i=0;i<coupons.size();i++){
            GameUserCouponResponse response=coupons.get(i);
            // fillMoney is the minimum order amount. A coupon is usable when its status is NOTUSE
            // and fillMoney is 0 or at most the order amount, so a threshold of 50 fits a 50.0 or
            // 68.0 order but not 30.0.
            int fillMoney=Integer.valueOf(response.getFillMoney());   // 金额小于满减

            if(response.getStatus().equals("NOTUSE")){

                // 可用优惠券类型
                if(fillMoney==0){
                    canUseCouponList.add(response);
                }else{
                    if(fillMoney<=Float.parseFloat(gamePayInfo.getAmount())){
                        //满足满减条件的优惠券
                        canUseCouponList.add(response);
                    }
                }


            }
        }

        if(canUseCouponList.size()==0){
            maxReduceCoupon=null;
        }else{
            LogUtil.d("can use size="+canUseCouponList.size());
            // Picks the largest discountAmount; because the test is >=, a tie goes to the later
            // coupon in the list.
            GameUserCouponResponse maxResponse=canUseCouponList.get(0);
            for(int i=0;i<canUseCouponList.size();i++){
                GameUserCouponResponse response=canUseCouponList.get(i);
                if(response.getDiscountAmount()>=maxResponse.getDiscountAmount()){
                    maxResponse=response;
                }
            }
            maxReduceCoupon=maxResponse;
        }

    }

    private  GameUserCouponResponse findCouponById(String couponId){
        // Searches only the usable coupons, so an id outside canUseCouponList gives null.
        if(canUseCouponList.size()==0){
            return null;
        }else{
            for(int i=0;i<canUseCouponList.size();i++) {
                if(canUseCouponList.get(i).getId().equals(couponId)){
                    return canUseCouponList.get(i);
                }
            }
        }
        return null;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // A back press counts as a cancel, like the close button.
        ZQPlatformSDK.get().getPayListener().payCancel();
    }

    @Override
    protected void onDestroy() {
        // Clears the static order state, so the next payment starts from values set anew, and
        // calls removeCallback on the SDK pay client.
        super.onDestroy();
        if (coupons != null) {
            coupons = null;
        }
        if (gamePayInfo != null) {
            gamePayInfo = null;
        }
        if (order != null) {
            order = null;
        }
        SDKPayManager.client().removeCallback();
    }
}
