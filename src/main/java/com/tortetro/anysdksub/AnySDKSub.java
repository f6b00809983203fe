/*
 * Connects a game's AnySDKSubBase calls to the QuickSDK channel SDK and to BillingService orders.
 * onInit first registers the QuickSDK notifiers through initQkNotifiers, then starts the SDK.
 * Login and pay results come back through those notifiers, which pass them to the callback stored
 * by the latest onLogin or onPay. Order numbers come from BillingService through a BillingCallback
 * built for each call. Role data from role creation, login-info submission and level-up is kept in
 * fields and reused by onPay and later role updates, and activity lifecycle events are passed on
 * to Sdk.
 */
package com.tortetro.anysdksub;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.talrenix.BillingCallback;
import com.talrenix.BillingCallbackResult;
import com.talrenix.BillingService;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.tortetro.anysdklib.callback.CreateOrderCallback;
import com.tortetro.anysdklib.callback.InitCallback;
import com.tortetro.anysdklib.callback.LoginCallback;
import com.tortetro.anysdklib.callback.LogoutCallback;
import com.tortetro.anysdklib.callback.PayCallback;
import com.tortetro.anysdklib.params.CreateOrderCallbackParam;
import com.tortetro.anysdklib.params.CreateOrderParam;
import com.tortetro.anysdklib.params.CreateRoleParam;
import com.tortetro.anysdklib.params.ExitGameParam;
import com.tortetro.anysdklib.params.FailedOrCancelParam;
import com.tortetro.anysdklib.params.InitCallbackParam;
import com.tortetro.anysdklib.params.InitParam;
import com.tortetro.anysdklib.params.LoginParam;
import com.tortetro.anysdklib.params.LoginSuccessParam;
import com.tortetro.anysdklib.params.LogoutParam;
import com.tortetro.anysdklib.params.LogoutSuccessParam;
import com.tortetro.anysdklib.params.PayParam;
import com.tortetro.anysdklib.params.PaySuccessParam;
import com.tortetro.anysdklib.params.RoleLevelUpParam;
import com.tortetro.anysdklib.params.SubmitLoginInfoParam;
import com.tortetro.anysdklib.params.SwitchAccountParam;
import com.tortetro.anysdklib.sub.AnySDKSubBase;
import com.tortetro.anysdklib.util.AnySDKUtil;

public class AnySDKSub extends AnySDKSubBase {
    private static final String TAG = "AnySDKSub_quick";
    /**
     * Sent as the partner argument of every createThirdOrder call and printed in that call's log
     * line.
     */
    final private String PARTNER_ID = "802";
    /**
     * Callbacks saved by the latest onInit, onLogin and onPay. The notifiers from initQkNotifiers
     * read these fields only when a result arrives, so each field is empty until its method has
     * run.
     */
    private InitCallback initCallback;
    private LoginCallback loginCallback;
    private PayCallback payCallback;
    /**
     * The logout notifier from initQkNotifiers, set back once a game logout has its answer.
     */
    private LogoutNotifier channelLogoutNotifier;
    /**
     * onSubmitLoginInfo writes all six role fields, onCreateRole writes only the server and role
     * ids and names, and onRoleLevelUp writes only roleLevel. onPay and onRoleLevelUp read them,
     * and each is null until it is first written.
     */
    private String serverId;
    private String roleId;
    private String serverName;
    private String roleName;
    private String vipLevel;
    private String roleLevel;


    public AnySDKSub() {
    }

    @Override
    protected void onInit(InitParam initParam, InitCallback initCallback) {
        // 保存初始化回调，可用于其他回调
        Log.i(TAG, "onInit");
        // The notifiers are registered before Sdk.init, so a result reported during init already
        // has a listener. initCallback is stored after this, which is enough because the notifiers
        // read the field only when they fire.
        initQkNotifiers();
        this.initCallback = initCallback;
        //设置游戏横竖屏
        int orientation = AnySDKUtil.getMetaData("SNAIL_ORIENTATION", Integer.class);
        if (orientation == 0) { //横屏
            QuickSDK.getInstance().setIsLandScape(true);
        }
        // The product code and key come from manifest meta-data and go to Sdk.init together with
        // the host activity.
        String ProductCode = AnySDKUtil.getMetaData("SNAIL_PRODUCT_CODE", String.class);
        String ProductKey = AnySDKUtil.getMetaData("SNAIL_PRODUCT_KEY", String.class);
        Log.i(TAG, "ProductCode：" + ProductCode);
        Sdk.getInstance().init(activity, ProductCode, ProductKey);
    }


