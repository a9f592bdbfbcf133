/*
 * Static helpers that build Intents for the courier app's screens and start them, so callers only
 * pass a context and ids. Extras are keyed by string literals, and each target activity has to
 * read them under the same names. openMainOrLogin reads login and courier status from the
 * application's account manager to choose between the main screen, a study page and login, and
 * then finishes the calling activity. Two methods send bare broadcasts with no extras, and
 * openActivityClass starts nothing but trims the app's own activity stack.
 */
package cn.weldetro.courier.order;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.weldetro.common.util.Toasts;
import cn.weldetro.courier.AppConfig;
import cn.weldetro.courier.R;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.model.User;
import cn.weldetro.courier.session.RrkdAccountManager;
import cn.weldetro.courier.ui.MainActivity;
import cn.weldetro.courier.ui.common.ImageSelectActivity;
import cn.weldetro.courier.ui.confirm.FillSignCodeActivity;
import cn.weldetro.courier.ui.confirm.PickUpActivity;
import cn.weldetro.courier.ui.myprofile.MyProfileModifyActivity;
import cn.weldetro.courier.ui.orderdetail.OrderExpressActivity;
import cn.weldetro.courier.ui.orderdetail.OrderPinDanExpressActivity;
import cn.weldetro.courier.ui.orderdetail.OrderProxyShoppingActivity;
import cn.weldetro.courier.ui.qrscan.CaptureDeliverActivity;
import cn.weldetro.courier.ui.qrscan.CapturePackActivity;
import cn.weldetro.courier.ui.user.UserLoginActivity;
import cn.weldetro.courier.ui.webview.InsuranceWebViewActivity;
import cn.weldetro.courier.ui.webview.StudyWebViewActivity;
import cn.weldetro.courier.ui.webview.UploadImageWebViewActivity;
import cn.weldetro.courier.ui.webview.WebViewActivity;

public class ActivityNavigator {

	public static void openProfileEdit(Activity act,int requestCode) {
		Intent intent = new Intent(act, MyProfileModifyActivity.class);
		act.startActivityForResult(intent, requestCode);
	}

