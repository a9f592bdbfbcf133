/*
 * Shows the courier's credit score and star image and links to the accreditation upload screen.
 * The score is fetched through AccountIndexRequest in onResume, so it reloads each time the screen
 * comes back to the front, including after AccreditationActivity closes.
 */
package cn.weldetro.courier.ui.myprofile;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.common.modules.cache.ImageLoaderHelper;
import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.courier.R;
import cn.weldetro.courier.model.User;
import cn.weldetro.courier.request.AccountIndexRequest;
import cn.weldetro.courier.ui.base.SimpleActivity;
import cn.weldetro.courier.widget.ActionBarLayout;

public class MyCreditActivity extends SimpleActivity implements View.OnClickListener {

    private ImageView topImage;
    private Button uploadButton;
    private ImageView starImage;
    private TextView scoreText;
    private TextView sendText;
    private TextView buyText;
    private TextView helpText;


    @Override
    protected void initViews() {

    }

    @Override
    protected boolean shouldShowActionBar() {
        ActionBarLayout actionbarLayout = new ActionBarLayout(this);
        actionbarLayout.setTitle("我的信用", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actionBar.setCustomView(actionbarLayout);
        return true;
    }

    @Override
    protected void initData() {
        // The layout and views are set here rather than in the empty initViews, and the upload
        // button is the only view given a click listener.
        setContentView(R.layout.activity_mycredit);
        topImage = (ImageView) findViewById(R.id.iv_mycredit_top);
        starImage = (ImageView) findViewById(R.id.iv_mycredit_star);
        scoreText = (TextView) findViewById(R.id.iv_mycredit_score);
        sendText = (TextView) findViewById(R.id.iv_mycredit_send);
        buyText = (TextView) findViewById(R.id.tv_mycredit_buy);
        helpText = (TextView) findViewById(R.id.tv_mycredit_help);
        uploadButton = (Button) findViewById(R.id.btn_mycredit_upload);
        uploadButton.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        loadCredit();
    }

    /**
     * Each call creates a new request. The loading indicator shows from onStart to onFinish, and a
     * failure leaves the values already on screen as they were.
     */
    private void loadCredit(){
        AccountIndexRequest task = new AccountIndexRequest();
        task.setListener(new ResponseHandler() {
            @Override
            public void onSuccess(Object o) {
                onUserLoaded((User) o);
            }
            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoading();
            }

            @Override
            public void onFailure(int statusCode, String error) {
                // 暂不处理异常
            }

            public void onUserLoaded(User user) {
                showCredit(user);
            }
        });
        task.post(this);
    }


    private void showCredit(User user){
        // A null user changes nothing; otherwise the score text is set and ImageLoaderHelper loads
        // the star image from getSincerityimg.
        if(user != null){
            scoreText.setText(user.getSincerity());
            ImageLoaderHelper.getInstance().displayImage(user.getSincerityimg(), starImage, false);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_mycredit_upload:
                // Opens the upload screen; when the user comes back, onResume reloads the score.
                startActivity(new Intent(MyCreditActivity.this, AccreditationActivity.class));
                break;
        }
    }
}
