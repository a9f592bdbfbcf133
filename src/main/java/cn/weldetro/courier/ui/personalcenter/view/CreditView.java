package cn.weldetro.courier.ui.personalcenter.view;

import cn.weldetro.courier.retrofit.bean.resbean.ResCreditInfo;

import java.util.List;

/**
 * The credit screen as CreditPresenter sees it: the score header and the advert banner.
 */
public interface CreditView {
    void showCreditInfo(ResCreditInfo data);

    void showBanner(List<ResCreditInfo.DataEntity.AdListEntity> adEntities);
}
