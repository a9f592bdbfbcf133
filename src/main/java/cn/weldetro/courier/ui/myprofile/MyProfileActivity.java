/*
 * Shows two tabs picked by a RadioGroup, each replacing the content container with one of two
 * fragments built once in initData and given the same skill tags. initListeners needs tabGroup
 * from initViews and both fragments from initData, so it must run after them. Every picked image,
 * one or many, is passed as a list to profileFragment.uploadPickupImages, whichever tab is
 * showing.
 */
package cn.weldetro.courier.ui.myprofile;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import cn.weldetro.courier.R;
import cn.weldetro.courier.retrofit.bean.resbean.ResGetSkillTags;
import cn.weldetro.courier.ui.base.SimpleImageSelectActivity;
import cn.weldetro.courier.widget.ActionBarLayout;

import java.util.ArrayList;

/**
 * 我的资料: hosts the profile tab (ProfileFragment) and the 学历&从业资格 tab
 * (AcademicCareerFragment). Extras: extra_data the user's skill tags, extra_bolean true to open on
 * the second tab. Album pictures picked for the profile tab come back through onImagesSelected.
 */
public class MyProfileActivity extends SimpleImageSelectActivity {
    private RadioGroup tabGroup;
    private ProfileFragment profileFragment;
    private AcademicCareerFragment careerFragment;
    /**
     * Null when the extra is absent; passed on to both fragments as it is.
     */
    private ResGetSkillTags skillTags;
    private boolean openCareer;

    @Override
    protected View createActionBar() {
        ActionBarLayout actionbarLayout = new ActionBarLayout(this);
        actionbarLayout.setTitle("我的资料", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return actionbarLayout;
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_my_profile);
        tabGroup = (RadioGroup) findViewById(R.id.rg_profile_tab);
    }

    @Override
    protected void initData() {
        skillTags = getIntent().getParcelableExtra("extra_data");
        openCareer = getIntent().getBooleanExtra("extra_bolean", false);
        // Each fragment instance is reused on every switch; replace removes the leaving one, and
        // re-adding it later builds its view again.
        profileFragment = ProfileFragment.newInstance();
        profileFragment.setSkillTags(skillTags);
        careerFragment = AcademicCareerFragment.newInstance();
        careerFragment.setSkillTags(skillTags);
    }

    @Override
    protected void initListeners() {
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the career button shows the profile tab.
                showTab(checkedId == R.id.rb_profile_career ? careerFragment : profileFragment);
            }
        });
        // Checked after the listener is set, so the first tab is shown through the listener.
        tabGroup.check(openCareer ? R.id.rb_profile_career : R.id.rb_profile_base);
    }

    private void showTab(Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_profile_content, fragment);
        // Plain commit throws if called after the activity's state is saved.
        transaction.commit();
    }

    /**
     * Called by ProfileFragment for the empty album slots: opens the camera/gallery sheet with at
     * most size pictures.
     */
    public void selectAlbumImages(boolean singleSelect, boolean crop, boolean supportStore, int size) {
        // size caps how many pictures can be picked.
        selectImageWithMax(singleSelect, crop, supportStore, size);
    }

    @Override
    protected void onImagesSelected(ArrayList<String> files) {
        // Results go to the profile tab even while the career tab is showing.
        profileFragment.uploadPickupImages(files);
    }

    @Override
    protected void onImageSelected(String file) {
        // A single picture is wrapped in a list so the fragment has one upload path.
        ArrayList<String> files = new ArrayList<>();
        files.add(file);
        profileFragment.uploadPickupImages(files);
    }
}
