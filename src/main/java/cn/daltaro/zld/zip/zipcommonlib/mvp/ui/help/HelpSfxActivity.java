/*
 * Shows a help screen of five question rows: tapping a row opens or shuts its answer text and
 * turns its arrow, and a back button closes the screen. initEventAndData stores the five answer
 * views and five arrow icons in fields and registers this activity as the click listener, so it
 * runs before any onClick can fire. onClick then routes each tap by view id.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.help;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util3.StatusBarUtil;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;

public class HelpSfxActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Fields pair by number: answerViewN and arrowIconN both belong to the row ll_question_N.
     */
    public TextView answerView1, answerView2, answerView3, answerView4, answerView5;
    public ImageView arrowIcon1, arrowIcon2, arrowIcon3, arrowIcon4, arrowIcon5;

    @Override
    public void initWindow() {
        StatusBarUtil.setupStatusBar(this);
        setLightStatusBar(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_help_sfx;
    }

    @Override
    public void initEventAndData() {
        arrowIcon1 = findViewById(R.id.iv_down_1);
        arrowIcon2 = findViewById(R.id.iv_down_2);
        arrowIcon3 = findViewById(R.id.iv_down_3);
        arrowIcon4 = findViewById(R.id.iv_down_4);
        arrowIcon5 = findViewById(R.id.iv_down_5);
        answerView1 = findViewById(R.id.tv_answer_1);
        answerView2 = findViewById(R.id.tv_answer_2);
        answerView3 = findViewById(R.id.tv_answer_3);
        answerView4 = findViewById(R.id.tv_answer_4);
        answerView5 = findViewById(R.id.tv_answer_5);
        findViewById(R.id.ll_question_1).setOnClickListener(this);
        findViewById(R.id.ll_question_2).setOnClickListener(this);
        findViewById(R.id.ll_question_3).setOnClickListener(this);
        findViewById(R.id.ll_question_4).setOnClickListener(this);
        findViewById(R.id.ll_question_5).setOnClickListener(this);
        findViewById(R.id.iv_navigation_bar_left).setOnClickListener(this);
    }

    @Override
    public void inject() {}

    @Override
    public void onClick(View v) {
        // Each branch opens the answer only when it is GONE, making it VISIBLE and turning the
        // arrow to 180 degrees. Any other state, VISIBLE or INVISIBLE, goes to GONE with the arrow
        // back at 0.
        if (v.getId() == R.id.ll_question_1) {
            if (answerView1.getVisibility() == View.GONE){
                answerView1.setVisibility(View.VISIBLE);
                arrowIcon1.setRotation(180);
            } else {
                answerView1.setVisibility(View.GONE);
                arrowIcon1.setRotation(0);
            }
        } else if (v.getId() == R.id.ll_question_2) {
            if (answerView2.getVisibility() == View.GONE){
                answerView2.setVisibility(View.VISIBLE);
                arrowIcon2.setRotation(180);
            } else {
                answerView2.setVisibility(View.GONE);
                arrowIcon2.setRotation(0);
            }
        } else if (v.getId() == R.id.ll_question_3) {
            if (answerView3.getVisibility() == View.GONE){
                answerView3.setVisibility(View.VISIBLE);
                arrowIcon3.setRotation(180);
            } else {
                answerView3.setVisibility(View.GONE);
                arrowIcon3.setRotation(0);
            }
        } else if (v.getId() == R.id.ll_question_4) {
            if (answerView4.getVisibility() == View.GONE){
                answerView4.setVisibility(View.VISIBLE);
                arrowIcon4.setRotation(180);
            } else {
                answerView4.setVisibility(View.GONE);
                arrowIcon4.setRotation(0);
            }
        } else if (v.getId() == R.id.ll_question_5) {
            if (answerView5.getVisibility() == View.GONE){
                answerView5.setVisibility(View.VISIBLE);
                arrowIcon5.setRotation(180);
            } else {
                answerView5.setVisibility(View.GONE);
                arrowIcon5.setRotation(0);
            }
        } else if (v.getId() == R.id.iv_navigation_bar_left) {
            finish();
        }
    }

}
