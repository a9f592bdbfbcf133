package cn.weldetro.courier.ui.webview;

/**
 * Training pages for a signed-in user who is not yet a courier (ActivityNavigator.openMainOrLogin
 * opens it in place of the home screen, with the user's name and token in the URL). It is the
 * only screen of the task, so leaving it leaves the app; the next start checks the account again.
 */
public class StudyWebViewActivity extends WebViewActivity {
}
