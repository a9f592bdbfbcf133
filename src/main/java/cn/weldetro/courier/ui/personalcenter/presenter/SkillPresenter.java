/*
 * Drives skill accreditation in two separate calls. uploadCredential sends one picture per call
 * through the ResponseHandler request stack and reports progress, the url or a failure, each
 * tagged with the doc entity. submitSkill posts the whole ReqUserSkillInfoBean as JSON through the
 * RxJava API service and reports success or failure. Both paths answer only through
 * SkillUploadView, so the view decides when each runs and in what order.
 */
package cn.weldetro.courier.ui.personalcenter.presenter;

import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.common.modules.logging.Logger;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.model.base.HttpState;
import cn.weldetro.courier.request.GoodsRequests;
import cn.weldetro.courier.retrofit.RequestBodyFactory;
import cn.weldetro.courier.retrofit.bean.reqbean.ReqUserSkillInfoBean;
import cn.weldetro.courier.retrofit.bean.resbean.ResBaseSuccess;
import cn.weldetro.courier.retrofit.bean.resbean.ResSkillDetailBean;
import cn.weldetro.courier.ui.personalcenter.view.SkillUploadView;

import com.alibaba.fastjson.JSON;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

/**
 * Skill accreditation: uploads each credential picture to the image server, then submits the
 * document urls of one skill tag with verifyUserSkillInfo.
 */
public class SkillPresenter {
    private SkillUploadView view;

    public SkillPresenter(SkillUploadView view) {
        this.view = view;
    }

    /**
     * Uploads the picture at path for the document doc of the skill tag; the view gets the
     * progress and then the picture's url, or a failure, each with that doc.
     */
    public void uploadCredential(int skillTagId, final ResSkillDetailBean.UserSkillTagDocsEntity doc, String path) {
        // skillTagId is used only in this log line; the request itself carries just the path.
        Logger.debug("SkillPresenter", "upload " + skillTagId + " " + doc.getDoc_name() + " " + path);
        GoodsRequests.UploadImageRequest request = new GoodsRequests.UploadImageRequest(path);
        request.setListener(new ResponseHandler<Object>() {
            @Override
            public void onSuccess(Object o) {
                // The cast expects the image request to deliver an HttpState; a null state or one
                // not marked success counts as a failed upload.
                HttpState state = (HttpState) o;
                if (state != null && state.isSuccess()) {
                    // doc is final so the anonymous handler can pass the same entity back, letting
                    // the view match each reply to the document that started it.
                    view.onUploadSuccess(doc, state.getUrl());
                } else {
                    view.onUploadFailed(doc);
                }
            }

            @Override
            public void onFailure(int statusCode, String error) {
                view.onUploadFailed(doc);
            }

            @Override
            public void onProgress(long total, long offset) {
                // A report with a zero or unknown total is skipped, which avoids dividing by zero.
                // E.g. offset 512 of total 2048 gives 51200 / 2048 = 25 percent; the multiply is
                // done in long before the cast to int.
                if (total > 0) {
                    view.onUploadProgress(doc, (int) (offset * 100 / total));
                }
            }
        });
        request.uploadWithProgress(view, true);
    }

    public void submitSkill(ReqUserSkillInfoBean bean) {
        // Unlike the getCreditInfo call, the request body here is the whole bean serialized by
        // fastjson.
        RrkdApplication.getInstance().getApiService()
                .postRequest(RequestBodyFactory.createRequestBody(JSON.toJSONString(bean)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<String, ResBaseSuccess>() {
                    @Override
                    public ResBaseSuccess apply(String s) throws Exception {
                        return JSON.parseObject(s, ResBaseSuccess.class);
                    }
                })
                .subscribe(new ErrorHandleSubscriber<ResBaseSuccess>(RrkdApplication.getInstance().getRxErrorHandler()) {
                    @Override
                    public void onNext(ResBaseSuccess response) {
                        // A reply that is null or not marked success is reported the same way as a
                        // network error.
                        if (response != null && response.isSuccess()) {
                            view.onSubmitSuccess();
                        } else {
                            view.onSubmitFailed();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // super passes the error to the shared handler first; the view is then
                        // told, so every error path ends in onSubmitFailed.
                        super.onError(t);
                        view.onSubmitFailed();
                    }
                });
    }
}
