/*
 * Shows the literacy score from the credit info held by the hosting CreditActivity, formatted with
 * the tv_score_q string. The score is set when listeners are initialised. If the credit info or
 * its score details are missing, the text keeps its layout value.
 */
package cn.weldetro.courier.ui.personalcenter;

import android.widget.TextView;

import butterknife.BindView;

import cn.weldetro.courier.R;
import cn.weldetro.courier.retrofit.bean.resbean.ResCreditInfo;
import cn.weldetro.courier.ui.base.BaseFragment;

/**
 * 素养界面
 */
public class QualityFragment extends BaseFragment {
    @BindView(R.id.tv_score)
    TextView tvScore;

    public static QualityFragment newInstance() {
        QualityFragment serviceFragment = new QualityFragment();
        return serviceFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_quality;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {
        showScore();
    }

    /**
     * 设置文本得分
     */
    private void showScore() {
        // The cast assumes the host is CreditActivity. getData() is used without a check, so
        // credit info, when present, must carry data.
        CreditActivity ctivity = (CreditActivity) getActivity();
        ResCreditInfo resCreditInfo = ctivity.getCreditInfo();
        if (resCreditInfo != null) {
            ResCreditInfo.DataEntity.ScoreDetailsEntity scoreEntity = resCreditInfo.getData().getScoreDetails();
            if (scoreEntity != null) {
                tvScore.setText(String.format(getString(R.string.tv_score_q), scoreEntity.getLiteracy_value()));
            }
        }
    }
}
