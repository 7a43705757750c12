/*
 * Shows a randomly drawn fortune next to the commission and building name of the CommissionItem
 * passed in by intent, and lets the user share a screenshot of it. initView reads the "item"
 * extra, sets margins for the scroll view from the screen size, formats the commission, and calls
 * getShake, which fills mShakes through parseXml and shows one random entry. Each onResume posts a
 * capture of the result container two seconds later and stores its file path in
 * shakeResultSavePath. showShare reuses that path, taking the capture at once if none exists yet,
 * and onClick sends the user back, to sharing, or on to the house details page.
 */
package com.velvarex.android.agentrob.ui.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velvarex.android.agentrob.AgentrobApplicaion;
import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.home.CommissionItem;
import com.velvarex.android.agentrob.bean.home.Shake;
import com.velvarex.android.agentrob.function.ConfigSso;
import com.velvarex.android.agentrob.function.SDCardStoragePath;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.activity.distribution.HouseDetailsActivity;
import com.velvarex.android.agentrob.utils.BitmapUtils;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.lib.utils.LogUtils;
import com.velvarex.lib.utils.WindowUtils;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ShakeOutActivity extends BaseActivity implements View.OnClickListener {

    private TextView mJitv;
    private TextView mYiTv;
    private TextView mCaiweiTv;
    private TextView mCaiyunTv;
    private TextView mQianTv;
    private ImageView mBackIv;
    private ImageView mShareIv;
    private TextView mYongTv;
    private TextView mHouseTv;
    private RelativeLayout mHouseRl;
    private RelativeLayout mTopRl;
    /**
     * Read from the "item" extra in initView, and used for the displayed commission and building
     * name and for the values passed to HouseDetailsActivity.
     */
    private CommissionItem mCommissionItem;
    /**
     * Filled by parseXml with one Shake per "node" element, in document order, and getShake picks
     * a single entry from it.
     */
    private List<Shake> mShakes;
    private ScrollView mScrollView;

    /**
     * Stays null until saveScreenShot first runs, and showShare checks it to decide whether a
     * capture must be taken on the spot.
     */
    private String shakeResultSavePath;

    /**
     * initView reads the item back with getSerializableExtra under the same "item" key, so the two
     * must agree.
     */
    public static void startShakeOutActivity(Activity activity,CommissionItem commissionItem){
        Intent intent = new Intent(activity, ShakeOutActivity.class);
        intent.putExtra("item", commissionItem);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shakeout);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The capture runs two seconds after every resume, after initView has filled the views,
        // and each run rewrites the same file.
        AgentrobApplicaion.getInstance().getHander().postDelayed(new Runnable() {
            @Override
            public void run() {
                saveScreenShot();
            }
        },2000);
    }

    private void saveScreenShot() {
        // Draws rl_shake_container into a bitmap and writes it under a fixed file name in the
        // image cache directory, so each call replaces the previous screenshot.
        Bitmap bitmap = BitmapUtils.getBitmapFromView(findViewById(R.id.rl_shake_container),true);
        shakeResultSavePath = SDCardStoragePath.DEFAULT_IMAGE_CACHE_PATH+"/shake_screen_shot.png";
        BitmapUtils.bitmapSave(shakeResultSavePath,bitmap);
    }

    private void initView() {
        mCommissionItem = (CommissionItem) getIntent().getSerializableExtra("item");
        mQianTv = (TextView) findViewById(R.id.tv_shakeout_shang);
        mBackIv = (ImageView) findViewById(R.id.iv_shakeout_back);
        mShareIv = (ImageView) findViewById(R.id.iv_shakeout_share);
        mCaiyunTv = (TextView) findViewById(R.id.tv_shakeout_cai);
        mCaiweiTv = (TextView) findViewById(R.id.tv_shakeout_wei);
        mYiTv = (TextView) findViewById(R.id.tv_shakeout_yi);
        mJitv = (TextView) findViewById(R.id.tv_shakeout_ji);
        mYongTv = (TextView) findViewById(R.id.tv_shakeout_yongjin);
        mHouseTv = (TextView) findViewById(R.id.tv_shakeout_cj);
        mHouseRl = (RelativeLayout) findViewById(R.id.rl_shakeout_house);
        mTopRl = (RelativeLayout) findViewById(R.id.rl_shakeout_top);
        mScrollView = (ScrollView) findViewById(R.id.sv_shakeout);

        //按屏幕尺寸动态设置边距
        int height = WindowUtils.getScreenHeight(this);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mScrollView.getLayoutParams();
        LogUtils.d("mydebug---", "宽高 ： " + height);
        // Margins are fractions of the screen, truncated to int. On a 1080x1920 screen, left and
        // right are 86, top is 556 (from 556.8) and bottom is 537 (from 537.6).
        params.setMargins(((int) (WindowUtils.getScreenWidth(this) * 0.08)), ((int) (height * 0.29)),
                ((int) (WindowUtils.getScreenWidth(this) * 0.08)), ((int) (height * 0.28)));
        mScrollView.setLayoutParams(params);

        // The dot test comes first, so "3.5" shows as "3.5%". "5000" is all digits and gets the
        // currency unit string appended. Any other text, such as a range, is shown unchanged.
        if(mCommissionItem.commission.contains(".")){
            mYongTv.setText(mCommissionItem.commission+"%");
        }else if(StringUtils.isAllFigure(mCommissionItem.commission)){
            mYongTv.setText(mCommissionItem.commission+getString(R.string.unit_yuan));
        }else{
            mYongTv.setText(mCommissionItem.commission);
        }

        // Concatenating with an empty string turns a null bname into the text "null" instead of
        // throwing.
        mHouseTv.setText(""+mCommissionItem.bname);
        mHouseRl.setOnClickListener(this);
        mBackIv.setOnClickListener(this);
        // The list must exist before getShake runs, because parseXml appends to it.
        mShakes = new ArrayList<Shake>();
        getShake();
    }

    private void getShake() {
        parseXml();
        // With an empty list the five text views keep their layout text, and the share listener
        // below is still attached.
        if(mShakes.size()!=0){
            Random random = new Random();
            // nextInt(size) returns 0 to size-1, so with 40 entries each index from 0 to 39 is
            // equally likely.
            Shake shake = mShakes.get(random.nextInt(mShakes.size()));
            mQianTv.setText(""+shake.type);
            mCaiyunTv.setText(""+shake.fortune);
            mCaiweiTv.setText(""+shake.orientation);
            mYiTv.setText(""+shake.suit);
            mJitv.setText(""+shake.taboo);
        }
        mShareIv.setOnClickListener(this);
    }

    private void parseXml() {
        XmlResourceParser parser = getResources().getXml(R.xml.shake);

        try {
            // Walks the pull parser event by event until END_DOCUMENT. Only START_TAG events are
            // inspected, and next() advances on every pass, including other event types.
            while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                switch (parser.getEventType()) {
                    case XmlPullParser.START_TAG:
                        if("node".equals(parser.getName())){
                            // Attributes are taken by position, not by name, so each node must
                            // list its five attributes in the order the Shake constructor expects.
                            mShakes.add(new Shake(parser.getAttributeValue(0),
                                    parser.getAttributeValue(1),
                                    parser.getAttributeValue(2),
                                    parser.getAttributeValue(3),
                                    parser.getAttributeValue(4)));
                        }
                        break;
                }
                parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            parser.close();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_shakeout_back:
                finish();
                break;
            case R.id.iv_shakeout_share:
                showShare();
                break;
            case R.id.rl_shakeout_house:
                // Hands the commission details to the house page and then finishes, so pressing
                // Back there does not return to this screen.
                HouseDetailsActivity.startHouseDetailsActivityFromReceiver(this, mCommissionItem.fid, mCommissionItem.priceRemark
                    , mCommissionItem.bname, mCommissionItem.type, mCommissionItem.commission);
                finish();
                break;
            default:
                break;
        }
    }

    private void showShare(){
        // The share title is picked by matching the displayed draw text against five string
        // resources. Any other text leaves shareTitle empty.
        String title = mQianTv.getText().toString();
        String shareTitle = "";
        if(title.equals(getString(R.string.share_shake_shangshangqian))){
            shareTitle = getString(R.string.share_shake_shangshangqian_title);
        }else if(title.equals(getString(R.string.share_shake_shangqian))){
            shareTitle = getString(R.string.share_shake_shangqian_title);
        }else if(title.equals(getString(R.string.share_shake_zhongqian))){
            shareTitle = getString(R.string.share_shake_zhongqian_title);
        }else if(title.equals(getString(R.string.share_shake_xiaqian))){
            shareTitle = getString(R.string.share_shake_xiaqian_title);
        }else if(title.equals(getString(R.string.share_shake_xiaxiaqian))){
            shareTitle = getString(R.string.share_shake_xiaxiaqian_title);
        }
        // If share is pressed before the delayed capture from onResume has run, the capture is
        // taken now so a file path is passed to the share config.
        if(shakeResultSavePath == null){
            saveScreenShot();
        }
        // ConfigSso is a shared singleton: screenShotConfig sets up the screenshot share, then its
        // controller opens the share board over this activity.
        ConfigSso sso = ConfigSso.instance();
        sso.screenShotConfig(this,shareTitle,getString(R.string.share_shake_content),
                shakeResultSavePath,"http://share.example/app.html","shakeShare");
        sso.mController.openShare(this, false);
    }

    /**使用SSO授权必须添加如下代码 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to the SSO handler registered for this request code so a login started
        // from the share board can finish. Codes with no handler are ignored.
        UMSsoHandler ssoHandler = ConfigSso.instance().getController().getConfig().getSsoHandler(requestCode);
        if(ssoHandler != null){
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