    @Override
    protected void onLogin(LoginParam loginParam, final LoginCallback callback) {
        Log.i(TAG, "onLogin");
        // 保存登录回调，可用于其他回调
        this.loginCallback = callback;
        User.getInstance().login(activity);
    }

    @Override
    protected void onCreateOrder(CreateOrderParam orderParam, final CreateOrderCallback callback) {
        Log.i(TAG, "onCreateOrder");
        String strServerID = orderParam.serverId();
        String strAccountID = orderParam.accountId();

        //开启沙盒
        if (AnySDKUtil.isDebugMode()) {
            BillingService.setSandBox(true);
        }

        //创建BillingCallback
        BillingCallback billingCallback = new BillingCallback();
        // Results are matched on the action string. resultCode 1 means success, with the order
        // number in orderInfo[0]. Any other code goes to onCreateOrderFailed inside the message,
        // so code 3 gives "onCreateOrder Failed: 3".
        billingCallback.addAction("action.create.order", new BillingCallbackResult() {
            @Override
            //回调
            public void onResult(int resultCode, String action, String[] orderInfo) {
                if ("action.create.order".equals(action)) {
                    if (resultCode == 1) {
                        Log.i(TAG, "onCreateOrder " + "orderNumber: " + orderInfo[0]);
                        CreateOrderCallbackParam callbackParam = new CreateOrderCallbackParam();
                        callbackParam.orderNumber(orderInfo[0]);
                        callbackParam.channelId(AnySDKUtil.getChannelId(String.class));
                        callback.onCreateOrder(callbackParam);

                    } else {
                        Log.i(TAG, "onCreateOrder " + "Failed: " + resultCode);
                        FailedOrCancelParam param = new FailedOrCancelParam();
                        param.msg("onCreateOrder Failed: " + resultCode);
                        callback.onCreateOrderFailed(param);
                    }
                }
            }
        });

        //调用创建第三方订单接口
        Log.i(TAG, "onCreateOrder " + "strAccountID:" + strAccountID + "|PARTNER_ID:" + PARTNER_ID + "|strServerID:" + strServerID);
        // This method returns nothing; the created order or the failure reaches the game only
        // through billingCallback.
        BillingService.createThirdOrder(activity, strAccountID, PARTNER_ID, strServerID, null, billingCallback);
    }

    /**
     * 支付
     * 剩余参数捕获：
     * partyName当前公会名称;
     * gameBalance玩家游戏币余额;
     * 默认值
     */
    @Override
    protected void onPay(PayParam payParam, final PayCallback callback) {
        Log.i(TAG, "onPay");

        // Kept for the PayNotifier in initQkNotifiers, which reports the outcome of this payment
        // to it.
        payCallback = callback;

        //角色创建时间
        String createrole_time = Long.toString(System.currentTimeMillis()).substring(0, 10);

        long gamebalance;
        String partyname;
        //玩家游戏币余额
        if (payParam.param("GameBalance") == null) {
            gamebalance = 1;
        } else {
            gamebalance = (long) payParam.param("GameBalance");
        }

        //当前公会名称
        if (payParam.param("PartyName") == null) {
            partyname = "1";
        } else {
            partyname = payParam.param("PartyName");
        }

        // The role details come from the fields saved by the role methods, not from payParam, so
        // they are null if no role method ran before this payment.
        GameRoleInfo roleInfo = new GameRoleInfo();
        roleInfo.setServerID(serverId);//游戏服务器ID
        roleInfo.setServerName(serverName);//游戏服务器名称
        roleInfo.setGameRoleName(roleName);//游戏角色名
        roleInfo.setGameRoleID(roleId);//角色ID
        roleInfo.setRoleCreateTime(createrole_time);//角色创建时间（单位秒）
        roleInfo.setGameUserLevel(roleLevel);//角色等级
        roleInfo.setVipLevel(vipLevel);//VIP等级
        roleInfo.setGameBalance(String.valueOf(gamebalance));//角色游戏币余额，没有的话默认为“1”
        roleInfo.setPartyName(partyname);//当前公会名称，没有的话默认为“1”

        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setCpOrderID(payParam.orderNumber());
        orderInfo.setGoodsName(payParam.productName());
        // Count takes the item amount, while Amount and Price are both filled from
        // payParam.price().
        orderInfo.setCount(payParam.amount());
        orderInfo.setAmount(payParam.price());//购买商品需要的金额
        orderInfo.setGoodsID(payParam.productId());//购买商品的ID
        orderInfo.setGoodsDesc(payParam.desc());//商品描述
        orderInfo.setPrice(payParam.price());
        orderInfo.setExtrasParams(payParam.extra());

        // The result arrives later at the PayNotifier registered in initQkNotifiers, not at this
        // call.
        Payment.getInstance().pay(activity, orderInfo, roleInfo);
    }

