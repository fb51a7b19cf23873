/*
 * Collects a contact and a feedback text, checks that both are filled in, and posts them as an
 * Advice object to "/FeedbackSubmit" through the HttpService created in onCreate. The Advice is
 * built on the first submission from the project, GLCID and user ids held by LoginManager, then
 * reused on later attempts with only contact and content overwritten. A successful response shows
 * a toast and closes the screen, while an error leaves the form open with the typed text intact.
 */
package com.melbebex.propertycloud_mv.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.melbebex.propertycloud_mv.R;
import com.melbebex.propertycloud_mv.common.LoginManager;
import com.melbebex.propertycloud_mv.service.impl.HttpServiceImpl;
import com.melbebex.propertycloud_mv.service.api.HttpService;
import com.melbebex.propertycloud_mv.service.api.ResultListener;
import com.melbebex.propertycloud_mv.bean.Advice;
import com.melbebex.propertycloud_mv.util.StringUtil;
import com.melbebex.propertycloud_mv.util.ToastUtil;
import com.melbebex.propertycloud_mv.ui.common.BaseActivity;

/**
 * 功能描述：意见反馈
 */
public class AdviceActivity extends BaseActivity {
    private Button submitButton;
    private EditText contactInput;
    private EditText contentInput;

    /**
     * Created in onCreate before initViews, so it exists before the submit button can reach
     * submitAdvice.
     */
    private HttpService requestSender;
    /**
     * Built lazily in submitAdvice and kept for the activity's lifetime, so a retry after a failed
     * request sends the same ids.
     */
    private Advice advice;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advice);
        requestSender = new HttpServiceImpl();
        initViews();
    }

    private void initViews() {
        contactInput = (EditText) findViewById(R.id.contact);
        contentInput = (EditText) findViewById(R.id.content);
        submitButton = (Button) findViewById(R.id.submit_advice);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If either field is empty per StringUtil.isEmpty, a toast asks for completion and
                // no request is sent.
                if (StringUtil.isEmpty(contactInput.getText().toString())
                        || StringUtil.isEmpty(contentInput.getText().toString())) {
                    ToastUtil.showToast(AdviceActivity.this, "请将信息补充完整");
                    return;
                }

                submitAdvice();
            }
        });
    }

    private void submitAdvice() {
        // The ids and version type 1 are set only once, but contact and content are copied on
        // every call, so edits made after a failed attempt are sent.
        if (advice == null) {
            advice = new Advice();
            advice.setYXDID(Integer.valueOf(LoginManager.getInstance().getLoginInfo().getProjectId()));
            advice.setGLCID(Integer.valueOf(LoginManager.getInstance().getLoginInfo().getGLCID()));
            advice.setFeedbackPeople(LoginManager.getInstance().getLoginInfo().getUserId());
            advice.setVersionType(1);
        }
        advice.setContact(contactInput.getText().toString());
        advice.setContent(contentInput.getText().toString());

        // onError below does nothing, so on failure the activity stays open for another try.
        requestSender.postJson(this, "/FeedbackSubmit", advice, "正在请求...", new ResultListener() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.showToast(AdviceActivity.this, "提交成功,谢谢您的反馈");
                finish();
            }

            @Override
            public void onError(String result) {

            }
        });
    }
}
