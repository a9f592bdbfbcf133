package cn.weldetro.courier.service;

import com.igexin.sdk.PushService;

/**
 * The app's own Getui push service (SplashActivity passes it to PushManager.initialize): the
 * push SDK keeps its channel in this service, declared in the app's manifest, and hands what
 * arrives to GtPushIntentService.
 */
public class GtPushService extends PushService {
}
