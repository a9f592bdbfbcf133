/*
 * The lifecycle steps that BaseActivity records; NONE is the value before onCreate.
 */
package cn.weldetro.common.ui.activity;

/**
 * Activity 生命周期状态
 */
public enum LifecycleState {
    CREATE, START, RESUME, PAUSE, STOP, DESTROY,ActivityState, NONE;
}
