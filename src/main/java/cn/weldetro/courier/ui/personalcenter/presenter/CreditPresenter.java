/*
 * Fetches the credit info with one getCreditInfo post through the shared API service and hands it
 * to the CreditView on the main thread. The raw string is parsed into ResCreditInfo. The score
 * header is shown only when data is present, and the banner only when that data also carries an ad
 * list. Errors go to the application's shared RxErrorHandler, and the view is told nothing then.
 */
package cn.weldetro.courier.ui.personalcenter.presenter;

import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.retrofit.RequestBodyFactory;
import cn.weldetro.courier.retrofit.bean.resbean.ResCreditInfo;
import cn.weldetro.courier.ui.personalcenter.view.CreditView;

import com.alibaba.fastjson.JSON;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

/**
 * Credit screen: loads the courier's credit score with its texts and the advert list.
 */
public class CreditPresenter {
    private CreditView view;

    public CreditPresenter(CreditView view) {
        this.view = view;
    }

    public void loadCreditInfo() {
        RrkdApplication.getInstance().getApiService()
                .postRequest(RequestBodyFactory.createForReqName("getCreditInfo"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<String, ResCreditInfo>() {
                    @Override
                    public ResCreditInfo apply(String s) throws Exception {
                        return JSON.parseObject(s, ResCreditInfo.class);
                    }
                })
                .subscribe(new ErrorHandleSubscriber<ResCreditInfo>(RrkdApplication.getInstance().getRxErrorHandler()) {
                    @Override
                    public void onNext(ResCreditInfo info) {
                        // Without data, neither the header nor the banner is updated.
                        if (info.getData() != null) {
                            view.showCreditInfo(info);
                            if (info.getData().getAd_list() != null) {
                                view.showBanner(info.getData().getAd_list());
                            }
                        }
                    }
                });
    }
}
