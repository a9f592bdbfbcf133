package cn.weldetro.courier.http.task;

/**
 * 通用接口请求, as net.task.InterfaceTask.
 */
public class InterfaceTask extends cn.weldetro.courier.net.task.InterfaceTask {
}
