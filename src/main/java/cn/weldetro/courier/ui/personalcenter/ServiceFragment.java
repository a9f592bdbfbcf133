/*
 * Shows the service value of the credit score that the host CreditActivity already holds, so the
 * fragment makes no request of its own and needs a CreditActivity as its host.
 */
package cn.weldetro.courier.ui.personalcenter;

import android.widget.TextView;

import cn.weldetro.courier.R;
import cn.weldetro.courier.retrofit.bean.resbean.ResCreditInfo;
import cn.weldetro.courier.ui.base.BaseFragment;

/**
 * 服务质量界面: the service part of the credit score, read from the host CreditActivity.
 */
public class ServiceFragment extends BaseFragment {
    private TextView tvScore;

    public static ServiceFragment newInstance() {
        return new ServiceFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_service;
    }

    @Override
    protected void initViews() {
        tvScore = (TextView) findView(R.id.tv_score);
        showScore();
    }

    private void showScore() {
        // Any other host activity makes this cast throw. Nothing is shown while the host holds no
        // info, and this runs only once, from initViews, so info that arrives later never reaches
        // the text.
        ResCreditInfo resCreditInfo = ((CreditActivity) getActivity()).getCreditInfo();
        if (resCreditInfo != null) {
            ResCreditInfo.DataEntity.ScoreDetailsEntity scoreEntity = resCreditInfo.getData().getScoreDetails();
            if (scoreEntity != null) {
                tvScore.setText(String.format(getString(R.string.tv_score_s), scoreEntity.getService_value()));
            }
        }
    }
}
