/*
 * Shows a titled row of signing photos inflated from view_sign_photoes, and hands adding, click
 * handling and URL lookup to the ImagesAverageLinealayout it contains.
 */
package cn.weldetro.courier.ui.combinedview.signview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.courier.R;
import cn.weldetro.courier.widget.ImagesAverageLinealayout;

public class PhotoesSignOrderView extends RelativeLayout {

    private Context context;
    private ImagesAverageLinealayout imagesView;
    private TextView titleView;

    public PhotoesSignOrderView(Context context) {
        this(context, null);
    }

    public PhotoesSignOrderView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public PhotoesSignOrderView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        this.context = context;

        initState();
        initViews();
    }

    private void initState() {

    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.view_sign_photoes, this);

        imagesView = (ImagesAverageLinealayout) findViewById(R.id.view_sign_photoes_view);
        titleView = (TextView) findViewById(R.id.tv_sign_photoes_title);
    }

    /**
     * Passes the URL straight to the image row's setImage; unlike the getters, this does not guard
     * against a missing row.
     */
    public void addPhoto(String url){
        imagesView.setImage(url);
    }

    /**
     * Returns null only if the image row was not found during inflation; otherwise the array comes
     * from the row itself.
     */
    public String[] getPhotoesUrl(){
        return  imagesView!=null?imagesView.getUrls():null;
    }

    public void setOnCheckedImgListener(ImagesAverageLinealayout.OnImageClickListener imageListener) {
        imagesView.setOnClickImgListener(imageListener);
    }

    /**
     * The position lookup is done by the image row; null is returned when the row is missing.
     */
    public String getPhotoUrl(int position) {
        return  imagesView!=null?imagesView.getUrl(position):null;
    }
}
