/*
 * Builds the user-center screen from the account cached by SPTool and then from a menu and banner
 * response fetched through ApiFactory. onViewCreated binds the views by name and then fills them;
 * the remote response is parsed into a GameMenuResponse on the UI thread, and initDataView turns
 * it into a slideshow and up to three tiles. Every slideshow item and tile sends its title, type
 * and target id, with the game fields, through goApp. goApp either launches a fixed external
 * package with a JSON payload or offers a download link opened in a browser. onClick sends the row
 * clicks to tabs of UserCenterRootFragment.
 */
package com.torlevia.gameplatformsdk.ui.fragment.usercenter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.api.ApiFactory;
import com.torlevia.gameplatformsdk.bean.callback.SDKInner;
import com.torlevia.gameplatformsdk.bean.response.GameMenuResponse;
import com.torlevia.gameplatformsdk.comm.ImageLoader;
import com.torlevia.gameplatformsdk.comm.SConst;
import com.torlevia.gameplatformsdk.mvp.BaseFragment;
import com.torlevia.gameplatformsdk.ui.widget.CircleImageView;
import com.torlevia.gameplatformsdk.ui.widget.CommonDialog;
import com.torlevia.gameplatformsdk.ui.widget.ImageSlideshow;
import com.torlevia.gameplatformsdk.utils.AppUtils;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.SPTool;
import com.torlevia.gameplatformsdk.utils.ToastUtl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoFragment extends BaseFragment implements View.OnClickListener {
    private CircleImageView iconImg;
    private TextView accTv;
    private ImageView accCopyImg;
    private TextView ptbTv;
    private TextView djqTv;
    private RelativeLayout holeLay;
    private RelativeLayout subLay;
    private RelativeLayout orderLay;
    private RelativeLayout giftPackLay;
    private RelativeLayout flLay;
    private RelativeLayout passwordLay;
    private RelativeLayout bindLay;
    private RelativeLayout cerLay;
    private RelativeLayout verLay;

    /**
     * Account object read in initViewData and reused by the copy click; it stays null when no
     * login has been cached.
     */
    private JSONObject mUser;
    TextView giveCoinsTv;

    TextView appName;

    LinearLayout functionArea;
    TextView sdkVersion;
    ImageSlideshow bannerSlideshow;
    LinearLayout menuTile1;
    LinearLayout menuTile2;
    LinearLayout menuTile3;
    ImageView menuTile1Img;
    ImageView menuTile2Img;
    ImageView menuTile3Img;
    TextView menuTile1Title;
    TextView menuTile2Title;
    TextView menuTile3Title;
    private RelativeLayout downloadApp;
    private List<String> imageUrlList;
    private List<String> titleList;

    @Override
    protected int getLayoutRes() {
        // The layout id is looked up by resource name at runtime rather than through a generated R
        // constant, and every view id below is found the same way.
        return ResourceHelper.get().getLayoutId("fragment_zq_u_center");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The two init methods must run before initViewData, because it writes into the views they
        // look up.
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initItems();
        initViewData();
    }

    private void initViews() {
        // Each cast assumes the view with that name in the layout has that widget type; a
        // different type throws ClassCastException here.
        iconImg = findViewById(ResourceHelper.get().getId("u_icon_img"));
        accTv = findViewById(ResourceHelper.get().getId("u_name_tv"));
        accCopyImg = findViewById(ResourceHelper.get().getId("u_copy_img"));
        ptbTv = findViewById(ResourceHelper.get().getId("u_ptb_tv"));
        giveCoinsTv = findViewById(ResourceHelper.get().getId("give_coins"));
        djqTv = findViewById(ResourceHelper.get().getId("u_djq_tv"));

        bannerSlideshow = findViewById(ResourceHelper.get().getId("is_gallery"));

        functionArea = findViewById(ResourceHelper.get().getId("zq_to_gongnengqu"));

        // Only these two header views get the shared click handler here; the row layouts are wired
        // in initItems.
        djqTv.setOnClickListener(this);
        accCopyImg.setOnClickListener(this);

    }

    private void initItems() {
        holeLay = findViewById(ResourceHelper.get().getId("u_hole_lay"));
        subLay = findViewById(ResourceHelper.get().getId("u_xh_lay"));
        orderLay = findViewById(ResourceHelper.get().getId("u_order_lay"));
        giftPackLay = findViewById(ResourceHelper.get().getId("u_lb_lay"));
        flLay = findViewById(ResourceHelper.get().getId("u_fl_lay"));
        passwordLay = findViewById(ResourceHelper.get().getId("u_password_lay"));
        bindLay = findViewById(ResourceHelper.get().getId("u_bind_lay"));
        cerLay = findViewById(ResourceHelper.get().getId("u_fcm_lay"));
        verLay = findViewById(ResourceHelper.get().getId("u_ver_lay"));
        appName = findViewById(ResourceHelper.get().getId("app_name"));
        downloadApp = findViewById(ResourceHelper.get().getId("u_download_app"));

        menuTile1 = findViewById(ResourceHelper.get().getId("zq_to_akk_sqk1"));
        menuTile2 = findViewById(ResourceHelper.get().getId("zq_to_akk_sqk2"));
        menuTile3 = findViewById(ResourceHelper.get().getId("zq_to_akk_sqk3"));
        menuTile1Img = findViewById(ResourceHelper.get().getId("zq_to_akk_sqk1_img"));
        menuTile2Img = findViewById(ResourceHelper.get().getId("zq_to_akk_sqk2_img"));
        menuTile3Img = findViewById(ResourceHelper.get().getId("zq_to_akk_sqk3_img"));
        menuTile1Title = findViewById(ResourceHelper.get().getId("zq_to_akk_sqk1_title"));
        menuTile2Title = findViewById(ResourceHelper.get().getId("zq_to_akk_sqk2_title"));
        menuTile3Title = findViewById(ResourceHelper.get().getId("zq_to_akk_sqk3_title"));

        sdkVersion = findViewById(ResourceHelper.get().getId("sdkVersion"));

        // The label is chosen once, when the view is created; goApp and the download row repeat
        // the install check on each click, so their action follows the current install state even
        // if this label does not.
        if (AppUtils.isPkgInstalled(getActivity(), "com.xlhsy.game")) {
            appName.setText("打开APP");
        } else {
            appName.setText("下载APP");
        }

        // Shows a fixed version string rather than one read from the package.
        sdkVersion.setText(SConst.SDK_VER);


        downloadApp.setOnClickListener(this);
        holeLay.setOnClickListener(this);
        subLay.setOnClickListener(this);
        orderLay.setOnClickListener(this);
        giftPackLay.setOnClickListener(this);
        flLay.setOnClickListener(this);
        passwordLay.setOnClickListener(this);
        bindLay.setOnClickListener(this);
        cerLay.setOnClickListener(this);
        verLay.setOnClickListener(this);
    }

    private void initViewData() {
        // The cached account object is kept in mUser so that onClick can copy its id later.
        JSONObject lastLoginUser = SPTool.getLastLoginUser(getActivity());
        mUser = lastLoginUser;
        if (mUser == null) {
            // With no cached account the header keeps its layout defaults and the menu request is
            // never sent, so the slideshow and the function area keep their layout visibility.
            return;
        }
        accTv.setText(lastLoginUser.optString("id"));
        // The two balances go into separate text views, the gift coins text starting with a comma
        // so that the pair reads as one line.
        ptbTv.setText("平台币：" + mUser.optString("buy_coins"));
        giveCoinsTv.setText("，赠币：" + mUser.optString("give_coins"));

        String imgUrl = mUser.optString("headPortrait");
        // The URL is stored as the view's tag before the asynchronous load starts, in the same way
        // as the menu tile icons below.
        iconImg.setTag(imgUrl);
        ImageLoader.client(activity).loadImageByAsyncTask(iconImg, imgUrl);
        // The menu request is sent only after an account is found, so an anonymous view never
        // calls HomeList.
        getMenuList();
    }


    // 游戏功能区
    private void getMenuList() {
        // The callback reports the outcome in success and the raw JSON body in data; all handling
        // is posted to the UI thread because it changes view visibility and content.
        ApiFactory.get().HomeList(new SDKInner.HomeConsumeResult() {
            @Override
            public void result(boolean success, String data) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure both the slideshow and the function area are hidden; on
                        // success visibility is decided later in initDataView.
                        if (success) {
                            try {
                                GameMenuResponse gameMenuResponse = new GameMenuResponse();
                                // The body is expected to be one object holding "menuResponse" and
                                // "bannerResponse" arrays plus optional "gameName", "gameIcon" and
                                // "GameId" strings.
                                JSONObject body = new JSONObject(data);
                                // getString returns the JSON text of a nested array, which is then
                                // parsed again into a JSONArray, so the field is accepted either
                                // as an array or as a string that holds array JSON.
                                String menuResponse = body.getString("menuResponse");
                                JSONArray menuArray = new JSONArray(menuResponse);
                                List<GameMenuResponse.MenuResponse> menuResponseList = new ArrayList<>();
                                for (int i = 0; i < menuArray.length(); i++) {
                                    JSONObject item = menuArray.getJSONObject(i);
                                    GameMenuResponse.MenuResponse menu = new GameMenuResponse.MenuResponse();
                                    // isNull is true both for a missing key and for a JSON null,
                                    // so such fields leave the bean property unset instead of
                                    // throwing.
                                    if (!item.isNull("id")) {
                                        menu.setId(item.getString("id"));
                                    }
                                    if (!item.isNull("icon")) {
                                        menu.setIcon(item.getString("icon"));
                                    }
                                    if (!item.isNull("name")) {
                                        menu.setName(item.getString("name"));
                                    }
                                    if (!item.isNull("menuEnums")) {
                                        menu.setMenuEnums(item.getString("menuEnums"));
                                    }
                                    if (!item.isNull("targetId")) {
                                        menu.setTargetId(item.getString("targetId"));
                                    }
                                    menuResponseList.add(menu);
                                }
                                gameMenuResponse.setMenuResponse(menuResponseList);

                                // A missing "bannerResponse" throws JSONException, and the catch
                                // below then drops the whole response, including the menu list
                                // already parsed, without calling initDataView.
                                String bannerResponse = body.getString("bannerResponse");
                                JSONArray bannerArray = new JSONArray(bannerResponse);
                                List<GameMenuResponse.BannerResponse> bannerResponseList = new ArrayList<>();
                                for (int i = 0; i < bannerArray.length(); i++) {
                                    JSONObject item = bannerArray.getJSONObject(i);
                                    GameMenuResponse.BannerResponse banner = new GameMenuResponse.BannerResponse();

                                    if (!item.isNull("cover")) {
                                        banner.setCover(item.getString("cover"));
                                    }
                                    if (!item.isNull("id")) {
                                        banner.setId(item.getString("id"));
                                    }
                                    if (!item.isNull("targetId")) {
                                        banner.setTargetId(item.getString("targetId"));
                                    }
                                    if (!item.isNull("title")) {
                                        banner.setTitle(item.getString("title"));
                                    }
                                    if (!item.isNull("menuEnums")) {
                                        // The banner's "menuEnums" value is stored as its type;
                                        // goApp later receives it in the same place as a menu
                                        // item's menuEnums.
                                        banner.setType(item.getString("menuEnums"));
                                    }

                                    bannerResponseList.add(banner);

                                }

                                if (!body.isNull("gameName")) {
                                    gameMenuResponse.setGameName(body.getString("gameName"));
                                }

                                if (!body.isNull("gameIcon")) {
                                    gameMenuResponse.setGameIcon(body.getString("gameIcon"));
                                }

                                // The key is read with a capital G, and goApp writes the game id
                                // back under the same spelling.
                                if (!body.isNull("GameId")) {
                                    gameMenuResponse.setGameId(body.getString("GameId"));
                                }

                                gameMenuResponse.setBannerResponse(bannerResponseList);
                                // This runs on the UI thread already, so the post only queues
                                // initDataView to run after the current parsing task returns.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        initDataView(gameMenuResponse);
                                    }
                                });
                            } catch (JSONException e) {
                            }
                        } else {
                            bannerSlideshow.setVisibility(View.GONE);
                            functionArea.setVisibility(View.GONE);

                        }
                    }
                });

            }
        });
    }

    /**
     * Shows or hides the slideshow and the function area according to the parsed lists; a null
     * list and an empty list are both hidden with GONE.
     */
    private void initDataView(final GameMenuResponse gameMenuResponse) {
        //设置轮播图
        if (gameMenuResponse.getBannerResponse() != null && gameMenuResponse.getBannerResponse().size() > 0) {
            bannerSlideshow.setVisibility(View.VISIBLE);
            final List<GameMenuResponse.BannerResponse> shownBanners = new ArrayList<>();
            for (int i = 0; i < gameMenuResponse.getBannerResponse().size(); i++) {
                // Banners with an empty cover add no image; the click listener below indexes the
                // banners that got a page, in page order.
                if (!TextUtils.isEmpty(gameMenuResponse.getBannerResponse().get(i).getCover())) {
                    bannerSlideshow.addImageTitle(gameMenuResponse.getBannerResponse().get(i).getCover(), "");
                    shownBanners.add(gameMenuResponse.getBannerResponse().get(i));
                }
            }
            bannerSlideshow.setDotSpace(12);
            bannerSlideshow.setDotSize(12);
            // The slideshow's timing and dot settings are given before commit, which is called
            // last once every image and the listener are in place.
            bannerSlideshow.setDelay(3000);
            bannerSlideshow.setOnItemClickListener(new ImageSlideshow.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // Each banner click sends the banner's title, type and target id, along with
                    // the game-level fields shared by the whole response, to goApp.
                    getGoBannerTypeApp(shownBanners.get(position), gameMenuResponse.getGameName(), gameMenuResponse.getGameIcon(), gameMenuResponse.getGameId());
                }
            });
            bannerSlideshow.commit();
        } else {
            bannerSlideshow.setVisibility(View.GONE);
        }

        if (gameMenuResponse.getMenuResponse() != null && gameMenuResponse.getMenuResponse().size() > 0) {
            functionArea.setVisibility(View.VISIBLE);
            // Only list sizes one, two and three have a branch here; with any other size the area
            // is shown and the tile views keep their layout state without data or click listeners.
            if (gameMenuResponse.getMenuResponse().size() == 1) {
                menuTile1.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the unused tiles in the layout, so the visible
                // tiles keep the same positions as in the three-item case.
                menuTile2.setVisibility(View.INVISIBLE);
                menuTile3.setVisibility(View.INVISIBLE);

                // An icon is loaded only when a URL is present; the title is set in every case and
                // shows nothing when the name was never set.
                if (!TextUtils.isEmpty(gameMenuResponse.getMenuResponse().get(0).getIcon())) {
                    menuTile1Img.setTag(gameMenuResponse.getMenuResponse().get(0).getIcon());
                    ImageLoader.client(activity).loadImageByAsyncTask(menuTile1Img, gameMenuResponse.getMenuResponse().get(0).getIcon());
                }
                menuTile1Title.setText(gameMenuResponse.getMenuResponse().get(0).getName());
                // The listener captures the final gameMenuResponse parameter, so a click uses the
                // response from the last initDataView call that set this listener.
                menuTile1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getGoTypeApp(gameMenuResponse.getMenuResponse().get(0), gameMenuResponse.getGameName(), gameMenuResponse.getGameIcon(), gameMenuResponse.getGameId());
                    }
                });
            } else if (gameMenuResponse.getMenuResponse().size() == 2) {
                menuTile1.setVisibility(View.VISIBLE);
                menuTile2.setVisibility(View.VISIBLE);
                menuTile3.setVisibility(View.INVISIBLE);

                if (!TextUtils.isEmpty(gameMenuResponse.getMenuResponse().get(0).getIcon())) {
                    menuTile1Img.setTag(gameMenuResponse.getMenuResponse().get(0).getIcon());
                    ImageLoader.client(activity).loadImageByAsyncTask(menuTile1Img, gameMenuResponse.getMenuResponse().get(0).getIcon());
                }
                menuTile1Title.setText(gameMenuResponse.getMenuResponse().get(0).getName());

                if (!TextUtils.isEmpty(gameMenuResponse.getMenuResponse().get(1).getIcon())) {
                    menuTile2Img.setTag(gameMenuResponse.getMenuResponse().get(1).getIcon());
                    ImageLoader.client(activity).loadImageByAsyncTask(menuTile2Img, gameMenuResponse.getMenuResponse().get(1).getIcon());
                }
                menuTile2Title.setText(gameMenuResponse.getMenuResponse().get(1).getName());

                menuTile1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getGoTypeApp(gameMenuResponse.getMenuResponse().get(0), gameMenuResponse.getGameName(), gameMenuResponse.getGameIcon(), gameMenuResponse.getGameId());
                    }
                });
                menuTile2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getGoTypeApp(gameMenuResponse.getMenuResponse().get(1), gameMenuResponse.getGameName(), gameMenuResponse.getGameIcon(), gameMenuResponse.getGameId());
                    }
                });

            } else if (gameMenuResponse.getMenuResponse().size() == 3) {
                menuTile1.setVisibility(View.VISIBLE);
                menuTile2.setVisibility(View.VISIBLE);
                menuTile3.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(gameMenuResponse.getMenuResponse().get(0).getIcon())) {
                    menuTile1Img.setTag(gameMenuResponse.getMenuResponse().get(0).getIcon());
                    ImageLoader.client(activity).loadImageByAsyncTask(menuTile1Img, gameMenuResponse.getMenuResponse().get(0).getIcon());
                }
                menuTile1Title.setText(gameMenuResponse.getMenuResponse().get(0).getName());

                if (!TextUtils.isEmpty(gameMenuResponse.getMenuResponse().get(1).getIcon())) {
                    menuTile2Img.setTag(gameMenuResponse.getMenuResponse().get(1).getIcon());
                    ImageLoader.client(activity).loadImageByAsyncTask(menuTile2Img, gameMenuResponse.getMenuResponse().get(1).getIcon());
                }
                menuTile2Title.setText(gameMenuResponse.getMenuResponse().get(1).getName());

                if (!TextUtils.isEmpty(gameMenuResponse.getMenuResponse().get(2).getIcon())) {
                    menuTile3Img.setTag(gameMenuResponse.getMenuResponse().get(2).getIcon());
                    ImageLoader.client(activity).loadImageByAsyncTask(menuTile3Img, gameMenuResponse.getMenuResponse().get(2).getIcon());
                }
                menuTile3Title.setText(gameMenuResponse.getMenuResponse().get(2).getName());


                menuTile1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getGoTypeApp(gameMenuResponse.getMenuResponse().get(0), gameMenuResponse.getGameName(), gameMenuResponse.getGameIcon(), gameMenuResponse.getGameId());
                    }
                });
                menuTile2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getGoTypeApp(gameMenuResponse.getMenuResponse().get(1), gameMenuResponse.getGameName(), gameMenuResponse.getGameIcon(), gameMenuResponse.getGameId());
                    }
                });
                menuTile3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getGoTypeApp(gameMenuResponse.getMenuResponse().get(2), gameMenuResponse.getGameName(), gameMenuResponse.getGameIcon(), gameMenuResponse.getGameId());
                    }
                });
            }
        } else {
            // An empty menu list hides the whole function area even when the slideshow is shown.
            functionArea.setVisibility(View.GONE);
        }

    }

    private void getGoTypeApp(GameMenuResponse.MenuResponse menuResponse, String gameName, String gameIcon, String gameId) {
        // Maps a menu item onto goApp's arguments, with the item name as title and menuEnums as
        // type.
        goApp(menuResponse.getName(), menuResponse.getMenuEnums(), menuResponse.getTargetId(), gameName, gameIcon, gameId);
    }

    private void getGoBannerTypeApp(GameMenuResponse.BannerResponse bannerResponse, String gameName, String gameIcon, String gameId) {
        // Same mapping for a banner, with its title and its stored type.
        goApp(bannerResponse.getTitle(), bannerResponse.getType(), bannerResponse.getTargetId(), gameName, gameIcon, gameId);
    }

    /**
     * When the package is installed, its version is checked, then an explicit activity intent
     * carrying a JSON payload is started; when it is not installed, a dialog offers a download
     * link fetched from the server.
     */
    public void goApp(String title, String type, String typeId, String gameName, String gameIcon, String gameId) {
        if (AppUtils.isPkgInstalled(getActivity(), "com.xlhsy.game")) {
            String versionName = getAppVersionName(getActivity());
            if (!TextUtils.isEmpty(versionName)) {
                // The version name is compared with 1.1.4 part by part: "1.1.4" is refused, while
                // "1.2.0", "2.1" and "1.2.0-beta" continue; an empty name skips the check.
                if (AppUtils.versionNotAfter(versionName, 1, 1, 4)) {
                    ToastUtl.showToast(getActivity(), "当前APP版本不支持跳转");
                    return;
                }
            }
            // The target is an explicit component in the external package, so the intent reaches
            // that activity directly and not through intent resolution.
            ComponentName componentName = new ComponentName("com.xlhsy.game", "com.zqtnt.game.view.activity.user.PermissionActivity"
            );
            Intent intent = new Intent();
            intent.setComponent(componentName);
            // setFlags replaces any flags on the intent; the addFlags call further down ORs its
            // flags onto this value.
            intent.setFlags(101);
            // Empty optional fields are written as empty strings, so every key exists in the
            // payload; type is written as passed.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("type", type);
                jsonObject.put("typeId", TextUtils.isEmpty(typeId) ? "" : typeId);
                jsonObject.put("title", TextUtils.isEmpty(title) ? "" : title);
                jsonObject.put("gameName", TextUtils.isEmpty(gameName) ? "" : gameName);
                jsonObject.put("GameId", TextUtils.isEmpty(gameId) ? "" : gameId);
                // The account is read again from SPTool on each line; if a key is missing,
                // getString throws, the keys after it are not added, and the intent is still sent
                // with the fields put so far.
                jsonObject.put("userName", SPTool.getLastLoginUser(getActivity()).getString("nickname"));
                jsonObject.put("userIcon", SPTool.getLastLoginUser(getActivity()).getString("headPortrait"));
                jsonObject.put("userId", SPTool.getLastLoginUser(getActivity()).getString("id"));
                jsonObject.put("token", SPTool.getLastLoginUser(getActivity()).getString("token"));
                jsonObject.put("gameIcon", TextUtils.isEmpty(gameIcon) ? "" : gameIcon);
                // Marker entry whose key and value are the same fixed string, sent along with the
                // data.
                jsonObject.put("GAME_SDK_TO_APP", "GAME_SDK_TO_APP");
            } catch (JSONException e) {
            }

            // The whole payload travels as one string extra, so the receiver must parse it back as
            // JSON.
            intent.putExtra("sdkGameData", jsonObject.toString());
            intent.setAction(Intent.ACTION_MAIN);//将界面去到它的main的action
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);//关键的一步，设置启动模式
            startActivity(intent);
        } else {
            CommonDialog.Builder builder = new CommonDialog.Builder(getContext());
            // The prompt asks whether to go and download the app that is not installed; only the
            // ensure button is set, with its own label.
            builder.setContent("未安装小螺号app,是否前往下载？");
            builder.setEnsure("去下载");
            builder.setOnEnsureClickListener(new CommonDialog.ButtonClickListener() {
                @Override
                public void onClick() {
                    // The download URL is fetched on each confirm rather than cached; an empty
                    // result shows a toast that no download link exists.
                    ApiFactory.get().getAPKUrl(new SDKInner.Privacy() {
                        @Override
                        public void target(final String target) {
                            if (TextUtils.isEmpty(target)) {
                                ToastUtl.showToast(activity, "当前下载链接不存在");
                            } else {
                                openBrowser(activity, target);

                            }
                        }
                    });
                }
            });
            builder.create().show();
        }
    }

    /**
     * 获得版本号
     *
     * @param context 上下文
     */
    public static String getAppVersionName(Context context) {
        // Returns the installed version name of the same fixed package, or an empty string when
        // the package is not found or reports no version name.
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo("com.xlhsy.game", 0);
            versionName = packageInfo.versionName;
            if (TextUtils.isEmpty(versionName) || versionName.length() <= 0) {
                return "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is logged and the empty default is returned, which makes goApp
            // skip its version check.
            e.printStackTrace();
        }
        return versionName;
    }


    @Override
    public void onClick(View v) {
        // Clicks are sent by view identity, since every bound view shares this one listener.
        if (v == accCopyImg && mUser != null) {
            // Copies the account id from the cached user to the clipboard and confirms with a
            // toast; with no cached user there is no id, and the tap does nothing.
            AppUtils.copy(activity, mUser.optString("id"));
            ToastUtl.showToast(activity, "账号复制成功");
        } else if (v == djqTv) {
            // Each row selects a fixed tab index in UserCenterRootFragment: subLay 1, djqTv 2,
            // orderLay 3, giftPackLay 4, flLay 5, passwordLay 6, bindLay 7, cerLay 8.
            UserCenterRootFragment.get().setSelectionTab(2);

        } else if (v == holeLay) {
            // This row only shows a "not open yet, stay tuned" toast and opens no tab.
            ToastUtl.showToast(activity, "暂未开放,敬请期待~");

        } else if (v == subLay) {
            UserCenterRootFragment.get().setSelectionTab(1);

        } else if (v == orderLay) {
            UserCenterRootFragment.get().setSelectionTab(3);

        } else if (v == giftPackLay) {
            UserCenterRootFragment.get().setSelectionTab(4);

        } else if (v == flLay) {
            UserCenterRootFragment.get().setSelectionTab(5);

        } else if (v == passwordLay) {
            UserCenterRootFragment.get().setSelectionTab(6);

        } else if (v == bindLay) {
            UserCenterRootFragment.get().setSelectionTab(7);

        } else if (v == cerLay) {
            UserCenterRootFragment.get().setSelectionTab(8);

        } else if (v == verLay) {

        } else if (v == downloadApp) {
            // When installed, the package's own launch intent is started with no payload, unlike
            // goApp, which targets a specific activity.
            if (AppUtils.isPkgInstalled(getActivity(), "com.xlhsy.game")) {
                Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage("com.xlhsy.game");
                getActivity().startActivity(intent);
            } else {
                // When not installed, the download URL is fetched as in goApp's dialog, but
                // without asking first.
                ApiFactory.get().getAPKUrl(new SDKInner.Privacy() {
                    @Override
                    public void target(final String target) {
                        if (TextUtils.isEmpty(target)) {
                            ToastUtl.showToast(activity, "当前下载链接不存在");
                        } else {
                            openBrowser(activity, target);
                        }
                    }
                });
            }
        }
    }

    /**
     * Opens the link with a VIEW intent wrapped in a chooser titled "please choose a browser"; the
     * link is parsed into a Uri as is, with no scheme check.
     */
    public static void openBrowser(Context context, String link) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri uri = Uri.parse(link);
        intent.setData(uri);
        context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
    }


}
