/*
 * Shows a two-level career picker, marks a starting choice, and saves the chosen career to the
 * server. initData parses the parent list with nested children from a bundled asset. It marks
 * either the entry named by the "careerName" extra or the first parent and its first child, then
 * builds adapters over the shared parentCareers and childCareers lists. The click listeners change
 * the selected flags in those lists and refresh the adapters. initView attaches the adapters built
 * in initData, so it relies on initData having run first. The right-hand action bar button calls
 * submitCareer, which sends the selected child name and returns it as the activity result.
 */
package cn.weldetro.courier.ui.myprofile;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DividerItemDecoration;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import cn.weldetro.common.util.Toasts;
import cn.weldetro.courier.R;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.rx.LifecycleTransformerUtils;
import cn.weldetro.courier.retrofit.ApiService;
import cn.weldetro.courier.retrofit.RequestBodyFactory;
import cn.weldetro.courier.retrofit.bean.CareerBean;
import cn.weldetro.courier.retrofit.bean.reqbean.ReqCareer;
import cn.weldetro.courier.retrofit.bean.resbean.ResBaseSuccess;
import cn.weldetro.courier.ui.adapter.CareerChildAdapter;
import cn.weldetro.courier.ui.adapter.CareerParentsAdapter;
import cn.weldetro.courier.ui.adapter.base.BaseRecyclerAdapter;
import cn.weldetro.courier.ui.base.SimpleActivity;
import cn.weldetro.courier.utils.DensityUtils;
import cn.weldetro.courier.widget.ActionBarLayout;

import com.alibaba.fastjson.JSON;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

public class MyCareerActivity extends SimpleActivity {

    /**
     * Replaced in initData by the parsed asset list, where each parent holds its own selected flag
     * and its children.
     */
    private List<CareerBean> parentCareers = new ArrayList<>();
    /**
     * The same list instance is handed to childAdapter, so it is cleared and refilled rather than
     * reassigned, which lets notifyDataSetChanged show the new contents.
     */
    private List<CareerBean.ChildrenBean> childCareers = new ArrayList<>();
    private CareerParentsAdapter parentsAdapter;
    private CareerChildAdapter childAdapter;
    /**
     * Starts from the "careerName" extra, is changed by child clicks, and is the value
     * selectCareerByName matches against.
     */
    private String selectedCareerName;
    @BindView(R.id.rv_parents)
    RecyclerView rvParents;
    @BindView(R.id.rv_child)
    RecyclerView rvChild;

    @Override
    protected void initData() {

        Bundle careerBundle = getIntent().getExtras();
        if (careerBundle != null) {
            selectedCareerName = careerBundle.getString("careerName");
        }
        // The asset holds a JSON array of parents, and CareerBean maps each one together with its
        // children.
        String jsonCareers = DensityUtils.readAssetFile("career.json");
        parentCareers = JSON.parseArray(jsonCareers, CareerBean.class);

        // With a name given, the selection comes from exact matching; otherwise the first parent
        // and its first child are marked.
        if (!TextUtils.isEmpty(selectedCareerName)) {
            selectCareerByName();
        } else {
            //默认
            parentCareers.get(0).setSelected(true);
            childCareers.clear();
            childCareers.addAll(parentCareers.get(0).getChildren());
            childCareers.get(0).setSelected(true);
        }

        // Both adapters receive the list references, so the later edits to these lists are what
        // the views display.
        parentsAdapter = new CareerParentsAdapter(getApplication(), parentCareers);
        childAdapter = new CareerChildAdapter(getApplication(), childCareers);

        parentsAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<CareerBean>() {
            @Override
            public void onItemClick(View view, CareerBean model) {
                // Tapping the parent that is already selected does nothing, so the current child
                // choice survives.
                if (!model.isSelected()) {
                    for (int i = 0; i < parentCareers.size(); i++) {
                        parentCareers.get(i).setSelected(false);
                    }
                    model.setSelected(true);
                    // Resets the children so that only the first is selected; for children A, B, C
                    // with B marked, A ends up marked and B and C are cleared.
                    for (int i = 0; i < model.getChildren().size(); i++) {
                        model.getChildren().get(i).setSelected(i == 0);
                    }
                    childCareers.clear();
                    childCareers.addAll(model.getChildren());
                    parentsAdapter.notifyDataSetChanged();
                    childAdapter.notifyDataSetChanged();
                }
            }
        });

        childAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<CareerBean.ChildrenBean>() {
            @Override
            public void onItemClick(View view, CareerBean.ChildrenBean model) {
                // Only the clicked entry stays marked: if the third of four children is clicked,
                // index is 2 and only i == 2 gets true.
                for (int i = 0; i < childCareers.size(); i++) {
                    int index = childCareers.indexOf(model);
                    childCareers.get(i).setSelected(index == i);
                }
                selectedCareerName = model.getName();
                childAdapter.notifyDataSetChanged();
            }
        });

    }

    // Selects the parent career containing selectedCareerName and the matching child entry
    @SuppressLint("CheckResult")
    private void selectCareerByName() {
        // Runs synchronously because no scheduler is given, so the flags are set before initData
        // builds the adapters. Each parent whose children contain the exact name is marked, and
        // its children replace childCareers. Within those children, the ones with the same name
        // are then marked. If no child matches, nothing is marked and the stream simply completes.
        Observable.fromIterable(parentCareers)
                .filter(new Predicate<CareerBean>() {
                    @Override
                    public boolean test(CareerBean careerBean) throws Exception {
                        // Exact name test on the children of this parent.
                        for (CareerBean.ChildrenBean child : careerBean.getChildren()) {
                            if (selectedCareerName.equals(child.getName())) {
                                return true;
                            }
                        }
                        return false;
                    }
                })
                .flatMap(new Function<CareerBean, ObservableSource<CareerBean.ChildrenBean>>() {
                    @Override
                    public ObservableSource<CareerBean.ChildrenBean> apply(CareerBean careerBean) throws Exception {
                        // These side effects run once per matching parent, so with two matches
                        // both parents are marked and childCareers ends up holding the later
                        // parent's children.
                        careerBean.setSelected(true);
                        childCareers.clear();
                        childCareers.addAll(careerBean.getChildren());
                        return Observable.fromIterable(careerBean.getChildren());
                    }
                })
                .filter(new Predicate<CareerBean.ChildrenBean>() {
                    @Override
                    public boolean test(CareerBean.ChildrenBean childrenBean) throws Exception {
                        // Exact comparison, like the parent test.
                        return childrenBean.getName().equals(selectedCareerName);
                    }
                })
                .subscribe(new Consumer<CareerBean.ChildrenBean>() {
                    @Override
                    public void accept(CareerBean.ChildrenBean childrenBean) throws Exception {
                        childrenBean.setSelected(true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Called only if a step above throws, and it falls back to the first
                        // parent and the first entry of childCareers.
                        parentCareers.get(0).setSelected(true);
                        childCareers.get(0).setSelected(true);
                    }
                });


    }

    @Override
    protected View createActionBar() {
        // Tapping the title closes the screen without saving, while the right-hand text triggers
        // submitCareer.
        ActionBarLayout actionbarLayout = new ActionBarLayout(this);
        actionbarLayout.setTitle("当前职业", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actionbarLayout.setRightText("保存", ContextCompat.getColor(getApplication(), R.color.common_theme), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitCareer();
            }
        });

        return actionbarLayout;
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_my_career);
    }

    @Override
    protected void initView() {
        // Both lists are vertical, and only the child list gets the custom divider.
        rvParents.setLayoutManager(new LinearLayoutManager(getApplication()));
        rvChild.setLayoutManager(new LinearLayoutManager(getApplication()));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getApplication(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getApplication(), R.drawable.divider_item));
        rvChild.addItemDecoration(dividerItemDecoration);
        rvParents.setVisibility(View.VISIBLE);
        rvChild.setVisibility(View.VISIBLE);
        rvParents.setAdapter(parentsAdapter);
        rvChild.setAdapter(childAdapter);
    }

    public void submitCareer() {
        ApiService apiService = RrkdApplication.getInstance().getApiService();
        RxErrorHandler rxErrorHandler = RrkdApplication.getInstance().getRxErrorHandler();

        String careerName = null;
        // Keeps the name of the last selected entry; if none is selected, careerName stays null
        // and is sent that way.
        for (int i = 0; i < childCareers.size(); i++) {
            if (childCareers.get(i).isSelected()) {
                careerName = childCareers.get(i).getName();
            }
        }
        // Gives the anonymous subscriber below an effectively final copy to read.
        String finalCareerName = careerName;
        ReqCareer career = new ReqCareer("upOccupation", careerName);
        // The request runs on the io thread and is bound to this activity's lifecycle. The loading
        // view is shown when the request is subscribed and hidden in doFinally after switching to
        // the main thread. The response string is then parsed into ResBaseSuccess, and errors go
        // to the shared RxErrorHandler.
        apiService.updateOccupation(RequestBodyFactory.create(JSON.toJSONString(career))).compose(LifecycleTransformerUtils.bindToLifecycle(this))
                .subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                showLoading();
            }
        }).observeOn(AndroidSchedulers.mainThread()).doFinally(new Action() {
            @Override
            public void run() throws Exception {
                hideLoading();
            }
        }).map(new Function<String, ResBaseSuccess>() {
            @Override
            public ResBaseSuccess apply(String json) throws Exception {
                return JSON.parseObject(json, ResBaseSuccess.class);
            }
        }).subscribe(new ErrorHandleSubscriber<ResBaseSuccess>(rxErrorHandler) {
            @Override
            public void onNext(ResBaseSuccess resBaseSuccess) {
                // A non-success response shows its message and leaves the screen open.
                if (resBaseSuccess.isSuccess()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("career", finalCareerName);
                    getIntent().putExtras(bundle);
                    // -1 equals Activity.RESULT_OK, and the caller reads the chosen name from the
                    // "career" extra on the returned intent.
                    setResult(-1, getIntent());
                    Toasts.showShort(getApplication(), resBaseSuccess.getMsg());
                    //更新本地属性
                    RrkdApplication.getInstance().getAccountManager().getCurrentUser().setOccupation(finalCareerName);
                    finish();
                } else {
                    Toasts.showShort(getApplication(), resBaseSuccess.getMsg());
                }
            }
        });
    }
}
