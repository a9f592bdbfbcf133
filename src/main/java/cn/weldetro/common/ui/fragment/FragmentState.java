/*
 * The coarse lifecycle steps that BaseFragment records; NONE is the value before onCreate.
 */
package cn.weldetro.common.ui.fragment;

/**
 * Fragment 生命周期状态
 */
public enum FragmentState {
    CREATE, START, RESUME, PAUSE, STOP, DESTROY, NONE;
}
