package cn.weldetro.courier.di;

import javax.inject.Singleton;

import cn.weldetro.courier.ui.personalcenter.VideoRecorder2Activity;

import dagger.Component;

/**
 * Application-wide Dagger component, held by RrkdApplication and reached through
 * getAppComponent(). dagger-compiler generates DaggerAppComponent from it; the application builds
 * it once with DaggerAppComponent.create().
 */
@Singleton
@Component
public interface AppComponent {
    void inject(VideoRecorder2Activity activity);
}
