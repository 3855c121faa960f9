/*
 * Shows the member's invite code and opens an enlarged view of their QR code image. initView reads
 * "inviteCode" and "id" from the "user_ID_Psw" preferences written at login, shows the code, and
 * builds the image address from the id. onClick either forwards that address to
 * ShowBigPictrueActivity or closes the screen on back.
 */
package com.example.beijing.agent.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.beijing.agent.R;
import com.example.beijing.agent.base.BaseActivity;

public class InviteFriendsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView invite_back;
    private TextView top_menu;
    private Button invite_gettwober;
    private Button invite_sumbit;
    private TextView invite_yaoqingma;
    private SharedPreferences preferences;
    private String id;
    private String Uri;
    @Override
    public int bindLayout() {
        return R.layout.activity_invite_friends;
    }

    @Override
    public void initView(View view) {
        // Read before the text views are filled below, since both the invite code and the id come
        // from it.
        preferences = getSharedPreferences("user_ID_Psw", MODE_PRIVATE);
        invite_back= (ImageView) this.findViewById(R.id.iv_back);
        top_menu = (TextView)findViewById(R.id.tv_top_title);
        invite_yaoqingma =(TextView) findViewById(R.id.invite_yaoqingma);
        invite_sumbit= (Button) findViewById(R.id.invite_submit);
        invite_gettwober= (Button) findViewById(R.id.invite_gettwober);
        invite_back.setOnClickListener(this);
        invite_sumbit.setOnClickListener(this);
        invite_gettwober.setOnClickListener(this);
        top_menu.setText("邀请好友");
        invite_yaoqingma.setText(preferences.getString("inviteCode",""));
        id=preferences.getString("id","");
        // The address is the stored id plus ".png"; with no stored id the path ends in "/.png".
        Uri="http://203.0.113.10/images/qrcode/"+id+".png";//二维码地址
        System.out.println(Uri);
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.invite_gettwober:
                //查看二维码--跳转到大图详情页
                Intent intent=new Intent(this,ShowBigPictrueActivity.class);
                // A single image is passed, so position 0 points at it, and the address goes under
                // the "good_biglogo" extra.
                intent.putExtra("position",0);
                intent.putExtra("good_biglogo",Uri);
                startActivity(intent);
                break;

            case R.id.iv_back:
                finish();
                break;
        }

    }
}
