/*
 * Collects a comment of 10 to 200 characters and posts it to one of two comment endpoints, chosen
 * by the intent's "pagetype" extra. onCreate binds the views through _setContentView and limits
 * the field's length. It wires the toolbar's menu item and the keyboard's send action to
 * submitComment, the one path that validates and sends. All request parameters except the text
 * come from intent extras. On a handled response the screen shows success or a reward, returns
 * RESULT_OK and closes, and onFinish closes the progress dialog opened before sending.
 */
package com.synenia.project.act;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.synenia.project.R;
import com.synenia.project.base.BaseActivity;
import com.synenia.project.base.Constants;
import com.synenia.project.bean.PriseBean;
import com.synenia.project.library.bean.BaseResultBean;
import com.synenia.project.library.callback.JsonCallback;
import com.synenia.project.library.util.StringUtil;
import com.synenia.project.library.view.CProgressDialogUtils;
import com.synenia.project.util.ApiRequest;
import com.lzy.okgo.model.Response;

public class CommentActivity extends BaseActivity {
    @BindView(R.id.comment)
    EditText mEditText;
    @BindView(R.id.count)
    TextView mCountText;
    @BindView(R.id.tb_toolbar)
    Toolbar mToolbar;

    /**
     * The input filter and the counter text share this cap, so the counter tops out at "200/200".
     */
    private final int maxLength = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _setContentView(R.layout.activity_comment);
        setupToolbar();

        InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
        mEditText.setFilters(filters);
        // Multi-line text with horizontal scrolling turned off makes long comments wrap onto new
        // lines instead of scrolling sideways.
        mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        mEditText.setSingleLine(false);
        mEditText.setHorizontallyScrolling(false);

        String hint = getIntent().getStringExtra("hint");
        // Falls back to the built-in prompt when the caller passes no "hint" extra or an empty
        // one.
        mEditText.setHint(StringUtil.isEmpty(hint) ? "说点什么" : hint);

        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    submitComment();
                }
                // Returning false leaves the event unconsumed, so the keyboard still runs its
                // default handling after the send.
                return false;
            }
        });

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts UTF-16 chars, the same unit LengthFilter limits, so 12 typed characters
                // show "12/200".
                mCountText.setText(s.toString().length()+"/"+maxLength);
            }
        });
    }

    private void setupToolbar() {
        mToolbar.setTitle("评论");
        mToolbar.inflateMenu(R.menu.menu_comment);
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Whatever its id name, this menu item is the submit button; every item click is
                // reported as handled by returning true.
                if (item.getItemId() == R.id.action_search) {
                    submitComment();
                }
                return true;
            }
        });

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void submitComment(){
        String comment = mEditText.getText().toString().trim();
        String url;

        // Length is checked after trimming, so "   hello   " counts as 5 and is rejected before
        // any dialog or request.
        if (comment.length() < 10) {
            showToast("至少输入10个字");
            return;
        }

        // Shown only after validation passes, because the early return above has no matching
        // cancel.
        CProgressDialogUtils.showProgressDialog(this);

        // pagetype "1" posts to the market comments, anything else to the news comments
        if ("1".equals(getIntent().getStringExtra("pagetype"))){
            url = Constants.token_addComment;
        }else {
            url = Constants.news_addComment;
        }

        ApiRequest priseRequest = new ApiRequest(this);
        // The chosen method query string is appended directly to the fixed base host.
        priseRequest.initPost("https://api.example/"+url);
        priseRequest.addParam("token", getIntent().getStringExtra("token"));
        priseRequest.addParam("id", getIntent().getStringExtra("id"));
        priseRequest.addParam("parent_id", getIntent().getStringExtra("parent_id"));
        priseRequest.addParam("parent_uid", getIntent().getStringExtra("parent_uid"));
        priseRequest.addParam("comment", comment);
        priseRequest.execute(new JsonCallback<BaseResultBean<PriseBean>>(this) {
            @Override
            public void handleResponse(Response<BaseResultBean<PriseBean>> response) {
                // A positive reward count is shown as the amount earned; zero or less gives the
                // plain success message.
                if (response.body().data.prise > 0) {
                    showToast("获取 +" + response.body().data.prise + "HAB");
                } else {
                    showToast("发布成功");
                }

                // RESULT_OK tells a caller that started this screen for a result that a comment
                // was posted.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFinish() {
                // onFinish runs once the request ends, whether it succeeded or failed, so the
                // dialog opened in submitComment also closes on failure.
                CProgressDialogUtils.cancelProgressDialog();
                super.onFinish();
            }
        });
    }
}
