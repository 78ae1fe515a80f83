/*
 * Redeems a typed recharge code for calories on the bonded vehicle and opens an external product
 * page. initView looks up the widgets and fills the vehicle label. initListener wires the code
 * field, the redeem button and the mall image, and the TextWatcher keeps the button enabled only
 * while the code field has text. A successful redeem stores the returned remaining calorie total
 * in SharedUtil and shows a toast.
 */
package com.ky.business.shop.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ky.business.shop.request.ShopRequest;
import com.ky.http.HttpSetting;
import com.ky.listener.ResponseHandler;
import com.evlarix.R;
import com.evlarix.ui.BaseActivity;
import com.evlarix.utils.SharedUtil;
import com.evlarix.utils.ToastX;

import org.json.JSONObject;

/**
 * @ClassName BuyCalorieActivity
 * @Description 购买热量界面
 */
public class BuyCalorieActivity extends BaseActivity implements TextWatcher {
    private EditText edCode;
    private Button btnBuy;
    private TextView bikeInfo;
    private ImageView imgMall;

    @Override
    public void initView() {
        this.initTitleBar(true);
        this.setTitleText(this.getString(R.string.exchange_title));
        edCode = (EditText) findViewById(R.id.buy_edit_code);
        btnBuy = (Button) findViewById(R.id.buy_btn_buy);
        bikeInfo = (TextView) findViewById(R.id.buy_btn_bikeinfo);
        imgMall = (ImageView) findViewById(R.id.buy_image_mall);
        // initData needs bikeInfo, so it runs only after the views above are found.
        this.initData();
    }

    @Override
    public void initListener() {
        // The activity itself is the watcher; onTextChanged below toggles btnBuy.
        edCode.addTextChangedListener(this);
        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the account id, the bonded Bluetooth name as the vehicle address, and the
                // code text exactly as typed, with no trimming.
                ShopRequest.getPay(SharedUtil.getAccountID(),
                        SharedUtil.getBondBluetoothName(),
                        edCode.getText().toString(), new ResponseHandler() {
                            @Override
                            public void handleResponse(Object response) {
                                // getPay hands over the raw result JSONObject, so the cast holds;
                                // the total sits under data.totalSurplusCalori.
                                JSONObject object = (JSONObject) response;
                                String totalSurplusCalori = object
                                        .optJSONObject("data").optString(
                                                "totalSurplusCalori");
                                // The text total becomes an int, e.g. "150" stores 150; a missing
                                // or non-numeric value makes Integer.valueOf throw
                                // NumberFormatException.
                                SharedUtil.setCommonDataSubcal(Integer
                                        .valueOf(totalSurplusCalori));
                                ToastX.show(BuyCalorieActivity.this, "充值成功");
                            }
                        }, context, new HttpSetting(false));
            }
        });

        imgMall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri
                        .parse("http://shop.example/web/productCon.aspx?pid=40&orderstr=0&ptype=40");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                it.setData(uri);
                it.setAction(Intent.ACTION_VIEW);
                // The stock browser is named explicitly first; the resolve check below clears it
                // when that component is absent.
                it.setClassName("com.android.browser",
                        "com.android.browser.BrowserActivity");
                if (getPackageManager().resolveActivity(it, 0) == null) {
                    it.setComponent(null); // no stock browser: any browser opens the page
                }
                startActivity(it);
            }
        });
    }

    @Override
    public void initData() {
        bikeInfo.setText(this.getString(R.string.exchange_bike_info)
                + SharedUtil.getBondBluetoothName());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_buy_calorie;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any non-empty text enables the button, even a single character; clearing the field
        // disables it and switches to the disabled background.
        if (s.length() > 0) {
            btnBuy.setEnabled(true);
            btnBuy.setBackgroundResource(R.drawable.smssdk_btn_enable);
        } else {
            btnBuy.setEnabled(false);
            btnBuy.setBackgroundResource(R.drawable.smssdk_btn_disenable);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
