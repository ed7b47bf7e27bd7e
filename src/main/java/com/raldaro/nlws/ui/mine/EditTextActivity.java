/*
 * Single-line editor that returns its text to the caller as an activity result. The caller
 * supplies the title, initial text and a resultCode through the intent. resultCode picks between a
 * nickname mode (1 to 10 characters) and a declaration mode (up to 30), each with its own hint and
 * length filter. The save menu validates the trimmed text, returns it under "editText" with
 * resultCode as the result code, and closes.
 */
package com.raldaro.nlws.ui.mine;

import android.content.Intent;
import android.text.InputFilter;
import android.widget.EditText;

import com.raldaro.nlws.AppConfig;
import com.raldaro.nlws.R;
import com.raldaro.nlws.ui.BaseActivity;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

public class EditTextActivity extends BaseActivity {
    public static final String TAG = EditTextActivity.class.getSimpleName();
    private String title;
    /**
     * Serves both as the mode selector and as the code passed to setResult; it is 0 when the extra
     * is absent, which selects the 30-character mode.
     */
    private int resultCode;
    private String strProperty;
    @BindView(id = R.id.edittext)
    private EditText mEditText;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_edit);
        this.title = getIntent().getStringExtra("title");
        this.strProperty = getIntent().getStringExtra("strProperty");
        this.resultCode = getIntent().getIntExtra("resultCode", 0);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // The initial text is placed here, before onResume runs, so the cursor placement below has
        // text to measure.
        mEditText.setText(strProperty);
    }

    @Override
    protected void onResume() {
        mTvTitle.setText(title);
        mImgMenu.setImageResource(R.drawable.selector_btn_save);
        if (resultCode == AppConfig.EDITNAME) {
            mEditText.setHint("昵称不能为空或者不能超过10个字符");
            mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        } else {
            mEditText.setHint("请输入交友宣言");
            mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        }
        // Puts the cursor at the trimmed length; with "abc  " the cursor lands after "c", before
        // the trailing spaces.
        mEditText.setSelection(mEditText.getText().toString().trim().length());
        super.onResume();
    }

    @Override
    protected void onMenuClick() {
        super.onMenuClick();
        String text = mEditText.getText().toString().trim();
        // In nickname mode both empty text and "abcdefghijk" (11 characters) are refused. Other
        // modes only check the upper bound, so empty text is saved.
        if (resultCode == AppConfig.EDITNAME && (text.length() <= 0 || text.length() > 10)) {
            ViewInject.toast(aty, "昵称不能为空或者不能超过10个字符");
        } else if (text.length() > 30) {
            ViewInject.toast(aty, "交友宣言不能超过30个字符");
        } else {
            Intent intent = new Intent();
            intent.putExtra("editText", text);
            // The caller tells the fields apart by this result code, not by RESULT_OK.
            setResult(resultCode, intent);
            finish();
        }
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }
}
