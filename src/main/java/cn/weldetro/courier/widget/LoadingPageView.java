/*
 * Overlays a centred column of progress bar, empty image, message, city line and retry button, and
 * shows one of three states by choosing which of these are visible before making itself visible.
 * showLoading, showEmpty and showError all go through one private show call; showContent and hide
 * make the whole page gone. Texts, image, retry button and city line are set beforehand through
 * setters and take effect at the next show call.
 */
package cn.weldetro.courier.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.weldetro.courier.session.LocationManager2;

/**
 * The page laid over a list while it loads, when it is empty or when loading failed. It hides
 * itself to show the content.
 */
public class LoadingPageView extends FrameLayout {

    private ProgressBar progressBar;
    private ImageView emptyImage;
    private TextView messageText;
    private TextView cityText;
    private Button errorButton;
    /**
     * Default texts; setEmptyMessage and setErrorMessage replace them for later show calls.
     */
    private String emptyMessage = "暂无数据";
    private String errorMessage = "加载失败";
    private boolean showErrorButton = true;
    private boolean showEmptyCity;

    public LoadingPageView(Context context) {
        this(context, null);
    }

    public LoadingPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        // Only the column is added to the frame, centred in it both ways.
        addView(box, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        progressBar = new ProgressBar(context);
        box.addView(progressBar);
        emptyImage = new ImageView(context);
        box.addView(emptyImage);
        messageText = new TextView(context);
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageText.setGravity(Gravity.CENTER);
        // Top padding is 24 raw pixels, not dp, so it does not scale with density.
        messageText.setPadding(0, 24, 0, 0);
        box.addView(messageText);
        cityText = new TextView(context);
        cityText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        box.addView(cityText);
        errorButton = new Button(context);
        errorButton.setText("重新加载");
        box.addView(errorButton);
        // The page starts gone, so the content shows until a show method is called.
        hide();
    }

    private void show(boolean loading, boolean empty, String message, boolean button) {
        progressBar.setVisibility(loading ? VISIBLE : GONE);
        // The image shows only in the empty state, and only once setEmptyImage has given it a
        // drawable.
        emptyImage.setVisibility(empty && emptyImage.getDrawable() != null ? VISIBLE : GONE);
        messageText.setText(message);
        // The city is looked up only in the empty state with showEmptyCity set; otherwise it is
        // the empty string.
        String city = empty && showEmptyCity ? LocationManager2.getInstance(getContext()).getCity() : "";
        cityText.setText("当前城市：" + city);
        // A null or empty city hides the line, since TextUtils.isEmpty covers both.
        cityText.setVisibility(TextUtils.isEmpty(city) ? GONE : VISIBLE);
        errorButton.setVisibility(button ? VISIBLE : GONE);
        setVisibility(VISIBLE);
    }

    public void showLoading() {
        show(true, false, "加载中...", false);
    }

    public void showEmpty() {
        show(false, true, emptyMessage, false);
    }

    public void showError() {
        // The retry button appears only here, and only while showErrorButton is true; a click does
        // nothing until setErrorButtonClickListener gives it a listener.
        show(false, false, errorMessage, showErrorButton);
    }

    public void showContent() {
        hide();
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void setEmptyMessage(String message) {
        emptyMessage = message;
    }

    /**
     * Takes a drawable resource id; the image stays hidden outside the empty state.
     */
    public void setEmptyImage(int drawable) {
        emptyImage.setImageResource(drawable);
    }

    public void setErrorMessage(String message) {
        errorMessage = message;
    }

    public void setShowErrorButton(boolean show) {
        showErrorButton = show;
    }

    public void setErrorButtonClickListener(OnClickListener l) {
        errorButton.setOnClickListener(l);
    }

    /** On the empty page, also names the courier's current city. */
    public void setShowEmptyCity(boolean show) {
        showEmptyCity = show;
    }
}