	public static void openImageSelect(Activity act,String filepath,boolean isCrop,int requestCode){

		// Same as openImageSelectWithHidePick with hidePick set to false.
		openImageSelectWithHidePick(act, filepath, isCrop, false, requestCode);
	}
	public static void openImageSelectWithHidePick(Activity act,String filepath,boolean isCrop,boolean hidePick,int requestCode){

		Intent intent=new Intent(act,ImageSelectActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("image_crop", isCrop);//是否裁剪图片
		bundle.putBoolean("image_hide_pick", hidePick);//是否隐藏选图
		bundle.putString("image_path", filepath);
		intent.putExtras(bundle);
		// The result comes back through act.onActivityResult under requestCode.
		act.startActivityForResult(intent, requestCode);
	}

	/**
	 * Unlike the activity variant, this puts no image_hide_pick extra and starts from the
	 * fragment, so the result is delivered to the fragment's onActivityResult.
	 * fragment.getActivity() must be non-null, meaning the fragment must be attached, or building
	 * the Intent fails.
	 */
	public static void openImageSelectFromFragment(Fragment fragment,String filepath,boolean isCrop,int requestCode){

		Intent intent=new Intent(fragment.getActivity(),ImageSelectActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("image_crop", isCrop);//是否裁剪图片
		bundle.putString("image_path", filepath);
		intent.putExtras(bundle);
		fragment.startActivityForResult(intent, requestCode);
	}
	//打开默认WebViewActivity
	public static void openWebView(Activity act,int title, String url){

		startWebView(act, title, url);
	}

	public static void startWebView(Context ctx,int title, String url){

		Intent intent=new Intent(ctx,WebViewActivity.class);
		// title is a string resource id stored under extral_title. startWebViewWithTitle passes
		// literal text under a separate key instead.
		intent.putExtra("extral_title", title);
		intent.putExtra("extral_web_url", url);
		ctx.startActivity(intent);
	}

	//打开默认WebViewActivity
	public static void startWebViewWithTitle(Context ctx,String title, String url){

		Intent intent=new Intent(ctx,WebViewActivity.class);
		intent.putExtra("extral_title_string", title);
		intent.putExtra("extral_web_url", url);
		ctx.startActivity(intent);
	}

	//打开首页
	public static void openMainOrLogin(Activity act){

		RrkdAccountManager accountManager = RrkdApplication.getInstance().getAccountManager();
		Intent intent;
		// There are three outcomes: a logged-in courier goes to MainActivity, a logged-in
		// non-courier goes to the study web page, and anyone else goes to login.
		if (accountManager.isLoggedIn()) {
			if(accountManager.isExpresser()){//登陆-并且是快递员
				intent = new Intent(act, MainActivity.class);
				// NEW_TASK with CLEAR_TOP closes the activities above an existing MainActivity in
				// its task, instead of stacking another copy on top of them.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				act.startActivity(intent);
			}else{
				//到学院界面
				User user = accountManager.getCurrentUser();
				intent = new Intent(act, StudyWebViewActivity.class);
				intent.putExtra("extral_title", R.string.courier_change);
				// Username and token are appended raw, with no encoding, straight after
				// AppConfig.columnUrl. The result is only a valid query if columnUrl already ends
				// where a parameter can begin.
				intent.putExtra("extral_web_url", AppConfig.columnUrl+"username="+user.getUsername()+"&token="+user.getToken());
				act.startActivity(intent);
			}
		} else{
			intent = new Intent(act, UserLoginActivity.class);
			act.startActivity(intent);
		}
		// The caller is finished on every branch, so it leaves the back stack whichever screen
		// opens.
		act.finish();
	}

	/**
	 * 打开订单详情,根据订单类型
	 * @param num 仅仅对快递订单有效
	 */
	public static void openOrderByType(Activity act,int dataType,String id,int num){
		// Example: dataType 1 with num 3 opens the express detail carrying the count 3, while num
		// 0 goes through openOrderExpressById. Type 3 is accepted but opens nothing, and any other
		// value only shows a toast.
		switch(dataType){
			case 1:
				if(num>0){
					openOrderExpress(act, id,num);
				}else {
					openOrderExpressById(act, id);
				}
				break;
			case 2:
				openProxyShopping(act, id);
				break;
			case 3:
				break;
			case 4: //拼单快递列表-快递信息
				openPinDanExpress(act,id);
				break;
			default:
				Toasts.showLong(act, "错误的订单类型dataType："+dataType);
				break;
		}
	}

	/**
	 * 打开转单快递订单详情
	 * @param orderId 订单ID
	 */
	public static void openOrderExpress(Activity act, String orderId,int num) {
		Intent intent = new Intent(act, OrderExpressActivity.class);
		intent.putExtra("extre_goods_id", orderId);
		// The count extra is added only when num is positive, so for 0 or below the receiver finds
		// it absent.
		if(num>0){//转单快递列表标识
			intent.putExtra("extre_pindan_num", num);
		}
		act.startActivity(intent);
	}

	/**
	 * 打开转单快递订单详情
	 * @param orderId 订单ID
	 */
	public static void openOrderExpressById(Activity act, String orderId) {
		// Passing 0 makes openOrderExpress leave out the count extra.
		openOrderExpress(act,orderId,0);
	}

	/**
	 * 打开拼单快递订单详情
	 * @param orderId 订单ID
	 */
	public static void openPinDanExpress(Activity act, String orderId) {
		Intent intent = new Intent(act, OrderPinDanExpressActivity.class);
		// The id travels as a pack id, under a different key from the one used by the express
		// detail.
		intent.putExtra("extre_pindan_packs_id", orderId);
		act.startActivity(intent);
	}

	/**
	 * 打开代购订单详情
	 * @param orderId 订单ID
	 */
	public static void openProxyShopping(Activity act, String orderId) {
		Intent intent = new Intent(act, OrderProxyShoppingActivity.class);
		intent.putExtra("extre_buy_id", orderId);
		act.startActivity(intent);
	}

	/**
	 * 打开取件界面-代送
	 * @param orderId 订单ID
	 */
	public static void openPickUp(Activity act, String orderId) {
		Intent intent = new Intent(act, PickUpActivity.class);
		intent.putExtra("extre_order_id", orderId);
		act.startActivity(intent);
	}

	/**
	 * 打开签收码填写界面
	 * @param orderId 订单ID
	 */
	public static void openFillSignCode(Activity act, String orderId,int type) {
		Intent intent = new Intent(act, FillSignCodeActivity.class);
		// These keys use the extra_ prefix, unlike the extre_ keys of the other order screens, so
		// the receiver must match this spelling.
		intent.putExtra("extra_order_id", orderId);
		intent.putExtra("extra_order_type", type);
		act.startActivity(intent);
	}

	/**
	 * 打开客户服务界面
	 */
	public static void openCustomerService(Context ctx,String num,String name,String ordernum) {
		// The service chat page opens in the web view that supports image upload, with the
		// customer's number and name passed as URL-encoded query values.
		Intent intent = new Intent(ctx, UploadImageWebViewActivity.class);
		intent.putExtra("extral_title", R.string.service_line);
		// With no order number the page is requested with style 11 and the name alone. Otherwise
		// it uses style 1 and appends the order number to the name field.
		if(TextUtils.isEmpty(ordernum)){
			intent.putExtra("extral_web_url", "http://www5.53kf.com/webCompany.php?arg=YOUR_53KF_COMPANY_ID&style=11&u_cust_id="+Uri.encode(num)+"&u_cust_name="+Uri.encode("姓名："+name));
		}else{
			intent.putExtra("extral_web_url", "http://www5.53kf.com/webCompany.php?arg=YOUR_53KF_COMPANY_ID&style=1&u_cust_id="+Uri.encode(num)+"&u_cust_name="+Uri.encode("姓名："+name+";订单:"+ordernum));
		}
		ctx.startActivity(intent);
	}


	public static void openInsurance(Activity act) {

		// The current user is dereferenced without a null check, so this must only run while
		// someone is signed in.
		User user = RrkdApplication.getInstance().getAccountManager().getCurrentUser();

		// Both the insurance info object and a non-empty URL are required. If either is missing,
		// the user gets a toast asking them to sign in again.
		if(user.getInsuranceInfo()!=null&& !TextUtils.isEmpty(user.getInsuranceInfo().getInsuranceUrl())) {
			Intent intent = new Intent(act, InsuranceWebViewActivity.class);
			intent.putExtra("extral_title", R.string.my_insurance_titlt2);
			intent.putExtra("extral_web_url", user.getInsuranceInfo().getInsuranceUrl());
			act.startActivity(intent);
		}else{
			Toasts.showLong(act, "保险URL参数错误，请重新登录后重试！");
		}
	}

	public static void openCapture(Activity act,int from) {

		// A from value of 1 opens the delivery scanner and any other value opens the pack scanner.
		// The value is forwarded under the same key in both cases.
		if(from==1){
			Intent intent = new Intent(act, CaptureDeliverActivity.class);
			intent.putExtra("from",from);
			act.startActivity(intent);
		}else {
			Intent intent = new Intent(act, CapturePackActivity.class);
			intent.putExtra("from",from);
			act.startActivity(intent);
		}
	}

	/**
	 * 发送账户信息广播
	 */
	public static void sendAccountBroadcast(Context ctx){

		// This is an implicit broadcast with no extras, so receivers must register for this exact
		// action string.
		Intent broadcast =new Intent ("cn.weldetro.courier.account.c9");
		ctx.sendBroadcast(broadcast);
	}

	/**
	 * 发送抢单成功广播
	 */
	public static void sendFightSuccessBroadcast(Context ctx){

		Intent broadcast = new Intent("cn.weldetro.courier.fight.success");
		ctx.sendBroadcast(broadcast);
	}

	/**
	 * 回到该类的页面: 关闭栈中其上的页面
	 */
	public static void openActivityClass(Class cls){

		// This starts no activity; it asks the application's activity stacker to finish the
		// activities above cls.
		RrkdApplication.getInstance().getActivityStacker().finishActivitiesAbove(cls);
	}
}