    @Override
    protected void onLogout(LogoutParam logoutParam, final LogoutCallback callback) {
        Log.i(TAG, "onLogout");
        // Replaces the logout notifier from initQkNotifiers before logout starts, so an answer
        // given at once reaches this callback; the answer sets the channel's notifier back, so a
        // later channel-side logout reaches onChannelAccountLogout again.
        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "onLogout Success");
                QuickSDK.getInstance().setLogoutNotifier(channelLogoutNotifier);
                callback.onLogoutSuccess(new LogoutSuccessParam());
            }

            @Override
            public void onFailed(String message, String trace) {
                Log.i(TAG, "onLogout Failed: " + message);
                QuickSDK.getInstance().setLogoutNotifier(channelLogoutNotifier);
            }
        });
        User.getInstance().logout(activity);
    }

    @Override
    protected void onSwitchAccount(SwitchAccountParam param) {
        Log.i(TAG, "onSwitchAccount");
        // This only registers a notifier and starts no switch itself. It replaces the switch
        // notifier from initQkNotifiers and, unlike that one, checks initCallback for null. A
        // later successful switch then reaches the game as a channel account logout.
        QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                Log.i(TAG, "onSwitchAccount Success");
                if (initCallback != null) {
                    initCallback.onChannelAccountLogout(new InitCallbackParam().msg("onChannelAccountLogout"));
                }
            }

            @Override
            public void onCancel() {
                Log.i(TAG, "onSwitchAccount Cancel");
            }

            @Override
            public void onFailed(String message, String trace) {
                Log.i(TAG, "onSwitchAccount Failed: " + message);
            }
        });
    }

    @Override
    protected void onExitGame(ExitGameParam param) {
        Log.i(TAG, "onExitGame");
        // 渠道自带退出弹窗时直接调用退出
        if (QuickSDK.getInstance().isShowExitDialog()) {
            // Exit success arrives at the ExitNotifier from initQkNotifiers, which finishes the
            // activity.
            Sdk.getInstance().exit(activity);
        } else {
            // 打一个退出窗确认一下
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage("Exit Game");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Sdk.getInstance().exit(activity);
                }
            });
            // A null listener only closes the dialog, so pressing Cancel leaves the game running.
            builder.setNegativeButton("Cancel", null);
            builder.show();
        }
    }

    /**
     * Saves all six role fields from the param so that later onPay and onRoleLevelUp calls can
     * reuse them, then sends the full role record to the SDK.
     */
    @Override
    protected void onSubmitLoginInfo(SubmitLoginInfoParam submitLoginInfoParam) {
        Log.i(TAG, "onSubmitLoginInfo");
        long gamebalance;
        int rolepower;
        String partyname;
        // The current time in whole seconds, worked out the same way as in onPay.
        String createrole_time = Long.toString(System.currentTimeMillis()).substring(0, 10);

        // RolePower is cast to int and GameBalance to long. A missing RolePower, GameBalance or
        // PartyName is sent as 1 or "1".
        if (submitLoginInfoParam.param("RolePower") == null) {
            rolepower = 1;
        } else {
            rolepower = (int) submitLoginInfoParam.param("RolePower");
        }

        if (submitLoginInfoParam.param("GameBalance") == null) {
            gamebalance = 1;
        } else {
            gamebalance = (long) submitLoginInfoParam.param("GameBalance");
        }

        if (submitLoginInfoParam.param("PartyName") == null) {
            partyname = "1";
        } else {
            partyname = submitLoginInfoParam.param("PartyName");
        }

        serverId = submitLoginInfoParam.serverId();
        serverName = submitLoginInfoParam.serverName();
        roleId = submitLoginInfoParam.roleId();
        roleName = submitLoginInfoParam.roleName();
        vipLevel = submitLoginInfoParam.vipLevel();
        roleLevel = submitLoginInfoParam.roleLevel();

        GameRoleInfo roleInfo = new GameRoleInfo();
        roleInfo.setServerID(serverId);//设置服务器ID
        roleInfo.setServerName(serverName);//设置服务器名称
        roleInfo.setGameRoleName(roleName);//设置角色名称
        roleInfo.setGameRoleID(roleId);//设置角色ID
        roleInfo.setGameBalance(String.valueOf(gamebalance));//角色游戏币余额，没有的话可以传入默认值“1”
        roleInfo.setVipLevel(vipLevel); //VIP等级
        roleInfo.setGameUserLevel(roleLevel); //角色等级
        roleInfo.setPartyName(partyname); //当前公会名称，没有的话可以传入默认值“1”
        roleInfo.setRoleCreateTime(createrole_time);//角色创建时间(单位秒)
        // The param has no values for guild, gender, profession or friend list, so these are
        // always sent as "1".
        roleInfo.setPartyId("1");//帮派ID，没有或游戏没有帮派的话可以传入默认值“1”
        roleInfo.setGameRoleGender("1");//角色性别,没有的话可以传入默认值“1”
        roleInfo.setGameRolePower(String.valueOf(rolepower));//战力相关,没有的话可以传入默认值“1”
        roleInfo.setPartyRoleId("1");//当前游戏角色在公会中的ID
        roleInfo.setPartyRoleName("1");//当前游戏角色在公会中的角色名
        roleInfo.setProfessionId("1");//当前游戏角色的职位ID
        roleInfo.setProfession("1");//当前游戏角色的职位名
        roleInfo.setFriendlist("1");//当前游戏角色的好友关系列表

        // The last argument is false here and in onRoleLevelUp, and true only in onCreateRole.
        User.getInstance().setGameRoleInfo(activity, roleInfo, false);
    }


    /**
     * Saves the server and role ids and names but leaves vipLevel and roleLevel unchanged; instead
     * the SDK receives a fixed VIP level of "0" and role level of "1".
     */
    @Override
    protected void onCreateRole(CreateRoleParam createRoleParam) {
        Log.i(TAG, "onCreateRole");
        long gamebalance;
        int rolepower;
        String partyname;
        String createrole_time = Long.toString(System.currentTimeMillis()).substring(0, 10);

        if (createRoleParam.param("RolePower") == null) {
            rolepower = 1;
        } else {
            rolepower = (int) createRoleParam.param("RolePower");
        }

        if (createRoleParam.param("GameBalance") == null) {
            gamebalance = 1;
        } else {
            gamebalance = (long) createRoleParam.param("GameBalance");
        }

        if (createRoleParam.param("PartyName") == null) {
            partyname = "1";
        } else {
            partyname = createRoleParam.param("PartyName");
        }

        serverId = createRoleParam.serverId();
        serverName = createRoleParam.serverName();
        roleId = createRoleParam.roleId();
        roleName = createRoleParam.roleName();

        GameRoleInfo roleInfo = new GameRoleInfo();
        roleInfo.setServerID(serverId);//设置服务器ID
        roleInfo.setServerName(serverName);//设置服务器名称
        roleInfo.setGameRoleName(roleName);//设置角色名称
        roleInfo.setGameRoleID(roleId);//设置角色ID
        roleInfo.setGameBalance(String.valueOf(gamebalance));//角色游戏币余额，没有的话可以传入默认值“1”
        roleInfo.setVipLevel("0"); //VIP等级        新注册角色默认传0
        roleInfo.setGameUserLevel("1"); //角色等级   新创建角色默认等级填1
        roleInfo.setPartyName(partyname); //当前公会名称，没有的话可以传入默认值“1”
        roleInfo.setRoleCreateTime(createrole_time);//角色创建时间(单位秒)
        roleInfo.setPartyId("1");//帮派ID，没有或游戏没有帮派的话可以传入默认值“1”
        roleInfo.setGameRoleGender("1");//角色性别,没有的话可以传入默认值“1”
        roleInfo.setGameRolePower(String.valueOf(rolepower));//战力相关,没有的话可以传入默认值“1”
        roleInfo.setPartyRoleId("1");//当前游戏角色在公会中的ID
        roleInfo.setPartyRoleName("1");//当前游戏角色在公会中的角色名
        roleInfo.setProfessionId("1");//当前游戏角色的职位ID
        roleInfo.setProfession("1");//当前游戏角色的职位名
        roleInfo.setFriendlist("1");//当前游戏角色的好友关系列表

        User.getInstance().setGameRoleInfo(activity, roleInfo, true);
    }

    /**
     * Only roleLevel is taken from the param. The server and role values need onSubmitLoginInfo or
     * onCreateRole to have run first, and vipLevel needs onSubmitLoginInfo, otherwise null is
     * sent.
     */
    @Override
    protected void onRoleLevelUp(RoleLevelUpParam roleLevelUpParam) {
        Log.i(TAG, "onRoleLevelUp");
        long gamebalance;
        int rolepower;
        String partyname;

        roleLevel = roleLevelUpParam.roleLevel();

        String createrole_time = Long.toString(System.currentTimeMillis()).substring(0, 10);
        if (roleLevelUpParam.param("RolePower") == null) {
            rolepower = 1;
        } else {
            rolepower = (int) roleLevelUpParam.param("RolePower");
        }
        if (roleLevelUpParam.param("GameBalance") == null) {
            gamebalance = 1;
        } else {
            gamebalance = (long) roleLevelUpParam.param("GameBalance");
        }
        if (roleLevelUpParam.param("PartyName") == null) {
            partyname = "1";
        } else {
            partyname = roleLevelUpParam.param("PartyName");
        }

        GameRoleInfo roleInfo = new GameRoleInfo();
        roleInfo.setServerID(serverId);//设置服务器ID
        roleInfo.setServerName(serverName);//设置服务器名称
        roleInfo.setGameRoleName(roleName);//设置角色名称
        roleInfo.setGameRoleID(roleId);//设置角色ID
        roleInfo.setGameBalance(String.valueOf(gamebalance));//角色游戏币余额，没有的话可以传入默认值“1”
        roleInfo.setVipLevel(vipLevel); //VIP等级
        roleInfo.setGameUserLevel(roleLevel); //角色等级
        roleInfo.setPartyName(partyname); //当前公会名称，没有的话可以传入默认值“1”
        roleInfo.setRoleCreateTime(createrole_time);//角色创建时间(单位秒)
        roleInfo.setPartyId("1");//帮派ID，没有或游戏没有帮派的话可以传入默认值“1”
        roleInfo.setGameRoleGender("1");//角色性别,没有的话可以传入默认值“1”
        roleInfo.setGameRolePower(String.valueOf(rolepower));//战力相关,没有的话可以传入默认值“1”
        roleInfo.setPartyRoleId("1");//当前游戏角色在公会中的ID
        roleInfo.setPartyRoleName("1");//当前游戏角色在公会中的角色名
        roleInfo.setProfessionId("1");//当前游戏角色的职位ID
        roleInfo.setProfession("1");//当前游戏角色的职位名
        roleInfo.setFriendlist("1");//当前游戏角色的好友关系列表

        User.getInstance().setGameRoleInfo(activity, roleInfo, false);
    }

    /**
     * Each lifecycle hook below calls the base class first and then passes the same event to Sdk
     * with the host activity; onNewIntent passes only the intent.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Log.i(TAG, "Quick onCreate");
        Sdk.getInstance().onCreate(activity);
    }

    @Override
    public void onStart() {
        super.onStart();
        Sdk.getInstance().onStart(activity);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        Sdk.getInstance().onRestart(activity);
    }

    @Override
    public void onPause() {
        super.onPause();
        Sdk.getInstance().onPause(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        Sdk.getInstance().onResume(activity);
    }

    @Override
    public void onStop() {
        super.onStop();
        Sdk.getInstance().onStop(activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Sdk.getInstance().onDestroy(activity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Sdk.getInstance().onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Sdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }


    /**
     * Registers all six QuickSDK notifiers in one chain. Init results are only logged. Login, pay,
     * logout and switch results go to the stored callbacks, reading each field at the moment the
     * result arrives.
     */
    private void initQkNotifiers() {
        // 设置QuickSDK的各个回调
        Log.i(TAG, "initQkNotifiers");
        QuickSDK.getInstance()
                .setInitNotifier(new InitNotifier() {
                    @Override
                    public void onSuccess() {
                        Log.i(TAG, "onInit Success");
                    }

                    @Override
                    public void onFailed(String message, String trace) {
                        Log.i(TAG, "onInit Failed: " + message);
                    }
                })
                .setLoginNotifier(new LoginNotifier() {
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        Log.i(TAG, "onLogin Success");
                        String token = userInfo.getToken();
                        String userId = userInfo.getUID();
                        // The token and the user id are joined after a fixed prefix, so token
                        // "abc" and uid "42" give "#quicksdk_gmidabc,42".
                        String loginString = "#quicksdk_gmid" + token + "," + userId;
                        Log.i(TAG, "userId = " + userId);
                        loginCallback.onLoginSuccess(new LoginSuccessParam()
                                .userId(userId)
                                .loginString(loginString)
                                .token(token)
                        );
                    }

                    @Override
                    public void onCancel() {
                        Log.i(TAG, "onLogin Cancel");
                        loginCallback.onLoginCancel(new FailedOrCancelParam());
                    }

                    @Override
                    public void onFailed(String message, String trace) {
                        Log.i(TAG, "onLogin Failed: " + message);
                        loginCallback.onLoginFail(new FailedOrCancelParam());
                    }
                })
                .setLogoutNotifier(channelLogoutNotifier = new LogoutNotifier() {
                    @Override
                    public void onSuccess() {
                        Log.i(TAG, "onLogout Success");
                        initCallback.onChannelAccountLogout(new InitCallbackParam().msg("onChannelAccountLogout"));
                    }

                    @Override
                    public void onFailed(String message, String trace) {
                        Log.i(TAG, "onLogout Failed: " + message);
                    }
                })
                .setSwitchAccountNotifier(new SwitchAccountNotifier() {
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        Log.i(TAG, "onSwitchAccount Success");
                        initCallback.onChannelAccountLogout(new InitCallbackParam().msg("onChannelAccountLogout"));
                    }

                    @Override
                    public void onCancel() {
                        Log.i(TAG, "onSwitchAccount Cancel");
                    }

                    @Override
                    public void onFailed(String message, String trace) {
                        Log.i(TAG, "onSwitchAccount Failed: " + message);
                    }
                })
                .setPayNotifier(new PayNotifier() {
                    @Override
                    public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                        Log.i(TAG, "onPay Success");
                        // The success message carries both the SDK order id and the game order id.
                        payCallback.onPaySuccess(new PaySuccessParam().msg("quick订单号: " + sdkOrderID + ", 游戏订单号: " + cpOrderID));
                    }

                    @Override
                    public void onCancel(String cpOrderID) {
                        Log.i(TAG, "onPay Cancel");
                        payCallback.onPayCancel(new FailedOrCancelParam().msg("游戏订单号: " + cpOrderID));
                    }

                    @Override
                    public void onFailed(String cpOrderID, String message, String trace) {
                        Log.i(TAG, "onPay Failed");
                        payCallback.onPayFailed(new FailedOrCancelParam().msg("游戏订单号: " + cpOrderID + ", errmessage: " + message));
                    }
                })
                .setExitNotifier(new ExitNotifier() {
                    @Override
                    public void onSuccess() {
                        Log.i(TAG, "onExitGame Success");
                        // Closes the host activity only after the SDK reports that the exit
                        // succeeded.
                        activity.finish();
                    }

                    @Override
                    public void onFailed(String message, String trace) {
                        Log.i(TAG, "onExitGame Failed: " + message);
                    }
                });
    }

}
